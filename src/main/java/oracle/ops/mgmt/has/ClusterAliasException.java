package oracle.ops.mgmt.has;

/**
 * Thrown when a cluster alias cannot be created or deleted.
 */
public class ClusterAliasException extends HASException
{
  public ClusterAliasException(String msg)
  {
    super(msg);
  }
}
