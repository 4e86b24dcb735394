/*
 * Checked exception between ParallelServerException and the two service-specific subtypes.
 */
package oracle.ops.mgmt.database;

public class ServiceException extends ParallelServerException
{
  public ServiceException()
  {
  }

  public ServiceException(String message)
  {
    super(message);
  }
}
