package oracle.ops.mgmt.operation;

import java.io.Serializable;

/**
 * Result of check listener operation
 * <p>
 * <br>
 * INTERNAL ONLY <br>
 * <p>
 * 
 * @see CheckListenerOperation
 */

public class CheckListenerResult extends OperationResult implements Serializable {
	private int m_runningStatus = 0;
	private String m_errorMsg = null;

	/**
	 * Constructor
	 * 
	 * @param status
	 *            Success or failure
	 * @param runningStatus
	 *            Running status of the listener
	 * @param errorMsg
	 *            Failure description, kept only when status is not 0
	 */
	public CheckListenerResult(int status, int runningStatus, String errorMsg) {
		super(status);
		m_runningStatus = runningStatus;
		if (status != 0)
			m_errorMsg = errorMsg;
	}

	/**
	 * Get error message
	 * 
	 * @return String
	 */
	public String getErrorMsg() {
		return m_errorMsg;
	}

	/**
	 * Get running status of listener
	 * 
	 * @return int
	 */
	public int getRunningStatus() {
		return m_runningStatus;
	}

	static final long serialVersionUID = -7228899853308518997L;
} // end of CheckListenerResult
