package oracle.ops.mgmt.operation;

public class StartListenerResult extends OperationResult implements java.io.Serializable
{
  // Serialization version
  static final long serialVersionUID = 2231411398362887146L;


  private String []   m_output;
  private String []   m_errorMsg;

  public StartListenerResult(int exitStatus, String []output,String [] errors)
  {
       super(exitStatus);
       m_output = new String [output.length];
       for (int i=0; i<output.length; i++)
         m_output[i] = output[i];

       // Error messages are built only on a non-zero exit; on success getErrorMsg returns null and
       // errors is never read, so it may be null then.
       if (exitStatus != 0)
       {
         // Errors come first, then output: 2 errors and 3 output lines give 5 entries, errors at
         // 0-1 and output at 2-4.
         m_errorMsg = new String [errors.length+output.length];
         for (int i=0; i<errors.length; i++)
           m_errorMsg[i] = errors[i];
         for (int i=0; i<output.length; i++)
           m_errorMsg[errors.length+i] = output[i];
       }
  }

  /**
   * Gets the error messages.
   *
   * @return  String []
   */
  public String [] getErrorMsg()
  {
    return m_errorMsg;
  }


  /**
       * Returns the output of the start listener operation.
       *
       * @returns String [] containing the output of the start listener
       *     operation.
       */

   public String [] getOutput()
   {
        return m_output;
   }



}
