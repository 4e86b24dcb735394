package oracle.ops.mgmt.has;

/**
 * Thrown when a virtual IP cannot be created or deleted.
 */
public class VIPException extends HASException
{
  public VIPException(String msg)
  {
    super(msg);
  }
}
