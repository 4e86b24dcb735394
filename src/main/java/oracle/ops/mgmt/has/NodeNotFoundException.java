package oracle.ops.mgmt.has;

/**
 * Thrown when a node is not a member of the cluster.
 */
public class NodeNotFoundException extends HASException
{
  public NodeNotFoundException(String msg)
  {
    super(msg);
  }
}
