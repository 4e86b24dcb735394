/*
 * Checks, through the supplied ClusterUtil, whether one instance of a group is active. The return
 * value of execute tells only whether the check ran, while the command status and isRunning carry
 * the instance state. The shorter constructor passes false for the bskgxn flag, which goes
 * straight to checkInstance.
 */
package oracle.ops.mgmt.command.db;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.trace.Trace;

public class CheckInstanceCommand extends Command
{
  private String m_groupName = null,
                 m_instanceName = null;
  private ClusterUtil m_clusterUtil = null;
  private boolean  m_isActive = false, m_bskgxn = false;

  public CheckInstanceCommand(String groupName, String instanceName,
                              ClusterUtil clusterUtil )
  {
    this( groupName, instanceName, clusterUtil, false );
  }

  public CheckInstanceCommand(String groupName, String instanceName,
                              ClusterUtil clusterUtil, boolean bskgxn )
  {
    m_groupName = groupName;
    m_instanceName = instanceName;
    m_clusterUtil = clusterUtil;

    m_bskgxn = bskgxn;
  }


  public boolean execute()
  {
    Trace.out("In Execute function of CheckInstanceCommand");


    boolean retval = false;
    try
    {
      m_isActive = m_clusterUtil.checkInstance(m_groupName, m_instanceName,
                                               m_bskgxn );
      Trace.out("m_isActive = " + m_isActive);

      // A completed check returns true even when the instance is down, so callers must read
      // isRunning or the status for the answer.
      setStatus( m_isActive );
      retval = true;
    }
    catch (ClusterUtilException e)
    {
      getStatusLogger().log(this, e);
      Trace.out("CheckInstanceCommand.execute:Exception calling ClusterUtil");
      setException( e );
      retval =  false;
    }
    return retval;
  }

  /**
   * Stays false until a check completes, and keeps the last completed answer after a later check
   * throws.
   */
  public boolean isRunning()
  {
    return m_isActive;
  }
}
