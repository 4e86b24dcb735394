/*
 * Decorates another Command for the abort step. Construction sets the wrapped command's phase to
 * 3, and execute runs its abort(). Phase, status and logger calls all go to the wrapped command.
 */
package oracle.ops.mgmt.command;

public
class AbortCommand extends Command
  implements Transactional
{    
  private Command abortCommand;
  
  public AbortCommand ( Command cmd )
  {
    abortCommand = cmd;
    cmd.setPhase ( 3 );
  }

  public boolean execute()
  {
    return abortCommand.abort();
  }
  
  public Command getCommand()
  {
    return abortCommand;
  }
  
  public int getPhase ()
  {
    return abortCommand.getPhase(); 
  }

  public boolean getStatus ()
  {
    return abortCommand.getStatus();
  }

  /**
   * The isSynched flag is ignored, so both overloads return the wrapped command's status.
   */
  public boolean getStatus ( boolean isSynched )
  {
    return abortCommand.getStatus(); 
  }
  
  public StatusLogger getStatusLogger ()
  {
    return abortCommand.getStatusLogger();
  }  

  public void setPhase ( int phase )
  {
    abortCommand.setPhase ( phase );
  }
  
  public void setStatus ( boolean status )
  {
    abortCommand.setStatus ( status );
  }
  
}
