package oracle.ops.mgmt.command.registry;

import java.util.StringTokenizer;

import oracle.ops.mgmt.trace.Trace;

/**
 * This class is used as a container for data objects retrieved from the
 * registry or as a container for data objects to add to the registry.
 */
public class RegistryKeyData
{
  /**
   * Type codes for m_dataType; only the getter and setters matching the current type keep or
   * return data, all others give null.
   */
  public static final int STRING_TYPE = 10;
  public static final int STRING_ARRAY_TYPE = 11;
  public static final int INTEGER_TYPE = 12;
  public static final int BINARY_TYPE = 13;

  private String m_registryKey;
  private String m_registryKeyValue;
  /**
   * A holder built without setDataType treats its contents as a single string.
   */
  private int m_dataType = STRING_TYPE;
  private String m_stringData;
  private String[] m_stringArrayData;
  private Integer m_integerData;
  private Byte m_binaryData;

  /**
   * Creates an instance of the <code>RegistryKeyData</code> class.
   * 
   * @param key Associated Registry key.
   * @param valueName Associated value name.
   **/
  public RegistryKeyData(String key, String valueName)
  {
    m_registryKey = key;
    m_registryKeyValue = valueName;
  }

  /**
   * Returns the data as a Byte associated with this data object.
   * 
   * @return Byte type data associated with this data object.
   **/
  public Byte getBinaryData()
  {
    // Typed getters return null on a type mismatch, even if the field was filled under an earlier
    // type.
    if (m_dataType == BINARY_TYPE)
    {
      return m_binaryData;
    }
    else
      return null;
  }

  /**
   * Returns the type of data to return.
   * 
   * @return The type of data to return.
   **/
  public int getDataType()
  {
    return m_dataType;
  }

  /**
   * Returns the data as integer associated with this data object.
   * 
   * @return Integer type data associated with this data object.
   **/
  public Integer getIntegerData()
  {
    if (m_dataType == INTEGER_TYPE)
    {
      return m_integerData;
    }
    else
      return null;
  }

  /**
   * Returns the key associated with this data object.
   * 
   * @return Key associated with this data object.
   **/
  public String getRegistryKey()
  {
    return m_registryKey;
  }

  /**
   * Returns the value name associated with this data object.
   * 
   * @return Value name associated with this data object.
   **/
  public String getRegistryKeyValue()
  {
    return m_registryKeyValue;
  }

  /**
   * Returns the data as a string array associated with this data object.
   * 
   * @return String array type data associated with this data object.
   **/
  public String[] getStringArrayData()
  {
    if (m_dataType == STRING_ARRAY_TYPE)
    {
      return m_stringArrayData;
    }
    else
      return null;
  }

  /**
   * Returns the data as a String associated with this data object which is
   * assumed to be binary data.
   * 
   */
  public String getStringBinaryData()
  {
    if (m_dataType == BINARY_TYPE)
    {
      // Gives the decimal form of the byte, for example a value of 12 becomes "12".
      return m_binaryData.toString();
    }
    else
      return null;
  }

  /**
   * Returns the data as string associated with this data object.
   * 
   * @return String type data associated with this data object.
   **/
  public String getStringData()
  {
    if (m_dataType == STRING_TYPE)
    {
      return m_stringData;
    }
    else
      return null;
  }

  /**
   * Returns the data as a String associated with this data object which is
   * assumed to be Integer data.
   * 
   */
  public String getStringIntegerData()
  {
    if (m_dataType == INTEGER_TYPE)
    {
      return m_integerData.toString();
    }
    else
      return null;
  }

  /**
   * String array is returned from a native command as a single string. In order
   * to get the string array data this method processes the output from it.
   * 
   * @param stringData String returned from the native implementation for this
   *   command.
   * @param dataType The data type of the output.
   * @return True if processed string without errors.
   **/
  public boolean processString(String stringData, int dataType)
  {
    // STRING_TYPE and unknown codes are not parsed and return false. The current m_dataType is not
    // changed, so the matching getter still returns null unless the type is set too.
    boolean retValue = false;
    if (dataType == STRING_ARRAY_TYPE)
    {
      /*** Trace input ***/
      Trace.out("processStr = " + stringData);

      if (stringData != null)
      {
        // Newline separates elements and StringTokenizer skips empty tokens, so "a\n\nb" gives two
        // elements, not three.
        StringTokenizer strTok = new StringTokenizer(stringData, "\n");

        /*** Trace input ***/
        Trace.out("No. of elements = " + strTok.countTokens());

        if (strTok.countTokens() > 0)
        {
          m_stringArrayData = new String[strTok.countTokens()];
        }
        else
          m_stringArrayData = new String[0];

        int i = 0;
        if (strTok.countTokens() > 0)
        {
          while (strTok.hasMoreTokens())
          {
            m_stringArrayData[i] = new String(strTok.nextToken());
            Trace.out("m_stringArrayData[" + i + "] = "
                + m_stringArrayData[i]);
            i++;
          }
        }
        // An empty or all-newline string still counts as success and leaves a zero-length array.
        retValue = true;
      }
      else
      {
        Trace.out("processStr = null");
        retValue = false;
      }
    }
    else if (dataType == INTEGER_TYPE)
    {
      try
      {
        // Parses base-10 text, for example "42" gives 42; "0x2A", a null string or text outside
        // the int range fails and returns false.
        m_integerData = new Integer(stringData);
        retValue = true;
      }
      catch (NumberFormatException e)
      {
        Trace.out(e);
        retValue = false;
      }
    }
    else if (dataType == BINARY_TYPE)
    {
      try
      {
        // Accepts only decimal text in the range -128 to 127, so "200" fails and returns false.
        m_binaryData = new Byte(stringData);
        retValue = true;
      }
      catch (NumberFormatException e)
      {
        Trace.out(e);
        retValue = false;
      }
    }
    return retValue;
  }

  /**
   * Sets the data for this data object associated as integer data.
   * 
   * @param data New integer data associated with this data object.
   **/
  public void setData(int data)
  {
    // The value is stored only if the type is already INTEGER_TYPE; otherwise the integer field is
    // cleared, so set the type first.
    if (m_dataType == INTEGER_TYPE)
    {
      m_integerData = new Integer(data);
    }
    else
    {
      m_integerData = null;
    }
  }

  /**
   * Sets the data for this data object associated as binary data.
   * 
   * @param data New binary data associated with this data object.
   **/
  public void setData(Byte data)
  {
    if (m_dataType == BINARY_TYPE)
    {
      m_binaryData = data;
    }
    else
    {
      m_binaryData = null;
    }
  }

  /**
   * Sets the data type to the given type, then sets the binary data.
   * 
   * @param data New binary data associated with this data object.
   * @param dataType Type of data for this parameter.
   **/
  public void setData(Byte data, int dataType)
  {
    // The type must be set before the data, since each single-argument setData stores only when
    // the current type matches.
    setDataType(dataType);
    setData(data);
  }

  /**
   * Sets the data for this data object associated as integer data.
   * 
   * @param data New integer data associated with this data object.
   **/
  public void setData(Integer data)
  {
    if (m_dataType == INTEGER_TYPE)
    {
      m_integerData = data;
    }
    else
    {
      m_integerData = null;
    }
  }

  /**
   * Sets the data type to the given type, then sets the integer data.
   * 
   * @param data New integer data associated with this data object.
   * @param dataType Type of data for this parameter.
   **/
  public void setData(Integer data, int dataType)
  {
    setDataType(dataType);
    setData(data);
  }

  /**
   * Sets the data for this data object associated as string data.
   * 
   * @param data New string data associated with this data object.
   **/
  public void setData(String data)
  {
    if (m_dataType == STRING_TYPE)
    {
      // A null string leaves any earlier string in place instead of clearing it.
      if (data != null)
      {
        m_stringData = data;
      }
    }
    else
    {
      m_stringData = null;
    }
  }

  /**
   * Sets the data type to the given type, then sets the string data.
   * 
   * @param stringData New string data associated with this data object.
   * @param dataType Type of data for this parameter.
   **/
  public void setData(String stringData, int dataType)
  {
    setDataType(dataType);
    setData(stringData);
  }

  /**
   * Sets the data for this data object associated as string array data.
   * 
   * @param data New string array data associated with this data object.
   **/
  public void setData(String[] data)
  {
    int i;
    if (m_dataType == STRING_ARRAY_TYPE)
    {
      if (data != null)
      {
        // Copied into a new array, so later changes to the caller's array are not seen here.
        m_stringArrayData = new String[data.length];
        for (i = 0; i < data.length; i++)
        {
          m_stringArrayData[i] = data[i];
        }
      }
      else
      {
        m_stringArrayData = null;
      }
    }
    else
      m_stringArrayData = null;
  }

  /**
   * Sets the data type to the given type, then copies the specified string
   * array into the data object.
   * 
   * @param data The string array to copy into the data object.
   * @param dataType Type of data for this parameter.
   **/
  public void setData(String[] data, int dataType)
  {
    setDataType(dataType);
    setData(data);
  }

  /**
   * Sets the type of data to return.
   * 
   * @param dataType The type of data to return.
   **/
  public void setDataType(int dataType)
  {
    // Changing the type does not clear data stored under the old type; the typed getters just stop
    // returning it.
    m_dataType = dataType;
    Trace
        .out("Data type of the registry key data is '" + m_dataType
            + "'");
  }
}
