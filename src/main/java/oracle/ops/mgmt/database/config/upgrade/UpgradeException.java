/*
 * Checked exception that carries only a message for upgrade failures.
 */
package oracle.ops.mgmt.database.config.upgrade;

public class UpgradeException extends Exception
{
  public UpgradeException(String msgString)
  {
    super(msgString);
  }
}
