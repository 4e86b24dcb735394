/*
 * ParallelServerException subtype that only forwards an optional message to its superclass.
 */
package oracle.ops.mgmt.database;

public class ConfigurationException
  extends ParallelServerException
{
  public ConfigurationException()
  {
  }

  public ConfigurationException(String message)
  {
    super(message);
  }
}
