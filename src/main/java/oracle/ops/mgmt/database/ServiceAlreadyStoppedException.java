/*
 * Another message-only ServiceException subtype, distinguished from its siblings by type.
 */
package oracle.ops.mgmt.database;

public class ServiceAlreadyStoppedException extends ServiceException
{
  public ServiceAlreadyStoppedException(String message)
  {
    super(message);
  }
}
