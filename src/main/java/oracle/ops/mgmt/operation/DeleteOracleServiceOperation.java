package oracle.ops.mgmt.operation;

import java.io.File;
import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ParallelServerImpl;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.RuntimeExec;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.trace.Trace;

/**
 * Operation class for deleting database service
 * <p>
 * <br>
 * INTERNAL ONLY <br>
 * <p>
 * 
 * @see DeleteOracleServiceResult
 */
public class DeleteOracleServiceOperation extends Operation implements Serializable {
	private String m_sidName;
	private String m_oracleHome;
	private String m_nodeName;

	/**
	 * Constructor
	 * <p>
	 * <br>
	 * INTERNAL ONLY <br>
	 * 
	 * @param instanceName
	 *            Instance name
	 * @param oracleHome
	 */
	public DeleteOracleServiceOperation(String oracleHome, String instanceName) {
		this.m_oracleHome = oracleHome;
		this.m_sidName = instanceName;
	}

	/**
	 * Constructor
	 * <p>
	 * <br>
	 * INTERNAL ONLY <br>
	 * 
	 * @param instanceName
	 *            Instance name
	 * @param oracleHome
	 * @param nodeName
	 */

	public DeleteOracleServiceOperation(String oracleHome, String instanceName, String nodeName,
			Version ver) {
		this(oracleHome, instanceName);
		m_myVersion = ver;
		m_nodeName = nodeName;
	}

	/**
	 * Get instance name
	 * <p>
	 * <br>
	 * INTERNAL ONLY <br>
	 * <p>
	 * 
	 * @return String
	 */
	public String getInstanceName() {
		return m_sidName;
	}

	/**
	 * Get Oracle home
	 * <p>
	 * <br>
	 * INTERNAL ONLY <br>
	 * <p>
	 * 
	 * @return String
	 */
	public String getOracleHome() {
		return m_oracleHome;
	}

	/**
	 * Delete the database service
	 * <p>
	 * <br>
	 * INTERNAL ONLY <br>
	 * 
	 * @return DeleteOracleServiceResult object
	 */
	public OperationResult run() {
		if (Version.isPre10i(m_myVersion))
			return ParallelServerImpl.deleteOracleService(this);
		String cmd = null;
		cmd = m_oracleHome + File.separator + "bin" + File.separator
				+ "oradim.exe -delete -host " + m_nodeName + " -ORACLE_HOME " + m_oracleHome
				+ " -sid " + m_sidName.toUpperCase();

		Trace.out("createOracleService cmd=" + cmd);
		SystemFactory sysFactory = new SystemFactory();
		final NativeSystem sys = sysFactory.CreateSystem();

		RuntimeExec rte = new RuntimeExec(sys.getCmdArr(cmd), null, null);
		int rc = rte.runCommand();
		String out[] = rte.getOutput();
		String err[] = rte.getError();

		int status = rc == 0 ? 0 : 1;
		String totalOut[] = new String[out.length + err.length];
		for (int i = 0; i < out.length; i++) {
			totalOut[i] = out[i];
		}
		for (int i = 0; i < err.length; i++) {
			totalOut[out.length + i] = err[i];
		}
		return new DeleteOracleServiceResult(status, totalOut);
	}

	/**
	 * Set instance name
	 * <p>
	 * <br>
	 * INTERNAL ONLY <br>
	 * 
	 * @param instanceName
	 *            Instance name
	 */
	public void setInstanceName(String instanceName) {
		this.m_sidName = instanceName;
	}

	/**
	 * Set Oracle home
	 * <p>
	 * <br>
	 * INTERNAL ONLY <br>
	 * 
	 * @param oracleHome
	 *            Oracle home
	 */
	public void setOracleHome(String oracleHome) {
		this.m_oracleHome = oracleHome;
	}

	static final long serialVersionUID = -2722434215634867233L;
} // end of DeleteOracleServiceOperation
