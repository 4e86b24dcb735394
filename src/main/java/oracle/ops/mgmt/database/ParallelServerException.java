/*
 * Checked base exception; ServiceException and its subtypes extend it.
 */
package oracle.ops.mgmt.database;

public class ParallelServerException extends Exception
{
  public ParallelServerException()
  {
  }

  public ParallelServerException(String message)
  {
    super(message);
  }
}
