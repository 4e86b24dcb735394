/*
 * Deletes one instance of a named parallel server through RawDeviceConfig.deleteInstance,
 * initialized with the operation's version. Success yields an InstanceResult with OPERATION_OK and
 * no message; a RawDeviceException yields OPERATION_FAILED with the exception's message.
 */
package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;

/**
 * Encapsulates a request to remove a parallel server instance from the OCR
 *
 */

public class RemoveInstanceOperation
	extends Operation implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = 4813314947587488079L;

	// private members
	private String m_opsName;
	private String m_instName;

	public RemoveInstanceOperation(String opsName, String instName, Version v)
	{
		// Passing true sets the synchronized flag, so isSynchronized asks the caller to run this
		// operation serialized.
		super(true,v);
		m_opsName = opsName;
		m_instName = instName;
	}	// constructor


	public String getInstanceName()
	{
		return m_instName;
	}	// getInstanceName
	

	public String getOpsName()
	{
		return m_opsName;
	}	// getOpsName



	public OperationResult run()
	{
		OperationResult result = null;
		try
		{
			// Each run initializes its own RawDeviceConfig with the version given to the
			// constructor.
			RawDeviceConfig.init(m_myVersion).deleteInstance(m_opsName, m_instName);
			result = new InstanceResult(OperationResult.OPERATION_OK);
		}
		catch (RawDeviceException e)
		{
			result = new InstanceResult(OperationResult.OPERATION_FAILED,e.getMessage());
		}
		return (result);
	}

} // RemoveInstanceOperation
