/*
 * A ServiceException subtype that carries only a message string.
 */
package oracle.ops.mgmt.database;

public class ServiceAlreadyRunningException extends ServiceException
{
  public ServiceAlreadyRunningException(String message)
  {
    super(message);
  }
}
