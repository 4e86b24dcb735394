/*
 * Stand-in for the clusterware library's CLSREvent natives: a wait lasts until another node of
 * the cluster goes down, which on this one-node cluster does not happen while the waiting
 * process lives; a posted node-down event is recorded in <home>/state/events.
 */
package standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import oracle.ops.mgmt.nativesystem.NativeResult;

public class CLSREvent
{
  public static void waitForNodeDownEvent(NativeResult result)
  {
    try
    {
      Thread.sleep(Long.MAX_VALUE);
    }
    catch (InterruptedException e)
    {
      State.fail(result, "Interrupted while waiting for a node-down event");
    }
  }

  public static void postNodeDownEvent(NativeResult result)
  {
    try (FileWriter events = new FileWriter(new File(State.dir(""), "events"), true))
    {
      events.write("node down, posted by " + State.node() + "\n");
    }
    catch (IOException e)
    {
      State.fail(result, "Cannot post the node-down event: " + e.getMessage());
    }
  }
}
