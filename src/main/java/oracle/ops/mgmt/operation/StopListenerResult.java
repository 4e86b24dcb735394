package oracle.ops.mgmt.operation;

/**
     *  This is the stop listener operation result
     *
     */

  public class StopListenerResult extends OperationResult implements java.io.Serializable
  {
     // Serialization version
    static final long serialVersionUID = -8290762239765873805L;

    private String []      m_output;
    private String []      m_errorMsg;

    public StopListenerResult(int exitStatus, String []output, String [] errors)
    {
         super(exitStatus);
         // output must not be null; its entries are copied into a new array.
         m_output = new String [output.length];
         for (int i = 0; i < output.length; i++)
           m_output[i] = output[i];

         // On a zero exit m_errorMsg stays null and errors is never read, so it may then be null.
         if (exitStatus != 0)
         {
           // Errors first, then output: with 1 error and 4 output lines the array holds 5 entries,
           // the error at 0 and output at 1-4.
           m_errorMsg = new String [errors.length+output.length];
           for (int i = 0; i < errors.length; i++)
             m_errorMsg[i] = errors[i];
           for (int i = 0; i < output.length; i++)
             m_errorMsg[errors.length+i] = output[i];
         }
    }

    /**
     * Gets the error message.
     *
     * @return  String []
     */
    public String [] getErrorMsg()
    {
      return m_errorMsg;
    }


    /**
         * Returns the output of the stop listener operation.
         *
         * @returns String [] containing the output of the stop listener
         *     operation.
         */

     public String [] getOutput()
     {
          return m_output;
     }



  }
