package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.rawdevice.OCRTree;

/**
 * Allows a subclass of <code>Operation</code> to manipulate a configuration at
 * a remote target.
 * 
 */

public class RemoveVIPRangeConfigurationOperation
	extends Operation implements Serializable 
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -8079111542450212257L;

	/**
	 * Creates an instance of <code>RemoveVIPRangeConfigurationOperation</code>.
	 */
	public RemoveVIPRangeConfigurationOperation(Version v)
	{
		// No target name is taken. The operation only carries the version and the synchronized
		// flag.
		super(true,v);
	}

	
    
    /**
     * This is supplied by our parent (Operation) class.
     * Remove the given configuration.
     *
     * @return the <code>OperationResult</code> object.
     */
	public OperationResult run()
	{
		OperationResult result=null;
		
		try
		{
            OCRTree.init(m_myVersion).removeVIPRangeConfiguration(true);
			result= new ConfigurationResult(OperationResult.OPERATION_OK);
		}
		catch(OCRException e)
		{
			// Only the message is kept. Unlike RemoveNodeConfigurationOperation, the exception is
			// not attached.
			result = new ConfigurationResult(OperationResult.OPERATION_FAILED,e.getMessage());
		}
		return (result);
	}

}
