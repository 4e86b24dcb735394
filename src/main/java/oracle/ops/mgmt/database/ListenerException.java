/*
 * ParallelServerException subtype that may carry a command exit value or an extra error string,
 * each set only by its own constructor.
 */
package oracle.ops.mgmt.database;

/** Encapsulates a listener error.
 */
public class ListenerException extends ParallelServerException {

	private String m_errorStrings = null;

	/**
	 * Stays 0 unless the (int, String) constructor is used.
	 */
	private int m_haCmdExitValue;

	public ListenerException() {
	}

	public ListenerException(int exitVal, String s) {
		super(s);
		m_haCmdExitValue = exitVal;
	}

	public ListenerException(String s) {
		super(s);
	}

	public ListenerException(String s, String error) {
		super(s);
		m_errorStrings = error;
	}

	public String getErrorMessage() {
		return m_errorStrings;
	}

	public int getHACmdExitVal() {
		return m_haCmdExitValue;
	}
}
