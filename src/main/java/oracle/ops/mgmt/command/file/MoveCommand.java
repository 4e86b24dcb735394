/*
 * Moves or renames a file on one node through the native system and returns the status of a
 * CommandResult built from the native status string.
 */
package oracle.ops.mgmt.command.file;

import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

public class MoveCommand extends FileCommand
{
	private String temp1;


	public MoveCommand(String sourceNode, String sourceFile, String destFile)
	{
		this.sourceFile   = sourceFile;
		this.sourceNode   = sourceNode;
		this.destFile	  = destFile;
	}

	public boolean execute()
	{
		Trace.out("MoveCommand.execute: Execute function of MoveCommand");

		String statusString = null;
		try
		{
			// sourceNode serves as the node for both names, and destNode is not passed.
			statusString = nativeSystem.moveFile(sourceNode, sourceFile, destFile);
		}
		catch(Exception e)
		{
			Trace.out("MoveCommand.execute:Exception calling native system");
		}

		// A thrown exception leaves statusString null, and the result is still built from it.
		commandResult = new CommandResult(statusString);

		if (commandResult == null)
			return false;

		boolean commandResultStatus = commandResult.getStatus();
		if (commandResultStatus)
			return true;
		else
			return false;
	}


} // end of class
