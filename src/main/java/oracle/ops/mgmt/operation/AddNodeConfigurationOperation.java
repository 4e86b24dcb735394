package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nodeapps.NodeConfiguration;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.rawdevice.OCRTree;

/**
 * Operation to add node configuration <br>
 * <br>
 * INTERNAL ONLY<br>
 * 
 * @see OperationResult
 * @see ConfigurationResult
 */
public class AddNodeConfigurationOperation extends Operation implements Serializable {
	private NodeConfiguration m_nodeConfig = null;

	/**
	 * Constructor
	 * 
	 * @param nodeConfig
	 *            Node configuration
	 */
	public AddNodeConfigurationOperation(NodeConfiguration nodeConfig, Version ver) {
		super(true, ver);
		m_nodeConfig = nodeConfig;
	}

	/**
	 * Get the node configuration
	 * 
	 * @return NodeConfiguration
	 */
	public NodeConfiguration getConfiguration() {
		return m_nodeConfig;
	}

	/**
	 * Add a new node configuration to the OCR device.<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @return OperationResult object
	 */
	public OperationResult run() {
		ConfigurationResult result = null;
		try {
			OCRTree.init(m_myVersion).setNodeConfiguration(m_nodeConfig);
			result = new ConfigurationResult(OperationResult.OPERATION_OK);

		}
		catch (OCRException e) {
			result = new ConfigurationResult(OperationResult.OPERATION_FAILED, e.getMessage());
		}
		return result;
	}

	static final long serialVersionUID = 5425551853606829172L;
} // end of AddNodeConfigurationOperation
