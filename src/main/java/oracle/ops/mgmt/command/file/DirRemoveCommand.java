/*
 * Removes a directory on a node through the native system, recursively or not according to the
 * flag. execute returns the status of a CommandResult built from the native status string, which
 * is not passed to the status logger.
 */
package oracle.ops.mgmt.command.file;

import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

public class DirRemoveCommand extends FileCommand
{
        /**
         * True selects removeDirRecurse and false selects removeDir.
         */
        boolean recurseFlag;

        public DirRemoveCommand(String destNode,
                                                        String destFile, boolean flag)
        {
                this.destNode   = destNode;
                this.destFile   = destFile;
                this.recurseFlag = flag;
        }

        public boolean execute()
        {
                Trace.out("In Execute function of DirRemoveCommand" + recurseFlag);

                String statusString = null;
                try
                {
                        if (!recurseFlag)
                                statusString = nativeSystem.removeDir(destNode, destFile);
                        else
                                statusString = nativeSystem.removeDirRecurse(destNode, destFile);
                }
                catch(Exception e)
                {
                        Trace.out("DirRemoveCommand.execute:Exception calling native system");
                }

        // Built even when the native call threw, in which case statusString is null.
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
