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
    HASLibrary.check(null, null, ClusterLockException::new);
  }

  public void acquire(String lockName) throws ClusterLockException
  {
    NativeResult result = new NativeResult();
    acquire(lockName, false, result);
    HASLibrary.check(null, result, ClusterLockException::new);
  }

  public void acquireShared(String lockName) throws ClusterLockException
  {
    NativeResult result = new NativeResult();
    acquire(lockName, true, result);
    HASLibrary.check(null, result, ClusterLockException::new);
  }

  public void release(String lockName) throws ClusterLockException
  {
    NativeResult result = new NativeResult();
    release(lockName, result);
    HASLibrary.check(null, result, ClusterLockException::new);
  }

  private static native void acquire(String lockName, boolean shared, NativeResult result);
  private static native void release(String lockName, NativeResult result);
}
