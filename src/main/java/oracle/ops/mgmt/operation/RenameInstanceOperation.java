/*
 * Renames an instance of a named parallel server from a source name to a destination name via
 * RawDeviceConfig.renameInstance, initialized with the operation's version. The outcome is an
 * InstanceResult: OPERATION_OK with no message, or OPERATION_FAILED carrying the
 * RawDeviceException message.
 */
package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;

/**
 * Encapsulates a request to rename a parallel server instance in the OCR
 *
 */

public class RenameInstanceOperation
	extends Operation implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -4569236844020591435L;

	// private members
	private String m_opsName;
	private String m_srcInstName;
    private String m_dstInstName;
    

	public RenameInstanceOperation(String opsName, String srcInstanceName, String dstInstanceName, Version v)
	{
		// Passing true sets the synchronized flag that isSynchronized reports, which asks for
		// serialized execution.
		super(true,v);
		m_opsName = opsName;
		m_srcInstName = srcInstanceName;
        m_dstInstName = dstInstanceName;
	}	// constructor


    
	public String getDstInstanceName()
	{
		return m_dstInstName;
	}	// getDstInstanceName
	

	public String getOpsName()
	{
		return m_opsName;
	}	// getOpsName


    
	public String getSrcInstanceName()
	{
		return m_srcInstName;
	}	// getSrcInstanceName



	public OperationResult run()
	{
		OperationResult result = null;
		try
		{
			RawDeviceConfig.init(m_myVersion).renameInstance(m_opsName, m_srcInstName, m_dstInstName);
			result = new InstanceResult(OperationResult.OPERATION_OK);
		}
		catch (RawDeviceException e)
		{
			// Only RawDeviceException is caught; any other exception from init or renameInstance
			// leaves run without a result.
			result = new InstanceResult(OperationResult.OPERATION_FAILED,e.getMessage());
		}
		return (result);
	}

} // RenameInstanceOperation
