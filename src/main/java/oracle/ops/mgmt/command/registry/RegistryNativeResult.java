package oracle.ops.mgmt.command.registry;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * This class is used as the result object that a native command type operation
 * passes to the result of a registry call.
 */
public class RegistryNativeResult extends NativeResult
{
  /**
   * getStatus and setStatus used by the commands are inherited from NativeResult and are separate
   * from this flag.
   */
  private boolean m_nativeResult;
  /**
   * Starts false, so no exception is reported until setExceptionOccurred(true) is called.
   */
  private boolean m_throwException = false;
  private String m_exceptionMsg;

  public RegistryNativeResult()
  {
  }

  /**
   * Returns a message associated with a native exception that occurred.
   * 
   * @return A message associated with a native exception that occurred.
   */
  public String getExceptionMsg()
  {
    return m_exceptionMsg;
  }

  /**
   * Returns a boolean indicating success or failure of a registry command
   * 
   * @return Boolean indicating success or failure of a registry command.
   **/
  public boolean getNativeResult()
  {
    return m_nativeResult;
  }

  /**
   * Returns boolean indicating whether a native implementation resulted in an
   * exception.
   * 
   * @return Boolean indicating whether a native implementation resulted in an
   *   exception.
   **/
  public boolean isExceptionOccurred()
  {
    return m_throwException;
  }

  /**
   * Sets a message associated with a native implementation result.
   * 
   * @param exceptionMsg A message associated with a native implementation
   *   result.
   **/
  public void setExceptionMsg(String exceptionMsg)
  {
    m_exceptionMsg = exceptionMsg;
  }

  /**
   * Sets whether an exception occurred.
   * 
   * @param exceptionOccurred Flag to indicate whether an exception occurred in
   *   the native implementation.
   **/
  public void setExceptionOccurred(boolean exceptionOccurred)
  {
    m_throwException = exceptionOccurred;
  }

  /**
   * Sets the native result.
   * 
   * @param nativeResult Native result of the call.
   **/
  public void setNativeResult(boolean nativeResult)
  {
    m_nativeResult = nativeResult;
  }

  /**
   * Sets the result string for this operation.
   * 
   * @param result Result string from a native call.
   */
  public void setResultString(String result)
  {
    // Replaces any earlier result strings with one element holding this message; a null message
    // still gives a one-element array holding null.
    m_resultString = new String[1];
    m_resultString[0] = result;
  }
}
