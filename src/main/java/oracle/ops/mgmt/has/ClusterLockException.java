package oracle.ops.mgmt.has;

/**
 * Thrown when a cluster lock cannot be acquired or released.
 */
public class ClusterLockException extends HASException
{
  public ClusterLockException(String msg)
  {
    super(msg);
  }
}
