package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.nodeapps.NodeConfiguration;

/**
 * This class extends the <code>OperationResult</code> class and contains
 * the result of a request for the configuration of a node on a remote target.
 *
 */

public class GetNodeConfigurationResult
	extends OperationResult
	implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -5025912808503877925L;

	// private members
	private NodeConfiguration m_nodeConfig;
	private String m_errorMsg;


	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates an instance of <code>GetNodeConfigurationResult</code>.
	 */
	///////////////////////////////////////////////////////////////////////////////
	public GetNodeConfigurationResult(int status,String errorMsg)
	{
		// Failure form: the configuration stays null and only the message is kept. The status is
		// taken as given and is not checked against which constructor was used.
		super(status);

		m_nodeConfig = null;
		m_errorMsg = errorMsg;
	}  // constructor


	/**
	 * Creates an instance of <code>GetNodeConfigurationResult</code>.
	 * 
	 * @param nodeConfig contains the nodeConfiguration for the current node.
	 */
	public GetNodeConfigurationResult(int status,NodeConfiguration nodeConfig)
	{
		// Success form: the error message stays null, so the two forms differ in which field is
		// set.
		super(status);

		m_nodeConfig = nodeConfig;
		m_errorMsg = null;
	}  // constructor


	/**
	 * Gets an error msg from the corresponding operation.
	 * 
	 * @return the <code>String</code> containing the error msg from the corresponding operation.
	 */
	public String getErrorMessage()
	{
		return m_errorMsg;
	}  // getErrorMessage



	/**
	 * Gets the node configuration.
	 *
	 * @return The node configuration.
	 */
	public NodeConfiguration getResult()
	{
		return (m_nodeConfig);
	}  // getResult

}  // GetNodeConfigurationResult
