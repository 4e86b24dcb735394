package oracle.ops.mgmt.command.file;

import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/*
This is a wrapper class for the rm native library. The sequence of steps
will be
  Constructor
  execute
*/


public class RemoveCommand extends FileCommand
{
	/**
	 * Backup of destFile on destNode, named in prepare. abort and commit need prepare to have run
	 * first.
	 */
	private String temp1;

	public RemoveCommand(String destNode, String destFile)
	{
		this.destNode	= destNode;
		this.destFile	= destFile;
	}

	/**
	 * Deletes the backup temp1 and leaves destFile as it was. If the native call throws, it
	 * returns false.
	 */
	public boolean abort()
	{
		try
		{
			String statusString1 = nativeSystem.removeFile(destNode, temp1);

			commandResult = new CommandResult(statusString1);

			getStatusLogger().log(this, statusString1);
		}
		catch(Exception e)
		{
			commandResult = null;
			Trace.out("RemoveCommand.abort:Exception occured while calling native system");
		}

		if (commandResult == null)
		  return false;

		boolean commandResultStatus = commandResult.getStatus();
		if(commandResultStatus)
		  return true;
		else
		  return false;

	}

	/**
	 * Deletes both the backup and destFile. Only the destFile removal decides the result, and only
	 * the backup removal is logged.
	 */
	public boolean commit()
	{
		try
		{
			String statusString1 = nativeSystem.removeFile(destNode, temp1);
			String statusString2 = nativeSystem.removeFile(destNode, destFile);

			commandResult = new CommandResult(statusString2);

			getStatusLogger().log(this, statusString1);
		}
		catch(Exception e)
		{
			commandResult = null;
			Trace.out("RemoveCommand.commit:Exception occured while calling native system");
		}

		if (commandResult == null)
		  return false;

		boolean commandResultStatus = commandResult.getStatus();
		if(commandResultStatus)
		  return true;
		else
		  return false;

	}

	/**
	 * Removes destFile in one step with no backup. If the native call throws, commandResult is
	 * left unchanged.
	 */
	public boolean execute()
	{
		Trace.out("In Execute function of RemoveCommand");

		try
		{
		    String statusString = nativeSystem.removeFile(destNode, destFile);

		    commandResult = new CommandResult(statusString);
		    getStatusLogger().log(this, statusString);

		}
		catch(Exception e)
		{
			Trace.out("RemoveCommand.execute:Exception occured while calling native system");
		}

		if (commandResult == null)
		  return false;

		boolean commandResultStatus = commandResult.getStatus();
		if(commandResultStatus)
		  return true;
		else
		  return false;
	}

	/**
	 * Copies destFile to temp1 before anything is deleted. For example, "x.dat" in thread "T2"
	 * gives "x.dat.tmp1T2", and the thread name keeps parallel removals apart. Its spaces become
	 * '_', as the command lines that name the file are split at spaces.
	 */
	public boolean prepare()
	{
		temp1 = destFile + ".tmp1" + getOwnerThread().getName().replace(' ', '_');
		String statusString1 = null;

		try
		{
			statusString1 = nativeSystem.copyFile(destNode, destFile, destNode, temp1);

			commandResult = new CommandResult(statusString1);
			getStatusLogger().log(this, statusString1);
		}
		catch(Exception e)
		{
			Trace.out("RemoveCommand.commit:Exception occured while calling native system");
		}

		if (commandResult == null)
			return false;

 	   Trace.out("RemoveCommand:Finished Prepare Phase: return String" + statusString1);

		boolean commandResultStatus = commandResult.getStatus();
		if(commandResultStatus)
		  return true;
		else
		  return false;

	}


}
