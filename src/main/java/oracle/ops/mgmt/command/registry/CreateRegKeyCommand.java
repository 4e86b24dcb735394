package oracle.ops.mgmt.command.registry;

import oracle.ops.mgmt.trace.Trace;

/**
 * This class represents a native command that creates a key in the registry.
 */
public class CreateRegKeyCommand extends RegistryCommand
{
  private String m_subKey;

  /**
   * Creates an instance of the <code>CreateRegKeyCommand</code> class.
   * 
   * @param destNode Node to run this command from.
   * @param key Registry key to create.
   * @param subKey Subkey associated with this registry key.
   **/
  public CreateRegKeyCommand(String destNode, String key, 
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
      // The native call reports its outcome through m_result rather than through a return value.
      nativeSystem.regCreateKey(m_destNode, m_key, m_subKey, m_result);
    }
    catch (Exception e)
    {
      Trace.out("CreateRegKeyCommand.execute:Exception calling native system");
      m_result.setStatus(false);
      m_result.setResultString(e.getMessage());
    }
    return m_result.getStatus();
  }
}
