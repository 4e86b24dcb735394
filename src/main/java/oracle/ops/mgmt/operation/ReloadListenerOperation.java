package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ParallelServerImpl;

/**
 * This class implements an Operation which can bounce a named listener.
 *
 */
public class ReloadListenerOperation
	extends Operation
	implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = 8012000680853049149L;

	// private members
	private String   m_listenerName = null;
	private String   m_oracleHome   = null;
    private String[] m_environment  = null;

	// public methods

	/**
	 * Creates an instance of <code>ReloadListenerOperation</code>.
	 *
	 * @param listenerName The name of the listener to be bounced.
	 */
	public ReloadListenerOperation (String listenerName)
	{
		// There is no explicit super call, so Operation() runs: unsynchronized and with the
		// default Version.
		m_listenerName = listenerName;
	}

	/**
	 * Creates an instance of<code>ReloadListenerOperation</code>.
	 *
	 * @param listenerName The name of the listener to be bounced.
	 * @param oracleHome   The <code>Oracle (clusterware)</code> home directory.
	 */
	public ReloadListenerOperation (String listenerName, String oracleHome, Version v)
	{
        // This chains to the (name, version) constructor, so this form is unsynchronized too. The
        // home is set afterwards.
        this(listenerName,v);
		m_oracleHome = oracleHome;
	}

	/**
	 * Creates an instance of<code>ReloadListenerOperation</code>.
	 *
	 * @param listenerName The name of the listener to be bounced.
	 * @param oracleHome   The <code>Oracle (clusterware)</code> home directory.
	 */
	public ReloadListenerOperation (String listenerName, String oracleHome)
	{
		// This chains to the name-only constructor, which keeps the default Version.
		this(listenerName);
		m_oracleHome = oracleHome;
	}

	/**
	 * Creates an instance of <code>ReloadListenerOperation</code>.
	 *
	 * @param listenerName The name of the listener to be bounced.
	 */
	public ReloadListenerOperation (String listenerName, Version v)
	{
		// This Operation can be run without serialization because we
	    // don't hold any locks.
		super(v);
		// The Oracle home and the environment remain null until they are set through the setters.
		m_listenerName = listenerName;
	}

	/**
	 * Gets the environment for this listener.
	 *
	 * @return environment.
	 */
	public String[] getEnvironment()
    {
		return(m_environment);
    }

	/**
	 * Gets the name of the listener.
	 *
	 * @return listenerName.
	 */
	public String getListenerName()
	{
		return(m_listenerName);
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
	 * Invoked through <code>Operation.run</code>, this method reloads the listener.
	 *
	 * @return the <code>OperationResult</code> obtained from the remote side.
	 */
	public OperationResult run()
	{
		// This object itself is handed to ParallelServerImpl, so it gets the name, home and
		// environment as set before run.
		return (ParallelServerImpl.reloadListener(this));
	}

	/**
	 * Sets the environment for this listener.
	 *
	 * @param env
	 */
	public void setEnvironment(String[] env)
    {
		// The array is stored by reference, so changes the caller makes afterwards are seen at run
		// time.
		m_environment = env;
    }
	/**
	 * Sets the listener name.
	 *
	 * @param listenerName.
	 */
	public void setListenerName(String listenerName)
	{
		m_listenerName = listenerName;
	}

	/**
	 * Sets the <code>Oracle (clusterware)</code> home directory.
	 *
	 * @param oracleHome.
	 */
	public void setOracleHome(String oracleHome)
	{
		m_oracleHome = oracleHome;
	}
	
} // ReloadListenerOperation
