/*
 * Starts a named listener on a node through the inherited native system and turns its string reply
 * into a success flag. execute passes the four stored arguments to startListener, logs the reply,
 * wraps it in a CommandResult kept in the inherited commandResult field, and returns that result's
 * status.
 */
package oracle.ops.mgmt.command.listener;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * This command encapsulates the command to start a listener.
 *
 * @see      oracle.ops.mgmt.nativesystem.NativeSystem
 */
public class StartListenerCommand extends Command
{
  private String nodeName;
  private String listenerName;
  private String oracleHome;
  private String OracleHomeName;

  public StartListenerCommand(String nodeName,String listenerName,String oracleHome, String OracleHomeName)
  {
    this.nodeName = nodeName;
    this.listenerName = listenerName;
    this.oracleHome   = oracleHome;
    this.OracleHomeName = OracleHomeName;
  }
  /**
   *
   * Executes this command
   **/

  public boolean execute()
  {
    Trace.out("In Execute function of StartListenerCommand");

    // Staying null is how a startListener exception reaches the false branch below.
    String tmpString = null;
    try
    {  
      tmpString = nativeSystem.startListener(nodeName, listenerName,oracleHome,OracleHomeName);
      // If logging throws, the reply is already stored, so it is still parsed.
      getStatusLogger().log(this, tmpString) ;
    }
    catch (Exception excp)
    {
      Trace.out("StartListenerCommand.execute:Exception calling native system");
    }
    if (tmpString == null)
    {
      Trace.out("StartListenerCommand: Result is null");
      return false;
    }
    else
    {
      Trace.out("StartListenerCommand: Before calling CommandResult");
      commandResult = new CommandResult(tmpString);
      if(commandResult == null)
      {
        Trace.out("StartListenerCommand:CommandResult is null");
        return false;
      }
      else
      {
        if(commandResult.getStatus())
        {
          return true;
        }
        else
        {
          return false;
        }
      }
    }
  }
}
