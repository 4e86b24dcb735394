package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ParallelServerImpl;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class implements an Operation which can start an agent on the remote target
 *
 */
public class StartAgentOperation
	extends Operation
	implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = 8025830119548957015L;

	// private members
	private String m_oracleHome;

	// public methods

	public StartAgentOperation(String oracleHome)
	{
		// This Operation can be run without serialization because we
	    // don't hold any locks.
		super();
		Trace.out("StartAgentOperation: Constructor ");
		m_oracleHome = oracleHome;
	}

	public StartAgentOperation(String oracleHome,Version v)
	{
		// This is unsynchronized, like the one-argument form, but uses the given Version instead
		// of the default.
		super(v);
		Trace.out("StartAgentOperation: Constructor ");
		m_oracleHome = oracleHome;
	}

	/**
	 * Gets the Clusterware home directory.
	 *
	 * @return oracleHome.
	 */
	public String getOracleHome()
	{
		return(m_oracleHome);
	}

	/**
	 * Invoked through <code>Operation.run</code>, this method starts an agent on the remote target
	 *
	 * @return the <code>OperationResult</code> obtained from the remote side.
	 */
	public OperationResult run()
	{
		Trace.out("StartAgentOperation.run ");
		// This object is handed to ParallelServerImpl, which returns a StartAgentResult directly.
		// No exception is caught here.
		StartAgentResult sar = ParallelServerImpl.startAgent(this);
		Trace.out("Returning from StartAgentOperation.run");
		return(sar);
	}

	/**
	 * Sets the <code>Oracle (clusterware)</code> home directory.
	 *
	 * @param oracleHome.
	 */
	public void setOracleHome(String oracleHome)
	{
		// Changing the home after construction affects the next run.
		m_oracleHome = oracleHome;
	}
	
} // StartAgentOperation
