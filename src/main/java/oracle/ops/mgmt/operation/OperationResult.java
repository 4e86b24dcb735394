package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;

/**
 * The base class for all operation results.
 *
 */

public class OperationResult
	implements Serializable 
{
        /**
         * This is always a fresh default Version. No constructor or setter here replaces it, so
         * getVersion is independent of the operation's version.
         */
        private Version m_myVersion = new Version();
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -4232326038046543560L;
	
	/// Succesful end of operation (no error):
	public static final int OPERATION_OK = 0;

	/// Operation aborted (should usually examine operation exception?):
	public static final int OPERATION_FAILED = 1;

	/// Operation failed with an exception on server (should resubmit operation?):
	public static final int OPERATION_EXCEPTION = 2;

	// private members
	private int m_status;
	/**
	 * Null unless setException is called.
	 */
	private Exception m_operationException;
	
	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Used by classes extending <code>OperationResult</code> even though the
	 * class is not abstract to allow instantiation as a strict
	 * <code>OperationResult</code>.
	 * 
	 * @param status Indicates the success of the operation.
	 */
	///////////////////////////////////////////////////////////////////////////////
	public OperationResult (int status)
  {
    // Any int is accepted. Values other than the three constants are not rejected.
    m_status = status;
  }


	/**
	 * Retrieves the exception object (if any) from the server.
	 * 
	 * @return the <code>Exception</code> from the corresponding operation.
	 */
	public Exception getException()
	{
		return (m_operationException);
	}

	/**
	 * Retrieves completion code from server.
	 * 
	 * @return the <code>int</code> upon completion.
	 */
	public int getStatus()
	{
		return (m_status);
	}

  
  /*
   * return version
   * 
   */
  public Version getVersion()
  {
    return (m_myVersion);
  }

	/**
	 * Returns whether the operation was successful.
	 * 
	 * @return the <code>Boolean</code> upon completion.
	 */
	public boolean succeeded()
	{
		// Only OPERATION_OK counts as success. OPERATION_FAILED and OPERATION_EXCEPTION both
		// report false.
		return (m_status == OPERATION_OK);
	}

	/**
	 * Sets up the exception status
	 * 
	 * @param th  the <code>Exception</code> for this object.
	 */
	public void setException(Exception th)
	{
		m_operationException = th;
    }
    
	/**
	 * Sets up the status flag for this object.
	 * 
	 */
	public void setStatus(int status)
	{
		m_status = status;
    }
}
