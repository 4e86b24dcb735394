package oracle.ops.mgmt.has;

/**
 * Base of the exceptions of the clusterware bridge; the message is the failure text that the
 * clusterware reported.
 */
public class HASException extends Exception
{
  public HASException(String msg)
  {
    super(msg);
  }
}
