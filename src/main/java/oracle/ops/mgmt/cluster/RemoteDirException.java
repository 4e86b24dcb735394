package oracle.ops.mgmt.cluster;

/**
 * Thrown when a directory on a node cannot be read or changed.
 */
public class RemoteDirException extends ClusterException
{
  public RemoteDirException(String msg)
  {
    super(msg);
  }
}
