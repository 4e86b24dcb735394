/*
 * Waits for or posts node-down events through two natives. The constructor only loads the
 * clusterware library, and each call fills a fresh NativeResult that check turns into an
 * HASException when it fails.
 */
package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * The node-down events of the cluster services.
 */
public class CLSREvent
{
  public CLSREvent() throws HASException
  {
    check(null);
  }

  /**
   * Blocks until a node-down event is posted.
   */
  public void waitForNodeDownEvent() throws HASException
  {
    NativeResult result = new NativeResult();
    waitForNodeDownEvent(result);
    check(result);
  }

  public void postNodeDownEvent() throws HASException
  {
    NativeResult result = new NativeResult();
    postNodeDownEvent(result);
    check(result);
  }

  private static void check(NativeResult result) throws HASException
  {
    // A null result asks only about the library load. A failed call that has no OS text gives an
    // empty message.
    String failure = (result == null) ? HASLibrary.load() : HASLibrary.failure(result);
    if (failure != null)
      throw new HASException(failure);
  }

  private static native void waitForNodeDownEvent(NativeResult result);
  private static native void postNodeDownEvent(NativeResult result);
}
