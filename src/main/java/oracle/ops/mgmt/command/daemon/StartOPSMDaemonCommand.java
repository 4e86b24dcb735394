/*
 * Starts the daemon on a given node from a given Oracle home through the native system. It logs
 * the returned status string and wraps it in a CommandResult, whose status becomes the return
 * value of execute.
 */
package oracle.ops.mgmt.command.daemon;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

public class StartOPSMDaemonCommand extends Command
{
   private  String m_nodeName,
                  m_oracleHome;

   public StartOPSMDaemonCommand(String nodeToStartDaemon, String oracleHome)
   {
      m_nodeName   =  nodeToStartDaemon;
      m_oracleHome =  oracleHome;
   }

   public boolean execute()
   {
      Trace.out("In Execute function of StartOPSMDaemonCommand");
      String statusString = null;
      try
      {
         statusString = nativeSystem.startDaemon(m_nodeName, m_oracleHome);

         getStatusLogger().log(this, statusString);
      }
      catch(Exception e)
      {
         getStatusLogger().log(this, e);
         Trace.out("StartListenerCommand.execute:Exception calling native system");
      }

      // If startDaemon threw, the exception was logged instead and statusString is still null, yet
      // the result is built from it all the same.
      commandResult = new CommandResult(statusString);

      if (commandResult == null)
         return false;

      boolean commandResultStatus = commandResult.getStatus();
      if (commandResultStatus)
        return true;
      else
        return false;
   }
}
