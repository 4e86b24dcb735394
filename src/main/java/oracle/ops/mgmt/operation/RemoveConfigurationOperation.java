package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;

/**
 * Allows a subclass of <code>Operation</code> to manipulate a configuration at
 * a remote target.
 * 
 */

public class RemoveConfigurationOperation
	extends Operation implements Serializable 
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -8079111542450212257L;

	// private members
	private String m_opsName;

	/**
	 * Creates an instance of <code>RemoveConfigurationOperation</code>.
	 * 
	 * @param opsName  the name of the cluster to be deleted.
	 */
	public RemoveConfigurationOperation(String opsName, Version v)
	{
		// Passing true makes the agent run this operation serialized with other synchronized
		// operations.
		super(true,v);
		m_opsName = opsName;
	}

    
	/**
	 * Retrieves the name of the cluster as given to be deleted.
	 * 
	 * @return the <code>String</code> containing the name of the cluster.
	 */
	public String getOpsName()
	{
		return m_opsName;
	}  // getOpsName


    
    /**
     * This is supplied by our parent (Operation) class.
     * Remove the given configuration
     *
     * @return the <code>OperationResult</code> object.
     */
	public OperationResult run()
	{
		OperationResult result=null;
		
		try
		{
			// This removes the configuration stored under the parallel server name. A failure
			// surfaces only as RawDeviceException.
			RawDeviceConfig.init(m_myVersion).removeConfiguration(m_opsName);
			result = new ConfigurationResult(OperationResult.OPERATION_OK);
		}
		catch (RawDeviceException e)
		{
			// The failed result keeps the message. The exception object is dropped.
			result = new ConfigurationResult(OperationResult.OPERATION_FAILED,e.getMessage());
		}
		return (result);
	}

}
