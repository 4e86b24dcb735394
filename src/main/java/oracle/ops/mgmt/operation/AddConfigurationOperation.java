package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Operation to add database configuration <br>
 * <br>
 * INTERNAL ONLY<br>
 * 
 * @see OperationResult
 * @see ConfigurationResult
 */
public class AddConfigurationOperation extends Operation implements Serializable {
	private ParallelServerConfig m_opsConfig = null;

	/**
	 * Constructor
	 * 
	 * @param opsConfig
	 *            Parallel server configuration
	 */
	public AddConfigurationOperation(ParallelServerConfig opsConfig, Version ver) {
		super(true, ver);
		m_opsConfig = opsConfig;
	}

	/**
	 * Get the parallel server configuration
	 * 
	 * @return ParallelServerConfig
	 */
	public ParallelServerConfig getConfiguration() {
		return m_opsConfig;
	}

	/**
	 * Add a new database configuration to raw device.<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @return OperationResult object
	 */
	public OperationResult run() {
		Trace.out("in AddConfigurationOperation.run()");
		ConfigurationResult result = null;
		try {
			RawDeviceConfig.init(m_myVersion).addConfiguration(m_opsConfig);
			result = new ConfigurationResult(OperationResult.OPERATION_OK);

		}
		catch (RawDeviceException e) {
			result = new ConfigurationResult(OperationResult.OPERATION_FAILED, e.getMessage());
		}
		return result;
	}

	static final long serialVersionUID = 5425551853606829172L;
} // end of AddConfigurationOperation
