package oracle.ops.mgmt.nodeapps;

/**
 * This class represent an exception that can occur when performing VIP
 * operations
 *
 *
 */
public class VirtualIPException extends Exception
{
    /**
     * constructs a new Virtual IP exception
     */
    public VirtualIPException()
    {
	super();
    }
    
    /**
     * constructs a new Virtual IP exception
     */
    public VirtualIPException(String msg)
    {
	// msg becomes getMessage(); VIP passes native output or bundle text here.
	super(msg);
    }
}
