/*
 * Reads environment values from the raw-device configuration for a database, optionally narrowed
 * to one named entity of a given resource type. Every constructor sets the database name and
 * version; run chooses the lookup by whether an entity name was given and wraps the values, or a
 * failure's message, in a GetEnvResult.
 */
package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;

/**
 * Operation class for retrieving the env <br>
 * <br>
 * INTERNAL ONLY<br>
 * 
 * @see OperationResult
 * @see GetEnvResult
 */
public class GetEnvOperation extends Operation implements Serializable {
	private String m_opsName;
	private String m_envName[] = null;
	private String m_entityName = null;
	private int m_resourceType;

	/**
	 * Chains with a null envName, which run then passes unchanged to getResEnv.
	 */
	public GetEnvOperation(String opsName, String nodeName, int resType, Version ver) {
		this(opsName, null, ver);
		m_entityName = nodeName;
		m_resourceType = resType;

	}

	public GetEnvOperation(String opsName, String entityName, int resType, String[] envName,
			Version ver) {
		this(opsName, envName, ver);
		m_entityName = entityName;
		m_resourceType = resType;
	}

	/**
	 * Constructor
	 * 
	 * @param opsName
	 *            Database name
	 */
	public GetEnvOperation(String opsName, Version ver) {
		super(true, ver);
		m_opsName = opsName;
	}

	/**
	 * Constructor
	 * 
	 * @param opsName
	 *            Database name
	 */
	public GetEnvOperation(String opsName, String[] envName, Version ver) {
		super(true, ver);
		m_opsName = opsName;
		m_envName = envName;
	}

	/**
	 * Retrieve the environment values.<br>
	 * <br>
	 * 
	 * @return GetEnvResult object
	 */
	public OperationResult run() {
		GetEnvResult result;
		try {
			RawDeviceConfig cfg = RawDeviceConfig.init(m_myVersion);
			String[] values;

			// Without an entity name, as with the two- and three-argument constructors, the
			// database-wide getEnv is used.
			if (m_entityName != null) {
				values = cfg.getResEnv(m_opsName, m_entityName, m_resourceType, m_envName);
			}
			else {
				values = cfg.getEnv(m_opsName, m_envName);
			}
			result = new GetEnvResult(OperationResult.OPERATION_OK, values);

		}
		catch (RawDeviceException e) {
			// Only RawDeviceException becomes a failed result; other exceptions propagate.
			result = new GetEnvResult(OperationResult.OPERATION_FAILED, e);
		}
		return result;
	}

	static final long serialVersionUID = 5425551853606829172L;
} // end of GetEnvOperation
