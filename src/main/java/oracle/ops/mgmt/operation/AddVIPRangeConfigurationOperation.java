package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.VIPRangeConfiguration;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.rawdevice.OCRTree;

/**
 * Operation to add a VIP range configuration <br>
 * 
 * @see OperationResult
 * @see ConfigurationResult
 */
public class AddVIPRangeConfigurationOperation extends Operation implements Serializable {
	private VIPRangeConfiguration m_vipRangeConfigs[] = null;

	/**
	 * Constructor
	 * 
	 * @param configs
	 *            Array of VIP range configurations
	 */
	public AddVIPRangeConfigurationOperation(VIPRangeConfiguration configs[], Version ver) {
		super(true, ver);
		m_vipRangeConfigs = configs;
	}

	/**
	 * Get the VIP range configuration
	 * 
	 * @return Array of VIP range configurations
	 */
	public VIPRangeConfiguration[] getConfiguration() {
		return m_vipRangeConfigs;
	}

	/**
	 * Add a new VIP sequence to the OCR device.<br>
	 * 
	 * @return OperationResult object
	 */
	public OperationResult run() {

		ConfigurationResult result = null;
		try {
			OCRTree.init(m_myVersion).setVIPRangeConfigurations(m_vipRangeConfigs);
			result = new ConfigurationResult(OperationResult.OPERATION_OK);

		}
		catch (OCRException e) {
			e.printStackTrace();
			result = new ConfigurationResult(OperationResult.OPERATION_FAILED, e.getMessage());
		}
		return result;
	}

	static final long serialVersionUID = 5425551853606829172L;
} // end of AddVIPRangeConfigurationOperation
