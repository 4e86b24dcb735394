package oracle.ops.mgmt.command.file;

import oracle.ops.mgmt.command.Command;

/**
 * Base of the commands on files and directories: a file on a source node and one on a
 * destination node, as each command needs them.
 */
public abstract class FileCommand extends Command
{
  protected String sourceNode;
  protected String sourceFile;
  protected String destNode;
  protected String destFile;
}
