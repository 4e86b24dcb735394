package oracle.ops.mgmt.operation;

import java.io.Serializable;

/**
 * This class contains the results of running a GetListenerOperation on the
 * remote target.
 * 
 */

public class GetListenerResult
	extends OperationResult
	implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -3104825331057204290L;

	// private members

	private String[] m_listenerNames;
	private String[] m_output;

	/**
	 * Creates an instance of <code>GetListenerResult</code>.
	 * 
	 * @param status the status of the operation.
	 * @param listenerNames the <code>String[]</code> of listener names.
	 */

	public GetListenerResult (int status, String[] listenerNames)
	{
		// The status is passed through unchecked. Nothing here ties it to whether listener names
		// were given.
		super(status);

		// The array is stored as passed, not copied, so later changes by the caller show through
		// getListenerNames.
		m_listenerNames = listenerNames;
	}

	/**
	 * Gets the listener names for the corresponding operation.
	 * 
	 * @return the <code>String[]</code> of listener names.
	 */

	public String[] getListenerNames()
	{
		return (m_listenerNames);
	}

	/**
	 * Gets the output for the corresponding operation.
	 * 
	 * @return the <code>String[]</code> for the output.
	 */

	public String[] getOutput()
	{
		return (m_output);
	}
}
