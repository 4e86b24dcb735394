package oracle.ops.mgmt.rawdevice;

/**
 * An exception to throw for problems within the RawDevice package.
 */
public class RawDeviceException extends Exception
{
  /**
   * Create a new RawDeviceException with no accompanying message.
   */
  public RawDeviceException()
  {
    // Used when a failure has no message, as when the OCR tree cannot be initialized.
    super();
  }

  /**
   * Create a new RawDeviceException with a message indicating what went wrong.
   * @param msg The error message
   */
  public RawDeviceException(String msg)
  {
    super(msg);
  }
}
