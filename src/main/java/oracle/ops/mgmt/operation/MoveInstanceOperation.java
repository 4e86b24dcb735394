package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;

/**
 * Used to invoke an RawDeviceConfig.moveInstance(String, String, String) method on a remote target.
 * 
 */

public class MoveInstanceOperation
	extends Operation implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -1135479295381111667L;

	// private members
	private String m_opsName;
	private String m_instName;
	private String m_nodeName;

	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates an instance of <code>MoveInstanceOperation</code>.
	 * 
	 * @param opsName  the name of the parallel server.
	 * @param instName  the name of the instance.
	 * @param nodeName  the name of the node.
	 */
	///////////////////////////////////////////////////////////////////////////////
	public MoveInstanceOperation(String opsName, String instName, String nodeName, Version v)
	{
		// Passing true marks the operation synchronized, so the agent serializes it with other
		// synchronized operations.
		super(true, v);
		m_opsName = opsName;
		m_instName = instName;
		m_nodeName = nodeName;
	}	// constructor


	/**
	 * Gets the instance name for the corresponding operation.
	 * 
	 * @return the <code>String</code> containing the instance name from the corresponding operation.
	 */
	public String getInstanceName()
	{
		return m_instName;
	}	// getInstanceName
	

	/**
	 * Gets the nodename for the corresponding operation.
	 * 
	 * @return the <code>String</code> containing the nodename from the corresponding operation.
	 */
	public String getNodeName()
	{
		return m_nodeName;
	}	// getNodeName


	/**
	 * Gets the parallel server name for the corresponding operation.
	 * 
	 * @return the <code>String</code> containing the parallel server name from the corresponding operation.
	 */
	public String getOpsName()
	{
		return m_opsName;
	}	// getOpsName


	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Modifies the host for a particular instance on a particular node.
	 * 
	 * @return the <code>OperationResult</code> object.
	 */
	///////////////////////////////////////////////////////////////////////////////
	public OperationResult run()
	{
		OperationResult result = null;
		
		try
		{
			// RawDeviceConfig is initialized on each run for the carried version. The named
			// instance of the named parallel server is then moved to the given node in one call.
			RawDeviceConfig.init(m_myVersion).moveInstance(m_opsName, m_instName, m_nodeName);
			// Reached only when moveInstance returns without throwing. The success result carries
			// no data.
			result = new InstanceResult(OperationResult.OPERATION_OK);
		}
		catch (RawDeviceException e)
		{
			// Only RawDeviceException is converted. The failed result keeps its message but not
			// the exception, so getException stays null.
			result = new InstanceResult(OperationResult.OPERATION_FAILED,e.getMessage());
		}
		
		return (result);
	}	// run
	
} // MoveInstanceOperation
