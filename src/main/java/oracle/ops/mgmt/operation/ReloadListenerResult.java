package oracle.ops.mgmt.operation;

import java.io.Serializable;

/**
 * This class extends the <code>OperationResult</code> class and contains
 * the result of a request to reload a listener.
 * 
 */

public class ReloadListenerResult
	extends OperationResult
	implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = 2231411398362887146L;

	// private members
	private String[] m_errorMsg;
	private String[] m_output;


	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates an instance of <code>ReloadListenerResult</code>.
	 */
	///////////////////////////////////////////////////////////////////////////////
	public ReloadListenerResult (int status, String[] output, String[] errorMsg)
	{
		super(status);

		// output must not be null. Its entries are copied, so the caller's array can change
		// afterwards.
		m_output = new String[output.length];

		for (int i=0; i<output.length; i++)
		{
			m_output[i] = output[i];
		}

		// With OPERATION_OK, getErrorMsg returns null.
		if (status != OperationResult.OPERATION_OK)
		{
			// On any non-OK status errorMsg must not be null. Error lines come first, then the
			// output: 2 error lines and 3 output lines give 5 entries, with the output at 2 to 4.
			m_errorMsg = new String[errorMsg.length + output.length];

			for (int i=0; i<errorMsg.length; i++)
			{
				m_errorMsg[i] = errorMsg[i];
			}

			for (int i=0; i<output.length; i++)
			{
				m_errorMsg[errorMsg.length+i] = output[i];
			}
		}
	}  // constructor


	/**
	 * Gets an error msg from the corresponding operation.
	 * 
	 * @return the <code>String[]</code> containing the error msg from the corresponding operation.
	 */
	public String[] getErrorMsg()
	{
		return m_errorMsg;
	}  // getErrorMsg


	/**
	 * Gets the output from the executable.
	 * 
	 * @return the <code>String[]</code> containing the output from the corresponding operation.
	 */
	public String[] getOutput()
	{
		return m_output;
	}  // getOutput

}  // ReloadListenerResult
