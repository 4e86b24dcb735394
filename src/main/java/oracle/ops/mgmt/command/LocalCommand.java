/*
 * Runs an Operation in the current thread: execute calls its run() and keeps the result for
 * getOperationResult().
 */
package oracle.ops.mgmt.command;

import oracle.ops.mgmt.operation.Operation;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

public
class LocalCommand
  extends Command
{
  private Operation m_operation;

  private OperationResult m_operationResult;

  public LocalCommand ( Operation op )
  {
    super();

    m_operation = op;
  }

  public boolean execute ()
  {
    Trace.out("LocalCommand.execute: Calling run method");

    // The result is not checked, so execute returns true whatever run() yields; only an exception
    // thrown by run() keeps it from returning.
    m_operationResult = m_operation.run();

    Trace.out("LocalCommand.execute: Returned from run method");

    return true;
  }

  /**
   * Returns the encapsulated Operation
   */
  public
  Operation getOperation ()
  {
    return m_operation;
  }

  /**
   * Returns the encapsulated OperationResult after execution
   */
  public
  OperationResult getOperationResult ()
  {
    // Null until execute has run.
    return m_operationResult;
  }
}
