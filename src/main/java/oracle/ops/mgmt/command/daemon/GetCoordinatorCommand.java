/*
 * Asks the native system for the coordinator of a named group and keeps the returned result so the
 * caller can read the node name after execute. execute reports true only when a result came back
 * and its status is set, and getCoordinatorName reads that stored result, so it depends on execute
 * having run first.
 */
package oracle.ops.mgmt.command.daemon;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.daemon.OPSMDaemonResult;
import oracle.ops.mgmt.trace.Trace;

public class GetCoordinatorCommand extends Command
{
  private String m_groupName = null;
  private OPSMDaemonResult m_opsmDaemonResult = null;

  public GetCoordinatorCommand (String groupName)
  {
    m_groupName = groupName;
  }

  public boolean execute()
  {
    Trace.out("In Execute function of GetCoordinatorCommand");

    OPSMDaemonResult result = null;
    try
    {
      m_opsmDaemonResult = nativeSystem.getCoordinatorName(m_groupName);
    }
    catch (Exception e)
    {
      Trace.out("GetCoordinatorCommand.execute:Exception  calling native system " + e);
    }

    if (m_opsmDaemonResult == null)
      return false;

    if(m_opsmDaemonResult.getStatus())
      return true;
    else
      return false;
  }

  public String getCoordinatorName()
  {
    return m_opsmDaemonResult.getNodeName();
  }
}
