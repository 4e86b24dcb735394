/*
 * Stand-in for the clusterware library's CLSREvent natives: a node-down event posted in this
 * process wakes one waiting thread. A one-node cluster sees no node of its own go down.
 */
package standin;

import oracle.ops.mgmt.nativesystem.NativeResult;

public class CLSREvent
{
  private static final Object EVENTS = new Object();
  private static int s_posted = 0;

  public static void waitForNodeDownEvent(NativeResult result)
  {
    synchronized (EVENTS)
    {
      try
      {
        while (s_posted == 0)
          EVENTS.wait();
        s_posted--;
      }
      catch (InterruptedException e)
      {
        State.fail(result, "Interrupted while waiting for a node-down event");
      }
    }
  }

  public static void postNodeDownEvent(NativeResult result)
  {
    synchronized (EVENTS)
    {
      s_posted++;
      EVENTS.notify();
    }
  }
}
