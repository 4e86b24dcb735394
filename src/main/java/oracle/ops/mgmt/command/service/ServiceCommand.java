package oracle.ops.mgmt.command.service;

import oracle.ops.mgmt.command.Command;

/**
 * Base of the commands on the operating system's services of a node.
 */
public abstract class ServiceCommand extends Command
{
  protected String serviceName;
  protected String nodeName;
  protected String exeLocation;
}
