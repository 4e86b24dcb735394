package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Operation class for retrieving the system configuration <br>
 * <br>
 * INTERNAL ONLY<br>
 * 
 * @see OperationResult
 * @see GetConfigurationResult
 */
public class GetConfigurationOperation extends Operation implements Serializable {
	private String m_opsName = null;

	/**
	 * Constructor
	 * 
	 * @param opsName
	 *            Database name
	 */
	public GetConfigurationOperation(String opsName, Version ver) {
		super(true, ver);
		m_opsName = opsName;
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
	 * Get system configuration from the raw device.<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @return OperationResult object
	 */
	public OperationResult run() {

		GetConfigurationResult result = null;
		ParallelServerConfig config = null;

		try {
			Trace.out("in GetConfigurationOperation.run()");
			RawDeviceConfig cfg = RawDeviceConfig.init(m_myVersion);
			Trace.out("initialized raw device config");
			config = cfg.getConfiguration(m_opsName);
			Trace.out("got configuration for ops " + m_opsName);
			result = new GetConfigurationResult(OperationResult.OPERATION_OK, config);
		}
		catch (RawDeviceException e) {
			Trace.out(e);
			result = new GetConfigurationResult(OperationResult.OPERATION_FAILED, e.getMessage());
		}
		if (result == null)
			Trace.out("result is null!");
		else
			Trace.out("result says " + result.getStatus());
		return result;
	}

	static final long serialVersionUID = -7298492198926649893L;
} // end of GetConfigurationOperation
