/*
 * Stand-in for the clusterware library's ClusterLock natives: named shared and exclusive locks,
 * held across processes as file locks under <home>/state/locks and within this process by a
 * count of holders per name.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import oracle.ops.mgmt.nativesystem.NativeResult;

public class ClusterLock
{
  /** The holders of a name in this process: readers, or one writer, and their file lock. */
  private static class Held
  {
    int readers;
    boolean writer;
    /** Set while the first holder waits for the file lock. */
    boolean locking;
    FileChannel channel;
    FileLock lock;
  }

  private static final Map<String, Held> s_held = new HashMap<>();

  public static void acquire(String name, boolean shared, NativeResult result)
  {
    Held held;
    synchronized (s_held)
    {
      held = s_held.computeIfAbsent(name, n -> new Held());
      try
      {
        while (held.writer || (!shared && held.readers > 0) || held.locking)
          s_held.wait();
      }
      catch (InterruptedException e)
      {
        State.fail(result, "Interrupted while waiting for the lock " + name);
        return;
      }
      if (shared)
        held.readers++;
      else
        held.writer = true;
      if (held.lock != null)
        return;
      held.locking = true;
    }
    try
    {
      File file = new File(State.dir("locks"), name);
      held.channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE,
                                      StandardOpenOption.READ, StandardOpenOption.WRITE);
      held.lock = held.channel.lock(0, Long.MAX_VALUE, shared);
    }
    catch (IOException e)
    {
      State.fail(result, "Cannot lock " + name + ": " + e.getMessage());
    }
    synchronized (s_held)
    {
      held.locking = false;
      s_held.notifyAll();
    }
    if (!result.getStatus())
      release(name, new NativeResult());
  }

  public static void release(String name, NativeResult result)
  {
    synchronized (s_held)
    {
      Held held = s_held.get(name);
      if (held == null || (!held.writer && held.readers == 0))
      {
        State.fail(result, "The lock " + name + " is not held");
        return;
      }
      if (held.writer)
        held.writer = false;
      else
        held.readers--;
      if (held.readers == 0)
      {
        try
        {
          if (held.channel != null)
            held.channel.close();
        }
        catch (IOException e)
        {
        }
        held.channel = null;
        held.lock = null;
      }
      s_held.notifyAll();
    }
  }
}
