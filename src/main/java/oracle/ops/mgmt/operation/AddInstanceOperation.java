package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;

/**
 * Operation class for adding database instance <br>
 * <br>
 * INTERNAL ONLY<br>
 * 
 * @see OperationResult
 * @see InstanceResult
 */
public class AddInstanceOperation extends Operation implements Serializable {
	private String m_opsName;
	private String m_instName;
	private String m_nodeName;

	/**
	 * Constructor
	 * 
	 * @param opsName
	 *            Database name
	 * @param instName
	 *            Instance name
	 * @param nodeName
	 *            Name of node on which instance is running
	 */
	public AddInstanceOperation(String opsName, String instName, String nodeName, Version ver) {
		super(true, ver);
		m_opsName = opsName;
		m_instName = instName;
		m_nodeName = nodeName;
	}

	/**
	 * Get the instance name
	 * 
	 * @return String
	 */
	public String getInstanceName() {
		return m_instName;
	}

	/**
	 * Get the node name
	 * 
	 * @return String
	 */
	public String getNodeName() {
		return m_nodeName;
	}

	/**
	 * Get the database name
	 * 
	 * @return String
	 */
	public String getOpsName() {
		return m_opsName;
	}

	/**
	 * Add database instance to raw device. <br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @return InstanceResult object
	 */
	public OperationResult run() {

		InstanceResult result = null;
		try {
			RawDeviceConfig.init(m_myVersion).addInstance(m_opsName, m_instName, m_nodeName);
			result = new InstanceResult(OperationResult.OPERATION_OK);
		}
		catch (RawDeviceException e) {
			result = new InstanceResult(OperationResult.OPERATION_FAILED, e.getMessage());
		}
		return result;
	}

	static final long serialVersionUID = 3515041849600277846L;
} // end of AddInstanceOperation
