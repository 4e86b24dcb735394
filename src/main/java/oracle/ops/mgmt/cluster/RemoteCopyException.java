package oracle.ops.mgmt.cluster;

/**
 * Thrown when a file cannot be copied between nodes.
 */
public class RemoteCopyException extends ClusterException
{
  public RemoteCopyException(String msg)
  {
    super(msg);
  }
}
