/*
 * Decorates another Command for the commit step. Construction sets the wrapped command's phase to
 * 2, and execute calls its commit(). Phase, status and logger calls are forwarded to it.
 */
package oracle.ops.mgmt.command;

public 
class CommitCommand extends Command 
  implements Transactional
{

  private Command commitCommand;
  
  public CommitCommand ( Command cmd )
  {
    commitCommand = cmd;
    cmd.setPhase ( 2 );
  }

  public boolean execute()
  {
    // Command.commit() returns false unless the wrapped class overrides it.
    return commitCommand.commit();
  }
  
  public Command getCommand()
  {
    return commitCommand;
  }  
  
  public int getPhase ()
  {
    return commitCommand.getPhase(); 
  }

  public boolean getStatus()
  {
    return commitCommand.getStatus(); 
  }
  
  public StatusLogger getStatusLogger ()
  {
    return commitCommand.getStatusLogger();
  }

  public void setPhase ( int phase )
  {
    commitCommand.setPhase ( phase );
  }
  
  public void setStatus ( boolean status )
  {
    commitCommand.setStatus ( status );
  }
}
