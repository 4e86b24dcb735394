/*
 * ParallelServerException subtype that can carry one InstanceFailure, set by the two-argument
 * constructor or by setFailure.
 */
package oracle.ops.mgmt.database;

public class InstanceException
  extends ParallelServerException
{
  /**
   * Null unless supplied.
   */
  private InstanceFailure m_failure;

  public InstanceException()
  {
  }

  public InstanceException(String message)
  {
    super(message);
  }

  public InstanceException(String message, InstanceFailure failure)
  {
    super(message);
    this.m_failure = failure;
  }

  public InstanceFailure getFailure()
  {
    return this.m_failure;
  }

  public void setFailure(InstanceFailure failure)
  {
    this.m_failure = failure;
  }
}
