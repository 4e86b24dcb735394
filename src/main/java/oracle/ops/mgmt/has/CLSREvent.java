package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * The node-down events of the cluster services.
 */
public class CLSREvent
{
  public CLSREvent() throws HASException
  {
    HASLibrary.check(null, null, HASException::new);
  }

  /**
   * Blocks until a node-down event is posted.
   */
  public void waitForNodeDownEvent() throws HASException
  {
    NativeResult result = new NativeResult();
    waitForNodeDownEvent(result);
    HASLibrary.check(null, result, HASException::new);
  }

  public void postNodeDownEvent() throws HASException
  {
    NativeResult result = new NativeResult();
    postNodeDownEvent(result);
    HASLibrary.check(null, result, HASException::new);
  }

  private static native void waitForNodeDownEvent(NativeResult result);
  private static native void postNodeDownEvent(NativeResult result);
}
