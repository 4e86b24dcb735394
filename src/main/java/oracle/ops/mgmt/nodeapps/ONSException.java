/*
 * Checked exception reporting failed ONS resource operations by message text.
 */
package oracle.ops.mgmt.nodeapps;

public class ONSException extends Exception
{
    public ONSException() {
        super();
    }
    public ONSException(String message) {
        super(message);
    }
}
