package oracle.ops.mgmt.operation;

import java.io.Serializable;

/**
 * This class extends the <code>OperationResult</code> class and contains
 * the result of a request to start an agent.
 * 
 */

public class StartAgentResult
	extends OperationResult
	implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = 5874155268849245170L;

	// private members
	private String[] m_output;


	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates an instance of <code>StartAgentResult</code>.
	 */
	///////////////////////////////////////////////////////////////////////////////
	public StartAgentResult (int status)
	{
		// Only the status is carried. There is no message, and getException stays null unless
		// setException is called.
		super(status);
	}  // constructor


}  // StartAgentResult
