/*
 * Takes and drops named cluster locks through two natives, with one native acquire serving both
 * modes through its shared flag. The constructor only loads the clusterware library. Every call
 * fills a fresh NativeResult, and check raises ClusterLockException with the reported text when
 * the status is false.
 */
package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * Named locks that hold across the processes of the cluster: shared for readers, exclusive for
 * writers.
 */
public class ClusterLock
{
  public ClusterLock() throws ClusterLockException
  {
    check(null);
  }

  public void acquire(String lockName) throws ClusterLockException
  {
    NativeResult result = new NativeResult();
    // Passing false asks for the exclusive lock; acquireShared passes true.
    acquire(lockName, false, result);
    check(result);
  }

  public void acquireShared(String lockName) throws ClusterLockException
  {
    NativeResult result = new NativeResult();
    acquire(lockName, true, result);
    check(result);
  }

  public void release(String lockName) throws ClusterLockException
  {
    NativeResult result = new NativeResult();
    release(lockName, result);
    check(result);
  }

  private static void check(NativeResult result) throws ClusterLockException
  {
    String failure = (result == null) ? HASLibrary.load() : HASLibrary.failure(result);
    if (failure != null)
      throw new ClusterLockException(failure);
  }

  private static native void acquire(String lockName, boolean shared, NativeResult result);
  private static native void release(String lockName, NativeResult result);
}
