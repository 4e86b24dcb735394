package oracle.ops.mgmt.operation;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import oracle.ops.mgmt.trace.Trace;

/**
 * Exec operation class.
 * <p>
 * <br>
 * INTERNAL ONLY <br>
 * 
 * @see OperationResult
 */
public class ExecOperation extends Operation implements Serializable {
	private String m_execString = null;

	/**
	 * Construct an ExecOperation
	 * <p>
	 * <br>
	 * INTERNAL ONLY <br>
	 * 
	 * @param execString
	 *            Exec string
	 */
	public ExecOperation(String execString) {
		super(true);
		m_execString = execString;
	}

	/**
	 * Get the exec string.
	 * <p>
	 * <br>
	 * INTERNAL ONLY <br>
	 * 
	 * @return String
	 */
	public String getExecString() {
		return m_execString;
	}

	/**
	 * Implement Operation.run()<br>
	 * INTERNAL ONLY
	 * 
	 * @return OperationResult object
	 */
	public OperationResult run() {
		Process process = null;
		Runtime runtime = Runtime.getRuntime();
		int exitStatus;

		try {
			process = runtime.exec(m_execString);
		}
		catch (IOException exception) {
			// Some unrecoverable error occurred
			Trace.out("ExecOperation: Could not create process for executing " + m_execString);
			OperationResult operationStatus = new OperationResult(OperationResult.OPERATION_FAILED);
			operationStatus.setException(exception);
			return operationStatus;
		}

		// Consume the process output so the child never blocks on a full pipe
		try {
			process.getOutputStream().close();
		}
		catch (IOException exception) {
			Trace.out("ExecOperation: Could not close process input for " + m_execString);
		}
		drainStream(process.getInputStream());
		drainStream(process.getErrorStream());

		// Wait for process to complete
		try {
			exitStatus = process.waitFor();
		}
		catch (InterruptedException exception) {
			Trace.out("ExecOperation: Current thread has been interrupted");
			OperationResult operationStatus = new OperationResult(OperationResult.OPERATION_FAILED);
			operationStatus.setException(exception);
			return operationStatus;
		}

		// A non-zero exit status is a failure
		OperationResult operationStatus;
		if (exitStatus == 0) {
			Trace.out("ExecOperation: " + m_execString + " was executed to fine!");
			operationStatus = new OperationResult(OperationResult.OPERATION_OK);
		}
		else {
			Trace.out("ExecOperation: " + m_execString + " exited with exitStatus " + exitStatus);
			operationStatus = new OperationResult(OperationResult.OPERATION_FAILED);
		}
		return operationStatus;
	}

	private static void drainStream(final InputStream in) {
		Thread reader = new Thread() {
			public void run() {
				byte[] buf = new byte[4096];
				try {
					while (in.read(buf) != -1) {
					}
				}
				catch (IOException exception) {
				}
				finally {
					try {
						in.close();
					}
					catch (IOException exception) {
					}
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	static final long serialVersionUID = 1888487687004200326L;
} // end of ExecOperation
