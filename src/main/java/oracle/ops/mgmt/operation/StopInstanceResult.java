package oracle.ops.mgmt.operation;

public class StopInstanceResult extends OperationResult implements java.io.Serializable
{
  // Serialization version
  static final long serialVersionUID = -5837728918433060833L;

  private String []      m_output;

  public StopInstanceResult(int      exitStatus,
                            String []   output)
  {
       super(exitStatus);

       // Copies the caller's array so later changes to it leave the result unchanged; a null
       // output throws NullPointerException.
       m_output = new String [output.length];
       for (int i = 0; i < output.length; i++)
       {
         m_output[i] = output[i];
       }
  }

  /**
  * Returns the output of the stop instance operation.
  *
  * @return String [] containing the output of the stop instance
  * operation.
  */

  public String [] getOutput()
  {
        return m_output;
   }

}
