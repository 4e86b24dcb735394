package oracle.ops.mgmt.command;

/**
 * Collects status text for one command. Entries are only appended, never cleared.
 */
public
class StatusLogger
{
  private StringBuffer statusString;
  private Exception m_exception;
  
  public StatusLogger ()
  {
    statusString = new StringBuffer();
  }

  /*
   * This returns the status String of this command execution.
   */
  public String getLog ()
  {
    return statusString.toString();
  }
  
  /*
   * This is used by the transactional Command to log error in status String
   */
  public void log ( Command cmd,
                    Exception status )
  {
    m_exception = status;
    // Unlike the String variant, no newline is added here. Only the latest exception is kept.
    statusString.append ( cmd.getClass().getName() + ":" + status.getMessage() );
  }
  
  /*
   * This is used by the transactional Command to log error in status String
   */
  public void log ( Command cmd,
                    String status )
  {
    statusString.append ( cmd.getClass().getName() + ": " + status +
			  "\n" );
  }
}
