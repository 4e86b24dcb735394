/*
 * Result of an environment lookup: a status plus either the looked-up values or the message of the
 * failing exception; the third constructor also keeps a copy of output lines.
 */
package oracle.ops.mgmt.operation;

import java.io.Serializable;

public class GetEnvResult extends OperationResult implements Serializable {
	private String m_output[];
	private String m_envValue[];
	private String m_errorMsg = null;

	/**
	 * Only the message is kept, and a null exception throws NullPointerException.
	 */
	public GetEnvResult(int status, Exception e) {
		super(status);
		m_errorMsg = e.getMessage();
	}

	public GetEnvResult(int status, String[] envValue) {
		super(status);
		m_envValue = envValue;
	}

	public GetEnvResult(int status, String[] envValue, String[] output) {
		super(status);
		m_envValue = envValue;
		m_output = new String[output.length];
		for (int i = 0; i < output.length; i++)
			m_output[i] = output[i];
	}

	public String[] getEnvValue() {
		return m_envValue;
	}

	/**
	 * Get error message
	 * 
	 * @return String
	 */
	public String getErrorMessage() {
		return m_errorMsg;
	}

	public String[] getOutput() {
		return m_output;
	}

	static final long serialVersionUID = 5874155268849245170L;
}
