package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ParallelServerImpl;

/**
 * Operation class for getting the listener<br>
 * <br>
 * INTERNAL ONLY<br>
 */
public class GetListenerOperation extends Operation implements Serializable {
	private String m_instanceName = null;
	private String m_oracleHome = null;

	/**
	 * Constructor
	 * 
	 * @param instanceName
	 *            Instance name
	 * @param oracleHome
	 *            Oracle home
	 */
	public GetListenerOperation(String instanceName, String oracleHome) {
		m_instanceName = instanceName;
		m_oracleHome = oracleHome;
	}

	/**
	 * Constructor
	 * 
	 * @param instanceName
	 *            Instance name
	 * @param oracleHome
	 *            Oracle home
	 */
	public GetListenerOperation(String instanceName, String oracleHome, Version ver) {
		super(ver);
		m_instanceName = instanceName;
		m_oracleHome = oracleHome;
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
	 * Get listener.<br>
	 * <br>
	 * 
	 * @return OperationResult object
	 */
	public OperationResult run() {
		return ParallelServerImpl.getListener(this);
	}

	static final long serialVersionUID = 8014898399331072366L;
} // end of GetListenerOperation
