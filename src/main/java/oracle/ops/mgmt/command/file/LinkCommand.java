/*
 * Links a file on a source node to a destination name through the native system. It logs the
 * status string and returns the status of a CommandResult built from it, and only the source node
 * is set, because linkFile takes one node and two names.
 */
package oracle.ops.mgmt.command.file;

import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

public class LinkCommand extends FileCommand
{
	public LinkCommand(String sourceNode, String sourceFile, String destFile)
	{
		this.sourceNode		= sourceNode;
		this.sourceFile		= sourceFile;
		this.destFile		= destFile;
	}

	public boolean execute()
	{
                Trace.out("In Execute function of LinkCommand");

                String statusString = null;
                try
                {
				statusString = nativeSystem.linkFile(sourceNode, sourceFile, destFile);
         		getStatusLogger().log(this, statusString);
                }
                catch(Exception e)
                {
                        Trace.out("LinkCommand.execute:Exception calling native system");
                }

        // Reached with a null statusString when linkFile throws, since the catch only traces.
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
