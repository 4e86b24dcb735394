package oracle.ops.mgmt.rawdevice;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * Result of the native validation of a raw device, given as "1|text" on success and "0|text" on
 * failure.
 */
public class RawDeviceResult extends NativeResult
{
  public RawDeviceResult(String nativeResult)
  {
    super(nativeResult);
  }

  /**
   * The text of a failed validation, or null when there is none.
   */
  public String getErrorMessage()
  {
    return (m_resultString == null) ? null : m_resultString[0];
  }
}
