package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.database.ParallelServerConfig;

/**
 * Result of get configuration operation <br>
 * <br>
 * INTERNAL ONLY<br>
 * 
 * @see GetConfigurationOperation
 */

public class GetConfigurationResult extends OperationResult implements Serializable {
	private ParallelServerConfig m_opsConfig = null;
	private String m_errorMsg = null;

	/**
	 * Constructor for failed operation
	 * 
	 * @param status
	 *            Success or Failure
	 * @param errorMsg
	 *            Error message
	 */
	public GetConfigurationResult(int status, String errorMsg) {
		super(status);
		m_opsConfig = null;
		m_errorMsg = errorMsg;
	}

	/**
	 * Constructor for successful operation
	 * 
	 * @param status
	 *            Success or Failure
	 * @param config
	 *            Parallel server configuration
	 */
	public GetConfigurationResult(int status, ParallelServerConfig config) {
		super(status);
		m_opsConfig = config;
		m_errorMsg = null;
	}

	/**
	 * Get error message
	 * 
	 * @return String
	 */
	public String getErrorMessage() {
		return m_errorMsg;
	}

	/**
	 * Get parallel server configuration
	 * 
	 * @return ParallelServerConfig
	 */
	public ParallelServerConfig getResult() {
		return m_opsConfig;
	}

	static final long serialVersionUID = -5025912808503877925L;
} // end of GetConfigurationResult
