package oracle.ops.mgmt.command.registry;

import oracle.ops.mgmt.trace.Trace;

/**
 * This command will check to see if a key exists within the registry.
 */
public class ExistsRegKeyCommand extends RegistryCommand
{
  /**
   * Stays false when the native call throws, so read it only after execute returns true.
   */
  private boolean m_keyExists;

  /**
   * Creates an instance of the <code>ExistsRegKeyCommand</code>
   * class.
   * 
   * @param destNode Node to run this command from.
   * @param key Registry key to check to see if it exists.
   **/
  public ExistsRegKeyCommand(String destNode, String key)
  {
    super(destNode, key);
  }

  /**
   * Executes this command
   * 
   * @return True if command completed successfully, false otherwise.
   **/
  public boolean execute()
  {
    Trace.out("In Execute function of ExistsRegKeyCommand");
    try
    {
      // The existence answer comes back as the return value, separate from the status held in
      // m_result.
      m_keyExists = nativeSystem.regKeyExists(m_destNode, m_key, m_result);
    }
    catch (Exception e)
    {
      Trace.out("ExistsRegKeyCommand.execute:Exception calling native system");
      m_result.setStatus(false);
      m_result.setResultString(e.getMessage());
    }
    return m_result.getStatus();
  }

  /**
   * Returns whether key exists or not.
   * 
   * @return True if key exists, false otherwise.
   **/
  public boolean getKeyExists()
  {
    return m_keyExists;
  }
}
