package oracle.ops.mgmt.command.registry;

import oracle.ops.mgmt.trace.Trace;

/**
 * This class is used to represent a native command to delete a value within a
 * key.
 */
public class DeleteRegValueCommand extends RegistryCommand
{
  private String m_value;

  /**
   * Creates an instance of the <code>DeleteRegValueCommand</code> class.
   * 
   * @param destNode Node to run this command from.
   * @param key Registry key to delete the value from.
   * @param valueName Name of the value to delete.
   **/
  public DeleteRegValueCommand(String destNode, String key, 
      String valueName)
  {
    super(destNode, key);
    m_value = valueName;
  }

  /**
   * Executes this command
   * 
   * @return True if command completed successfully, false otherwise.
   **/
  public boolean execute()
  {
    Trace.out("In Execute function of SetRegValueCommand");
    try
    {
      // The native call writes its outcome into m_result, whose status execute returns.
      nativeSystem.regDeleteValue(m_destNode, m_key, m_value, m_result);
    }
    catch (Exception e)
    {
      Trace.out("DeleteRegValueCommand.execute:Exception calling "
          + "native system");
      m_result.setStatus(false);
      m_result.setResultString(e.getMessage());
    }
    return m_result.getStatus();
  }
}
