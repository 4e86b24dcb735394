package oracle.ops.mgmt.command.db;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.trace.Trace;

/** this command executes a command to check whether the database
#  is running or not. Since the check here can be performed in two fashions,
#  namely using raw library calls or using skgxn library calls, there
#  are two constructors for this same purpose.
*/
public class CheckOPSCommand extends Command
{
  private String m_groupName = null;
  private ClusterUtil m_clusterUtil = null;
  private boolean   m_isActive = false, m_bskgxn = false;

  public CheckOPSCommand(String groupName, ClusterUtil clusterUtil)
  {
    this( groupName, clusterUtil, false );
  }

  public CheckOPSCommand( String groupName, ClusterUtil clusterUtil,
                          boolean bskgxn )
  {
    m_groupName = groupName;
    m_clusterUtil = clusterUtil;

    m_bskgxn = bskgxn;
  }


  /**
   * True means the check completed. setStatus and isRunning tell whether the database is active.
   * bskgxn, fixed at construction, chooses between the raw and skgxn checks.
   */
  public boolean execute()
  {
    Trace.out("In Execute function of CheckOPSCommand");

    boolean retval = false;
    try
    {
      m_isActive = m_clusterUtil.checkClustDb(m_groupName, m_bskgxn);
      Trace.out("CHECKOPSCPMMAND: Return value from native code " + m_isActive);
      setStatus( m_isActive );
      retval = true;
    }
    catch (ClusterUtilException e)
    {
      getStatusLogger().log(this, e);
      Trace.out("CheckOPSCommand.execute:Exception calling ClusterUtil"
                                                    + e.getMessage());
      Trace.out( e );
      setException(e);
      retval = false;
    }

    return retval;
  }

  public boolean isRunning()
  {
      return m_isActive;
  }
}
