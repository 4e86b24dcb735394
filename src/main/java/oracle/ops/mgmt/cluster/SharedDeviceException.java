/*
 * Raw-device exception carrying either no message or the given message text.
 */
package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.rawdevice.RawDeviceException;

public class SharedDeviceException extends RawDeviceException
{
  public SharedDeviceException()
  {
    super();
  }

  public SharedDeviceException(String mesg)
  {
    super(mesg);
  }
}
