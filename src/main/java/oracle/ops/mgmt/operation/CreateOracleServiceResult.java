/*
 * Holds a status code and its own copy of an output-line array; getOutput hands back that internal
 * array rather than a copy.
 */
package oracle.ops.mgmt.operation;

import java.io.Serializable;

public class CreateOracleServiceResult extends OperationResult implements Serializable {
	private String m_output[];

	public CreateOracleServiceResult(int status, String output[]) {
		super(status);
		// A null output array throws NullPointerException here.
		m_output = new String[output.length];
		for (int i = 0; i < output.length; i++) {
			m_output[i] = output[i];
		}
	}

	public String[] getOutput() {
		return m_output;
	}

	static final long serialVersionUID = 5874155268849245170L;
}
