/*
 * Decorates another Command for the prepare step. Construction sets the wrapped command's phase to
 * 1, and execute calls its prepare(). The other accessors forward to the wrapped command.
 */
package oracle.ops.mgmt.command;

public 
class PrepareCommand extends Command
  implements Transactional
{
  private Command prepareCommand;
  
  public PrepareCommand ( Command cmd )
  {
    prepareCommand = cmd;
    // Because the phase is set here, getPhase() on either object reports 1 right after wrapping.
    cmd.setPhase ( 1 );
  }

  public boolean execute()
  {
    return prepareCommand.prepare();
  }
  
  public Command getCommand()
  {
    return prepareCommand;
  }
  
  public int getPhase ()
  {
    return prepareCommand.getPhase(); 
  }

  public boolean getStatus()
  {
    return prepareCommand.getStatus(); 
  }


  public StatusLogger getStatusLogger ()
  {
    return prepareCommand.getStatusLogger();
  }

  public void setPhase ( int phase )
  {
    prepareCommand.setPhase ( phase );
  }
  
  public void setStatus ( boolean status )
  {
    prepareCommand.setStatus ( status );
  }
}
