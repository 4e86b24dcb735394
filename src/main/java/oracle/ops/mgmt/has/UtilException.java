package oracle.ops.mgmt.has;

/**
 * Thrown when the clusterware cannot tell the homes, users and privileges asked for.
 */
public class UtilException extends HASException
{
  public UtilException(String msg)
  {
    super(msg);
  }
}
