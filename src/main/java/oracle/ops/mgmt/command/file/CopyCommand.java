package oracle.ops.mgmt.command.file;

import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/*
  This is a wrapper class for the copy native library. The sequence of steps
  is as follows:
    Constructor
    execute

*/

public class CopyCommand extends FileCommand
{
  /**
   * temp1 holds the old destination file and temp2 the staged new copy, both on destNode. prepare
   * sets them, so abort and commit must follow prepare.
   */
  private String temp1, temp2;

  public CopyCommand(String sourceNode, String sourceFile, String destNode, String destFile)
  {
    this.sourceNode   = sourceNode;
    this.sourceFile   = sourceFile;
    this.destNode     = destNode;
    this.destFile     = destFile;
  }

  /**
   * Undoes prepare by moving the saved original from temp1 back to destFile and then deleting the
   * staged temp2. Status strings are only logged, so false comes only from an exception.
   */
  protected boolean abort()
  {
    String rename_result = null, rm_result = null;
    Trace.out("Abort phase of copy");
    try
    {
      rename_result = nativeSystem.moveFile(destNode, temp1, destFile);
      getStatusLogger().log(this, rename_result);

      rm_result     = nativeSystem.removeFile(destNode, temp2);
      getStatusLogger().log(this, rm_result);
    }
    catch (Exception e)
    {
      Trace.out("CopyCommand.abort: Exception occurred in abort");
      return false;
    }

    Trace.out("Returning true in Abort");
      return true;
  }

  /**
   * Moves the staged temp2 onto destFile, then deletes the saved temp1. If that move fails, it
   * returns before the removal, so temp1 is still there for abort.
   */
  protected boolean commit()
  {
      String rename_result = null, rm_result  = null;

      try
      {
        Trace.out("CopyCommand.commit:Trying to move file");
        rename_result = nativeSystem.moveFile(destNode, temp2, destFile);
      }
      catch (Exception e)
      {
        Trace.out("CopyCommand.commit:Execption in moving file in Commit Phase");
        return false;
      }

      getStatusLogger().log(this, rename_result);

      commandResult = new CommandResult(rename_result);
      if (commandResult.getStatus() == false)
      {
        Trace.out("Commit Failed..sending false");
        return false;
      }

      try
      {
        rm_result = nativeSystem.removeFile(destNode, temp1);
        getStatusLogger().log(this, rm_result);
      }
      catch (Exception e)
      {
        Trace.out("CopyCommand.commit: Exception in removing file");
        return false;
      }

      Trace.out("Successfully finished commit");

      commandResult = new CommandResult(rm_result);
      if (commandResult == null)
        return false;
      boolean commandResultStatus = commandResult.getStatus();
      if (commandResultStatus)
        return true;
      else
        return false;
  }  // end commit

  /**
   * Copies straight to destFile, without the temp files that prepare uses.
   */
  public boolean execute()
  {
    String statusString = null;

    try
    {
     statusString = nativeSystem.copyFile(sourceNode, sourceFile, destNode, destFile);
      getStatusLogger().log(this, statusString);
    }

    catch(Exception e)
    {
        Trace.out("CopyCommand.execute:Exception occured while calling native system");
        return false;
    }
    Trace.out("CopyCommand.execute: native copyFile returns `" + statusString + "\'");
    commandResult = new CommandResult(statusString);

    if (commandResult == null)
    {
      return false;
    }

    boolean commandResultStatus = commandResult.getStatus();
    if (commandResultStatus)
       return true;
    else
      return false;

  }    // end of execute()

  /**
   * Temp names end in the owner thread's name, so parallel commands on one file do not collide;
   * its spaces become '_', as the command lines that name the files are split at spaces.
   * For example, destFile "a.ora" in thread "T1" gives temp1 "a.ora.tmp1T1". temp2 is named after
   * sourceFile but created on destNode.
   */
  protected boolean prepare()
  {
    Trace.out("In the prepare phase of copy");
    temp1 = destFile + ".tmp1" + getOwnerThread().getName().replace(' ', '_');
    temp2 = sourceFile + ".tmp2" + getOwnerThread().getName().replace(' ', '_');
    String statusString = null;
    String copyResult = null;

    // Moving the destFile to temp1 for safekeeping, so that if
    //  there are crashes during the commit phase, we still have
    //  something for safety.
    statusString = nativeSystem.moveFile(destNode, destFile, temp1);
    getStatusLogger().log(this, "Prepare Phase: Copying file " + sourceNode + ": " + sourceFile
                                       + " " + destNode + ": " + temp2);
    // Copying the source to temp2. We do not want to copy to the destination straight away
    //   just in case there are failures, or aborts. If any failure or abort, just remove
    //   temp2 and do a moveFile of temp1 to the destination file.
    try
    {
      copyResult = nativeSystem.copyFile(sourceNode, sourceFile, destNode, temp2);
    }
    catch (Exception e)
    {
      Trace.out("CopyCommand.prepare: Exception while calling copy");
      return false;
    }
    getStatusLogger().log(this, copyResult);

    // The returned status comes from the move of destFile to temp1. The copy result is only
    // logged.
    commandResult = new CommandResult(statusString);
    if (commandResult == null)
      return false;

    boolean commandResultStatus = commandResult.getStatus();
    if (commandResultStatus)
       return true;
    else
      return false;

  } // end of prepare()

}
