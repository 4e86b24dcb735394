package oracle.ops.mgmt.operation;

import java.io.Serializable;

/**
 * A <em>simple</em> Class representing the result from an agent for a request
 * to modify a parallel server instance.  If it represents a success, that's all
 * we know;  if it represents a failure, we know why...
 *
 */

public class InstanceResult
	extends OperationResult implements Serializable
{
    
    /**
	 * class version for serialization
	 */
	static final long serialVersionUID = 423478507105320914L;

    // private members
	private String m_errorMsg;   // Error message (if any)

	
    /**
     * Creates a positive result instance.
     */
	public InstanceResult(int status)
	{
		// The message stays null in this form, so a null getErrorMessage alone does not mean
		// success; check the status.
		super(status);		
	}

    /**
     * Creates a negative result instance.
     *
     * @param errorMessage The error message
     */
	public InstanceResult(int status,String errorMessage)
	{
		// The status is not checked, so a message can come with any status.
		super(status);		
		m_errorMsg = errorMessage;
	}

    /**
     * Get the error message
     * @return the message;
     */
	public String getErrorMessage()
	{
		return m_errorMsg;
	}

}
