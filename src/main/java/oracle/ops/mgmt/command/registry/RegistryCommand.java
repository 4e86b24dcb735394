package oracle.ops.mgmt.command.registry;

import oracle.ops.mgmt.command.Command;

/**
 * Base class for all other Registry classes to derive from. Captures common
 * attributes.
 */
abstract class RegistryCommand extends Command
{
  /**
   * Subclasses read these fields directly when calling the native system.
   */
  protected String m_destNode;
  protected String m_key;
  protected RegistryNativeResult m_result;

  /**
   * Creates an instance of the <code>RegistryCommand</code> class.
   * 
   * @param destNode Node to run this command from.
   * @param key Registry key to run the command on.
   **/
  RegistryCommand(String destNode, String key)
  {
    // Each command owns one result object, created here; subclasses record failures in it and
    // return its status.
    m_key = key;
    m_destNode = destNode;
    m_result = new RegistryNativeResult();
  }

  /**
   * Retrieve the object that contains the ouput of the native command
   * 
   * @return The result object for this command.
   **/
  public RegistryNativeResult getResultObject()
  {
    return m_result;
  }
}
