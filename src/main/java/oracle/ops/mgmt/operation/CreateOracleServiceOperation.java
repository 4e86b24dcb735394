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
 * Operation class for creating database service<br>
 * <br>
 * INTERNAL ONLY<br>
 * <br>
 * 
 * @see CreateOracleServiceResult
 */
public class CreateOracleServiceOperation extends Operation implements Serializable {
	private String m_sidName;
	private String m_oracleHome;
	private String m_nodeName;

	/**
	 * Constructor<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @param instanceName
	 *            Instance name
	 * @param oracleHome
	 */
	public CreateOracleServiceOperation(String oracleHome, String instanceName) {
		this.m_sidName = instanceName;
		this.m_oracleHome = oracleHome;
	}

	public CreateOracleServiceOperation(String oracleHome, String instanceName, String nodeName,
			Version ver) {
		this(oracleHome, instanceName, ver);
		this.m_nodeName = nodeName;
	}

	/**
	 * Constructor<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @param instanceName
	 *            Instance name
	 * @param oracleHome
	 */
	public CreateOracleServiceOperation(String oracleHome, String instanceName, Version ver) {
		super(ver);
		this.m_sidName = instanceName;
		this.m_oracleHome = oracleHome;
	}

	/**
	 * Get instance name<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @return String
	 */
	public String getInstanceName() {
		return m_sidName;
	}

	/**
	 * Get Oracle home<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @return String
	 */
	public String getOracleHome() {
		return m_oracleHome;
	}

	/**
	 * Create the database service<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @return CreateOracleServiceResult object
	 */
	public OperationResult run() {
		if (Version.isPre10i(m_myVersion))
			return ParallelServerImpl.createOracleService(this);
		String cmd = null;
		cmd = m_oracleHome + File.separator + "bin" + File.separator
				+ "oradim.exe -new -host " + m_nodeName + " -ORACLE_HOME " + m_oracleHome
				+ " -sid " + m_sidName.toUpperCase()
				+ " -nopwdfile -startmode manual -srvcstart system";

		String pfileName = (new SystemFactory()).CreateSystem().getPfileName(m_oracleHome,
				m_sidName);

		if (new File(pfileName).exists()) {
			cmd = cmd + " -pfile " + pfileName;
		}

		Trace.out("createOracleService cmd=" + cmd);

		String runas_creds = System.getProperty("oracle.service.runas_creds");
		if (runas_creds != null) {
			cmd = cmd + " -runas " + runas_creds;
		}

		RuntimeExec rte = new RuntimeExec(NativeSystem.getCmdArr(cmd), null, null);
		int rc = rte.runCommand();
		String out[] = rte.getOutput();
		String err[] = rte.getError();

		int status = rc == 0 ? 0 : 1;
		String totalOut[] = new String[out.length + err.length];
		for (int i = 0; i < out.length; i++)
			totalOut[i] = out[i];
		for (int i = 0; i < err.length; i++)
			totalOut[out.length + i] = err[i];

		return new CreateOracleServiceResult(status, totalOut);
	}

	/**
	 * Set instance name<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @param instanceName
	 *            Instance name
	 */
	public void setInstanceName(String instanceName) {
		this.m_sidName = instanceName;
	}

	/**
	 * Set Oracle home<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @param oracleHome
	 *            Oracle home
	 */
	public void setOracleHome(String oracleHome) {
		this.m_oracleHome = oracleHome;
	}

	static final long serialVersionUID = -1257418142324690880L;
} // end of CreateOracleServiceOperation
