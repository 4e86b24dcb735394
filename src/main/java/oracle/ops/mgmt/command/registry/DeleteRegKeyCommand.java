package oracle.ops.mgmt.command.registry;

import oracle.ops.mgmt.trace.Trace;

/**
 * This class represents a native command that deletes a key from the registry.
 */
public class DeleteRegKeyCommand extends RegistryCommand
{
  private String m_subKey;

  /**
   * Creates an instance of the <code>DeleteRegKeyCommand</code> class.
   * 
   * @param destNode Node to run this command from.
   * @param key Registry key to delete.
   * @param subKey Subkey to delete.
   **/
  public DeleteRegKeyCommand(String destNode, String key, 
      String subKey)
  {
    super(destNode, key);
    m_subKey = subKey;
  }

  /**
   * Executes this command
   * 
   * @return True if command completed successfully, false otherwise.
   **/
  public boolean execute()
  {
    Trace.out("In Execute function of CreateRegKeyCommand");
    try
    {
      // Outcome comes back in m_result; execute returns only that object's status.
      nativeSystem.regDeleteKey(m_destNode, m_key, m_subKey, m_result);
    }
    catch (Exception e)
    {
      Trace.out("DeleteRegKeyCommand.execute:Exception calling native system");
      m_result.setStatus(false);
      m_result.setResultString(e.getMessage());
    }
    return m_result.getStatus();
  }
}
