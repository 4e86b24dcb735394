package oracle.ops.mgmt.operation;

public class TestOperationResult extends OperationResult implements java.io.Serializable
{
  // Serialization version
  static final long serialVersionUID = 13999823581382100L;


  private String []      m_output;

  public TestOperationResult(int exitStatus, String []output)
  {
       super(exitStatus);
       // Copies the caller's array into a new one; a null output throws NullPointerException.
       m_output = new String [output.length];
       for (int i = 0; i < output.length; i++)
         m_output[i] = output[i];
  }

  /**
       * Returns the output of the test operation.
       *
       * @returns String [] containing the output of the test
       *     operation.
       */

  public String [] getOutput()
  {
        return m_output;
   }



}
