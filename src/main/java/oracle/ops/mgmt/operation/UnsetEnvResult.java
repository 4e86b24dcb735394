package oracle.ops.mgmt.operation;

public class UnsetEnvResult extends OperationResult implements java.io.Serializable
{
	static final long serialVersionUID = 5874155268849245170L;

  private String []        m_output;

  // error message
  private String    m_errorMsg;

  /**
   * Each constructor fills at most one of output and error message, leaving the other null; this
   * one leaves both null.
   */
  public UnsetEnvResult(int  exitStatus)
  {
       super(exitStatus);
  }
    
    public UnsetEnvResult(int    exitStatus,
                        Exception e)
    {
        super(exitStatus);
        // e must not be null; its message, which may itself be null, becomes the error message.
        m_errorMsg = e.getMessage();
    }

  public UnsetEnvResult(int    exitStatus,
			   String [] output)
  {
       super(exitStatus);
       m_output = new String [output.length];
       for (int i = 0; i < output.length; i++)
         m_output[i] = output[i];
  }

  /**
       * Returns the output of the unset env operation.
       *
       * @returns String [] containing the output of the unset env
       *     operation.
       */

   public String [] getOutput()
   {
        return m_output;
   }
  
    /**
         * Gets the error message
         *
         * @return error message
         */
    public String getErrorMessage()
    {
        return m_errorMsg;
    }

}
