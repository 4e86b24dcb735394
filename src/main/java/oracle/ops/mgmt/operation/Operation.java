package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.trace.Trace;

/**
 * <code>Operation</code> is the abstract base class for all operation objects.
 * Each class extends <code>Operation</code> and overrides <code>run</code>
 * to implement their specific unit of work.  The results of an operation
 * are encapsulated in a homonymous <code>OperationResult</code> hierarchy.
 *
 */

abstract public class Operation implements Serializable
{
	/**
	 * Identify the version for serialization:
	 */
	protected Version m_myVersion = new Version();

	static final long serialVersionUID = 4141683283567962044L;
	
	/**
	 * The flag stays false unless a constructor taking a flag or setSynchronized sets it.
	 * AgentServer reads it through isSynchronized.
	 */
	private boolean m_synchronized = false;

	/**
	 * Sets up the synchronization flag.
	 * 
	 * 
	 */

	public Operation()
	{
		m_synchronized = false;	// whereas when called without an argument, caller doesn't care.
	}

	public Operation(Version v)
	{
		// This constructor leaves the synchronization flag false.
		m_myVersion = v;
	}

	/**
	 * Constructor for <code>Operation</code>.
	 * 
	 * @param serialize to set the synchronization level
	 */
	public Operation(boolean serialize)
	{
		super();
		Trace.out("Setting to be a synchronized operation");
		m_synchronized = serialize;
	}

	public Operation(boolean serialize,Version v)
	{
		super();
		// The given version replaces the default built at field initialization. The run methods
		// pass m_myVersion to their init calls.
		m_myVersion = v;
		Trace.out("Setting to be a synchronized operation");
		m_synchronized = serialize;
	}

	/**
	 * <code>getVersion</code> returns the version of this operation.
	 * 
	 * @return the <code>Version</code> of this operation.
	 */
	public Version getVersion()
	{
		return(m_myVersion);
	}

	/**
	 * <code>isSynchronized</code> is used by the <code>AgentServer</code> to
	 * find out if it needs to run the <code>executeOperation</code> on this object
	 * in a serialized manner.
	 * 
	 * @return boolean returns whether the operation should be executed in a serialized manner.
	 */
	public boolean isSynchronized()
	{
		return (m_synchronized);
	}

	/**
	 * If the server rejects the operation, this method will be called.
	 * Subclasses can override this method to do cleanup of any state that
	 * the Operation object is holding as a result of any previous methods
	 * using it. If there is no cleanup necessary or no implementation for
	 * this method, null can be passed as the return object.
	 * 
	 * @return the <code>OperationResult</code> containing the operation result.
	 */
	public OperationResult reject()
	{
		// The default returns null, meaning there is no cleanup result. Subclasses override this
		// to release state held from earlier calls.
		return (null);
	}

	/**
	 * <code>run</code> is used to execute the operation.
	 * 
	 * @return the <code>OperationResult</code> containing the operation result.
	 */
	public abstract OperationResult run();

	/**
	 * <code>setSynchronized</code> is called to set synchronization flag for the object.
	 * 
	 * 
	 */
	public void setSynchronized(boolean enabled)
	{
		// This can change the flag after construction, so isSynchronized reflects the last call
		// rather than the constructor.
		m_synchronized = enabled;
	}

}
