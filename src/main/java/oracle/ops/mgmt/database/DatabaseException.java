package oracle.ops.mgmt.database;

import java.util.Enumeration;
import java.util.Vector;

/** An operation has failed involving an entire database,
 *  return a vector of failures in the instances.
 */
public class DatabaseException extends ParallelServerException {

	/**
	 * The three-argument constructor and setFailures store the given Vector itself; if that is
	 * null, addFailure and getFailureEnumerator throw NullPointerException.
	 */
	private Vector m_failures;

	public DatabaseException() {
		super("");
		m_failures = new Vector(10);
	}

	public DatabaseException(String s) {
		super(s);
		m_failures = new Vector(10);
	}

	public DatabaseException(String s, java.util.Vector failures) {
		super(s);
		m_failures = failures;
	}

	public void addFailure(InstanceFailure failure) {
		m_failures.addElement(failure);
	}

	public Enumeration getFailureEnumerator() {
		return m_failures.elements();
	}

	public Vector getFailures() {
		return m_failures;
	}

	public void setFailures(Vector failures) {
		m_failures = failures;
	}
}
