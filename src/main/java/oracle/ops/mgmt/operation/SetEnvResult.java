/*
 * Holds the status of an environment-setting request with either copied output lines or a failing
 * exception's message; fields the chosen constructor does not set stay null.
 */
package oracle.ops.mgmt.operation;

import java.io.Serializable;

public class SetEnvResult extends OperationResult
	implements Serializable 
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = 5874155268849245170L;
	
	private String[]  m_output;
	private String    m_errorMsg;

	public SetEnvResult(int status)
	{
		super(status);		
	}

	public SetEnvResult(int status,String[] output)
	{
		super(status);		
		// Copying each element keeps later changes to the caller's array out of this result.
		m_output = new String[output.length];
		for ( int i=0; i<output.length; i++) {
			m_output[i] = output[i];
		}
	}
	
	public SetEnvResult(int status,Exception et)
	{
		super(status);		
		m_errorMsg = et.getMessage();
	}

	public String[] getOutput()
	{
		return m_output;
	}

	public String getErrorMessage()
	{
		return m_errorMsg;
	}

}
