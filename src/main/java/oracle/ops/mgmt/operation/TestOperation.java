package oracle.ops.mgmt.operation;

import oracle.ops.mgmt.trace.Trace;

/**
 * This class represents a test operation.
 *
 */

public class TestOperation extends Operation implements java.io.Serializable
{
  // Serialization version
  static final long serialVersionUID = 4238709749513699407L;

    // Execute test operation in error mode
  public static final int ERROR_MODE = 1;
    // Execute test operation in exception mode
  public static final int EXCEPTION_MODE = 2;
    // Execute test operation in success mode
  public static final int SUCCESS_MODE = 3;

    // mode
  private int m_mode = SUCCESS_MODE;
  private int id = 0;


    /**
     * Constructs a new TestOperation instance.
     *
     * @param  sync    flag used to set this operation to synchronous or not
     * @param  mode    a flag determining whether the operation is successful,
     *                 fails, or throws exception.
     * @param  testId  the TestOperation identifier
     */
  public TestOperation(boolean sync, int mode, int testId)
  {
    super(sync);

    m_mode = mode;
    id = testId;
  }


  public OperationResult reject()
  {
    String [] out = new String[2];
    out[0] = "rejected operation";
    out[1] = "rejected operation";
    // A rejected operation reports exit status 0, while run reports 1.
    return new TestOperationResult(OperationResult.OPERATION_OK, out);
  }


  public OperationResult run()
  {
    System.out.println("Inside Run of TestOperation"+id);
    String [] out = new String[2];

    out[0] = new String("Just Testing"+id);
    out[1] = new String("Testing again "+id);

    // The result is built before the mode check, so the trace below runs in every mode; it carries
    // exit status 1.
    OperationResult result = new TestOperationResult(OperationResult.OPERATION_FAILED,out);

    Trace.out("Finished running operation " + out[0]);

    // Any mode value other than EXCEPTION_MODE or ERROR_MODE, including unknown ones, falls
    // through to success.
    if (m_mode == EXCEPTION_MODE)
    {
      Trace.out("TestOperation: Dying "+Thread.currentThread());
      throw new java.lang.IllegalArgumentException("Just Checking for Exceptions");
    }
    else if (m_mode == ERROR_MODE)
    {
      // InternalError is an Error, not an Exception, so handlers catching Exception do not stop
      // it.
      throw new InternalError();
    }
    else
    {
      Trace.out("Succcessful execution");
    }

    return result;
  }


    public void setSynchronized(boolean sync)
    {
    }


}
