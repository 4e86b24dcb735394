package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ParallelServerImpl;

/**
 * Operation class for checking listener existence<br>
 * <br>
 * INTERNAL ONLY<br>
 * 
 * @see OperationResult
 * @see CheckListenerResult
 */
public class CheckListenerOperation extends Operation implements Serializable {
	private String m_instanceName = null;
	private String m_oracleHome = null;
	private String[] m_environment = null;

	/**
	 * Constructor
	 * 
	 * @param instanceName
	 *            Instance name
	 * @param oracleHome
	 *            position
	 */
	public CheckListenerOperation(String instanceName, String oracleHome, String[] environment) {
		m_instanceName = instanceName;
		m_oracleHome = oracleHome;
		m_environment = environment;
	}

	/**
	 * Constructor
	 * 
	 * @param instanceName
	 *            Instance name
	 * @param oracleHome
	 *            position
	 */
	public CheckListenerOperation(String instanceName, String oracleHome, String[] environment,
			Version ver) {
		super(ver);
		m_instanceName = instanceName;
		m_oracleHome = oracleHome;
		m_environment = environment;
	}

	/**
	 * Get environment
	 * 
	 * @return String[]
	 */
	public String[] getEnvironment() {
		return m_environment;
	}

	/**
	 * Get instance name
	 * 
	 * @return String
	 */
	public String getInstanceName() {
		return m_instanceName;
	}

	/**
	 * Get oracle home
	 * 
	 * @return String
	 */
	public String getOracleHome() {
		return m_oracleHome;
	}

	/**
	 * Check the existence of a listener. INTERNAL ONLY
	 * 
	 * @return OperationResult object
	 */
	public OperationResult run() {
		return ParallelServerImpl.checkListener(this);
	}

	/**
	 * Set environment
	 * 
	 * @param environment
	 */
	public void setEnvironment(String[] environment) {
		m_environment = environment;
	}

	/**
	 * Set oracle home
	 * 
	 * @param oracleHome
	 */
	public void setOracleHome(String oracleHome) {
		m_oracleHome = oracleHome;
	}

	static final long serialVersionUID = -8936013753049533059L;
} // end of CheckListenerOperation
