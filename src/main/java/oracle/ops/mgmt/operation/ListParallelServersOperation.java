package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;

/**
 * Encapsulates a request to retrieve the list of all parallel servers known
 * to an agent at a remote target.
 * 
 */

public class ListParallelServersOperation
	extends Operation implements Serializable 
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -233604644768094925L;

    // private members
    String m_opsList[]=null;

	public ListParallelServersOperation(Version v)
	{
		super(true,v);
	}
    
    /**
     * This is supplied by our parent (Operation) class.
     * Supplies the <code>OperationResult</code> implementation
     * describing the results of this operation.
     */
	public OperationResult run()
	{
		OperationResult result;
		RawDeviceConfig rdc=null;

		try
		{
			rdc = RawDeviceConfig.init(m_myVersion);
			// The list is kept in the field as well as passed to the result, which makes its own
			// copy.
			m_opsList = rdc.enumerateOPS();
			result = new ListParallelServersResult(OperationResult.OPERATION_OK,m_opsList);
		}
		catch (RawDeviceException e)
		{
			// On failure the result is a ConfigurationResult holding the message, not a
			// ListParallelServersResult. Callers must check the status before casting.
			result = new ConfigurationResult(OperationResult.OPERATION_FAILED,e.getMessage());
		}
		return result;
	}  // run

}  // ListParallelServersOperation
