package oracle.ops.mgmt.command;

import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;

/**
 * Base of all commands. It records the constructing thread, owns its own StatusLogger and
 * NativeSystem, and by default reports failure for prepare, commit and abort.
 */
public abstract
class Command
{
  protected final static String LOCALNODE = "localnode";

  protected boolean m_success = false;

  protected NativeSystem nativeSystem;

  private StatusLogger m_statusLogger;

  protected CommandResult commandResult;

  /**
   * Transaction phase. It stays 0 until a decorator sets it: 1 prepare, 2 commit, 3 abort, as
   * CommandFactory maps them.
   */
  private int m_phase = 0;

  private Thread m_ownerThread;

  private Exception m_exception = null;

  public Command ()
  {
    // This is the thread that built the command, which need not be the thread that later executes
    // it.
    m_ownerThread = Thread.currentThread();
    m_statusLogger = new StatusLogger();
    nativeSystem = (new SystemFactory()).CreateSystem();
  }

  public abstract boolean execute ();

  /**
   * Subclasses without transactional support inherit false here, as for prepare and commit, so a
   * transactional step on them reports failure.
   */
  protected
  boolean abort ()
  {
    return false;
  }

  protected
  boolean commit ()
  {
    return false;
  }
  
  /**
   * This is used by the various decorator commands to get the owned Command
   * within their implementation of execute() 
   */  
  public Command getCommand ()
  {
    return this;
  }
  
  /**
   * Returns the result after the execution of this Command
   *
   * @return CommandResult the result of the command execution 
   */
  public CommandResult getCommandResult ()
  {
    return commandResult;
  }
  
  public Exception getException()
  {
    return m_exception;
  }

  public
  Thread getOwnerThread ()
  {
    return m_ownerThread;
  }
  
  /**
   * This is used by the Commands to get the transaction phase of the Command
   * instance.
   *
   * @return int Current Transaction phase of this command
   */
  public
  int getPhase ()
  {
    return m_phase;
  }

  public boolean getStatus()
  {
    return m_success;
  }

  public StatusLogger getStatusLogger ()
  {
    return m_statusLogger;
  }

  protected
  boolean prepare ()
  {
    return false;
  }

  public
  void setException (Exception ex)
  {
    m_exception = ex;
  }

  /**
   * This is used by the Commands to set Transaction Phase in the Command
   * instance.
   *
   * @param phase Phase of the Transaction
   */
  public
  void setPhase ( int phase )
  {
    m_phase = phase;
  }

  /**
   * This is used by the Commands to set status (Success or Failure)
   * of the Command execution.
   *
   * @param status Status of Command execution
   */
  public
  void setStatus ( boolean status )
  {
    m_success = status;
  }
 }
