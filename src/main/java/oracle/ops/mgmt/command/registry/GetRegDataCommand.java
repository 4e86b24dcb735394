package oracle.ops.mgmt.command.registry;

import oracle.ops.mgmt.trace.Trace;

/**
 * This command will retrieve the specified data type for a particular key
 * within the registry.
 */
public class GetRegDataCommand extends RegistryCommand
{
  private RegistryKeyData m_data;
  private String m_value = null;

  /**
   * Creates an instance of the <code>GetRegDataCommand</code>
   * class.
   * 
   * @param destNode Node to run this command from.
   * @param key Registry key to get value from.
   * @param valueName Name of the value to query.
   **/
  public GetRegDataCommand(String destNode, String key, 
      String valueName)
  {
    super(destNode, key);
    m_value = valueName;
    // The holder is created here with the default STRING_TYPE, so the four-argument constructor
    // can change its type afterwards.
    m_data = new RegistryKeyData(key, m_value);
  }

  /**
   * Creates an instance of the <code>GetRegDataCommand</code>
   * class.
   * 
   * @param destNode Node to run this command from.
   * @param key Registry key to get value from.
   * @param valueName Name of the value to query.
   * @param dataType Datatype of the registry key contents to be queried for.
   **/
  public GetRegDataCommand(String destNode, String key, 
      String valueName, int dataType)
  {
    this(destNode, key, valueName);
    // Without this the holder keeps STRING_TYPE, and only getStringData on it can return non-null
    // data.
    m_data.setDataType(dataType);
  }

  /**
   * Executes this command
   * 
   * @return True if command completed successfully, false otherwise.
   **/
  public boolean execute()
  {
    Trace.out("In Execute function of GetRegDataCommand");
    try
    {
      // m_data is passed in to receive the queried value; the outcome goes into m_result.
      nativeSystem.regGetData(m_destNode, m_key, m_value, m_data, m_result);
    }
    catch (Exception e)
    {
      Trace.out("GetRegDataCommand.execute:Exception calling native system");
      m_result.setStatus(false);
      m_result.setResultString(e.getMessage());
    }
    return m_result.getStatus();
  }

  /**
   * Returns a data object tha contains data queried from the registry.
   * 
   * @return A data object that contains data queried from the registry.
   **/
  public RegistryKeyData getDataObject()
  {
    // Returns the same holder given to the native call; read it only after execute returns true.
    return m_data;
  }
}
