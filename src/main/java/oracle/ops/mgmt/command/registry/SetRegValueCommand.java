package oracle.ops.mgmt.command.registry;

import oracle.ops.mgmt.trace.Trace;

/**
 * This class represents a native command to set a value within a key.
 */
public class SetRegValueCommand extends RegistryCommand
{
  private String m_value;
  private RegistryKeyData m_data;

  /**
   * Creates an instance of the <code>SetRegValueCommand</code> class.
   * Value has no type and will use the default type when creating registry
   * value and retrieving data.
   * 
   * @param destNode Node to run this command from.
   * @param key Registry key to set the value in.
   * @param valueName Name of the value to set.
   **/
  public SetRegValueCommand(String destNode, String key, String valueName)
  {
    super(destNode, key);
    m_value = valueName;
    // The holder starts as STRING_TYPE; the typed constructors below change the type and then
    // store the value.
    m_data = new RegistryKeyData(key, m_value);
  }

  /**
   * Creates an instance of the <code>SetRegValueCommand</code> class.
   * 
   * @param destNode Node to run this command from.
   * @param key Registry key to set the value in.
   * @param valueName Name of the value to set.
   * @param value Binary data to set.
   **/
  public SetRegValueCommand(String destNode, String key, 
      String valueName, Byte value)
  {
    this(destNode, key, valueName);
    // The type is set before the value is stored, otherwise the byte would be cleared for not
    // matching the default string type.
    m_data.setData(value, RegistryKeyData.BINARY_TYPE);
  }

  /**
   * Creates an instance of the <code>SetRegValueCommand</code> class.
   * 
   * @param destNode Node to run this command from.
   * @param key Registry key to set the value in.
   * @param valueName Name of the value to set.
   * @param value Integer data to set.
   **/
  public SetRegValueCommand(String destNode, String key, 
      String valueName, Integer value)
  {
    this(destNode, key, valueName);
    // Switches the holder to INTEGER_TYPE before storing, so the integer is kept rather than
    // cleared.
    m_data.setData(value, RegistryKeyData.INTEGER_TYPE);
  }

  /**
   * Creates an instance of the <code>SetRegValueCommand</code> class.
   * 
   * @param destNode Node to run this command from.
   * @param key Registry key to set the value in.
   * @param valueName Name of the value to set.
   * @param value String data to set.
   **/
  public SetRegValueCommand(String destNode, String key, 
      String valueName, String value)
  {
    this(destNode, key, valueName);
    // A null string stores nothing, leaving the holder's string data null.
    m_data.setData(value, RegistryKeyData.STRING_TYPE);
  }

  /**
   * Creates an instance of the <code>SetRegValueCommand</code> class.
   * 
   * @param destNode Node to run this command from.
   * @param key Registry key to set the value in.
   * @param valueName Name of the value to set.
   * @param values String array data to set.
   **/
  public SetRegValueCommand(String destNode, String key, 
      String valueName, String[] values)
  {
    this(destNode, key, valueName);
    // The array is copied, so changing the caller's array after construction does not change what
    // is written; a null array leaves no data.
    m_data.setData(values, RegistryKeyData.STRING_ARRAY_TYPE);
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
      // The holder's current type and data are what the native call receives; the three-argument
      // constructor sends STRING_TYPE with no data.
      nativeSystem.regSetValue(m_destNode, m_key, m_value, 
          m_data, m_result);
    }
    catch (Exception e)
    {
      Trace.out("SetRegValue.execute:Exception calling native system");
      m_result.setStatus(false);
      m_result.setResultString(e.getMessage());
    }
    return m_result.getStatus();
  }

  /**
   * Returns a data object tha contains data for this key to set.
   * 
   * @return A data object that contains data to add to the registry.
   **/
  public RegistryKeyData getDataObject()
  {
    // Returns the live holder, so changes made to it before execute are sent with it.
    return m_data;
  }
}
