package oracle.ops.mgmt.has;

/**
 * Thrown when the cluster services cannot be queried or joined.
 */
public class ClusterUtilException extends HASException
{
  public ClusterUtilException(String msg)
  {
    super(msg);
  }
}
