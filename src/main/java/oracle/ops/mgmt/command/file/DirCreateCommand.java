/*
 * Creates a directory on a node through the native system, one level or recursively depending on
 * the flag given at construction. execute returns the status of a CommandResult built from the
 * native status string.
 */
package oracle.ops.mgmt.command.file;

import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

public class DirCreateCommand extends FileCommand
{
        /**
         * True selects createDirRecurse and false selects createDir; the field is package-private,
         * so classes in this package can change it before execute.
         */
        boolean recurseFlag;

        public DirCreateCommand(String destNode,
                                                        String destFile, boolean flag)
        {
                this.destNode   = destNode;
        this.destFile   = destFile;
                this.recurseFlag = flag;
        }

        public boolean execute()
        {
                Trace.out("In Execute function of DirCreateCommand"  + recurseFlag);

                String statusString = null;
                try
                {
                        if (!recurseFlag)
                                statusString = nativeSystem.createDir(destNode, destFile);
                        else
                                statusString = nativeSystem.createDirRecurse(destNode, destFile);

                        getStatusLogger().log(this, statusString);
                }
                catch(Exception e)
                {
                        Trace.out("DirCreateCommand.execute:Exception calling native system");
                }

        // When the native call throws, only a trace is written and statusString is still null, so
        // the result is built from null instead of returning early.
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
