package oracle.ops.mgmt.has;

/**
 * Thrown when a cluster object to be created exists already.
 */
public class AlreadyExistsException extends HASException
{
  public AlreadyExistsException(String msg)
  {
    super(msg);
  }
}
