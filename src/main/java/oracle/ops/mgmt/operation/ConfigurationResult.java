package oracle.ops.mgmt.operation;

import java.io.Serializable;

/**
 * Result of configuration operation
 * <p>
 * <br>
 * INTERNAL ONLY <br>
 * 
 * @see AddConfigurationOperation
 */

public class ConfigurationResult extends OperationResult implements Serializable {
	private String m_errorMsg = null;

	/**
	 * Constructor for successful operation
	 * <p>
	 * <br>
	 * INTERNAL ONLY <br>
	 * 
	 * @param status
	 *            Success or Failure
	 */
	public ConfigurationResult(int status) {
		super(status);
	}

	/**
	 * Constructor for failed operation
	 * <p>
	 * <br>
	 * INTERNAL ONLY <br>
	 * 
	 * @param status
	 *            Success or Failure
	 * @param errorMsg
	 *            Error message
	 */
	public ConfigurationResult(int status, String errorMsg) {
		super(status);
		m_errorMsg = errorMsg;
	}

	/**
	 * Get error message
	 * 
	 * @return String
	 */
	public String getErrorMessage() {
		return m_errorMsg;
	}

	static final long serialVersionUID = -3690121354056212377L;
} // end of ConfigurationResult
