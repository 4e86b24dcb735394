/*
 * Checked exception that carries only a message describing why a downgrade step failed.
 */
package oracle.ops.mgmt.database.config.downgrade;

public class DowngradeException extends Exception
{
    public DowngradeException(String message)
    {
        super(message);
    }
}
