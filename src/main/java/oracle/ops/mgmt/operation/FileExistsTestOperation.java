package oracle.ops.mgmt.operation;

import java.io.File;
import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.trace.Trace;

/**
 * Test if a file exists operation class.<br>
 * <br>
 * INTERNAL ONLY<br>
 * 
 * @see OperationResult
 */
public class FileExistsTestOperation extends Operation implements Serializable {
	private String m_nodeName;
	private String m_pathName;

	/**
	 * Constructor<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @param pathName
	 *            path of the file
	 */
	public FileExistsTestOperation(String nodeName, String pathName) {
		super(true);
		m_nodeName = nodeName;
		m_pathName = pathName;

	}

	/**
	 * Constructor
	 * <p>
	 * <br>
	 * INTERNAL ONLY <br>
	 * 
	 * @param nodeName
	 *            Node name
	 * @param pathName
	 *            Path name
	 * @param ver
	 *            Version
	 */
	public FileExistsTestOperation(String nodeName, String pathName, Version ver) {
		super(ver);
		m_nodeName = nodeName;
		m_pathName = pathName;

	}

	/**
	 * Get the node name<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @return String
	 */
	public String getNodeName() {
		return m_nodeName;
	}

	/**
	 * Get the path name<br>
	 * 
	 * @return String
	 */
	public String getPathName() {
		return m_pathName;
	}

	/**
	 * Check if the specified file exists.<br>
	 * <br>
	 * INTERNAL ONLY<br>
	 * 
	 * @return OperationResult object
	 */
	public OperationResult run() {
		OperationResult resultst = null;
		try {
			File file = new File(m_pathName);
			boolean exists = file.exists();
			Trace.out("File " + m_pathName + " existence status is " + exists);
			if (exists)
				resultst = new OperationResult(OperationResult.OPERATION_OK);
			else
				resultst = new OperationResult(OperationResult.OPERATION_FAILED);
		}
		catch (Exception e) {
			resultst = new OperationResult(OperationResult.OPERATION_FAILED);
			resultst.setException(e);
		}
		Trace.out("TestFileOperationResult is " + resultst.getStatus());
		return resultst;
	}

	static final long serialVersionUID = 1888487687004200326L;
} // end of FileExistsTestOperation
