/*
 * Fetches, through the supplied ClusterUtil, the names of the live daemons in a group and keeps
 * them for getLiveDaemons. execute records the exception and returns false when the lookup throws,
 * and returns true otherwise.
 */
package oracle.ops.mgmt.command.daemon;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.trace.Trace;

public class GetLiveDaemonCommand extends Command
{
  private ClusterUtil m_clusterUtil = null;
  private String[] m_liveDaemons = null;
  private String m_groupName = null;


  public GetLiveDaemonCommand(String groupName, ClusterUtil clusterUtil)
  {
    m_groupName = groupName;
    m_clusterUtil = clusterUtil;
  }

  public boolean execute()
  {
    Trace.out("In Execute function of GetLiveDaemonCommand");


    try
    {
      m_liveDaemons = m_clusterUtil.getLiveDaemons(m_groupName);
    }
    catch (ClusterUtilException e )
    {
      Trace.out(e);
      setException(e);
      Trace.out("Returning false");
      return false;
    }
   
    return true;
  }

  /**
   * Returns null before execute, or after a first run that failed, and hands out the stored array
   * itself.
   */
  public String[] getLiveDaemons()
  {
    return m_liveDaemons;
  }
   
}
