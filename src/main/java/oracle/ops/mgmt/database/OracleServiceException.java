/*
 * ParallelServerException subtype holding an error string that is set through setError.
 */
package oracle.ops.mgmt.database;

public class OracleServiceException
  extends ParallelServerException
{
  private String m_error;

  public OracleServiceException()
  {
  }

  public OracleServiceException(String message)
  {
    super(message);
  }

  /**
   * Returns the stored error, null until setError is called, whatever name is given.
   */
  public String getError(String name)
  {
    return this.m_error;
  }

  public void setError(String error)
  {
    this.m_error = error;
  }
}
