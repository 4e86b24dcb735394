/*
 * Looks up, through the supplied ClusterUtil, the port that the GSD process on one node of a group
 * listens on, and holds it for getPortNum once execute has run.
 */
package oracle.ops.mgmt.command.daemon;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.trace.Trace;

/** this class defines a method to return the port number
#  on which the GSD process on a specific node is listening.
*/

public class GetGSDInfoCommand extends Command
{
  private String      m_groupName  = null;
  private String      m_nodeName   = null;
  private ClusterUtil m_clusterUtil = null;
  /**
   * Stays 0 until a lookup succeeds, and a failed lookup leaves the earlier value in place.
   */
  private int         m_portNum     = 0;

  public GetGSDInfoCommand (String gname, String nodeName,
                            ClusterUtil clusterUtil)
  {
    m_groupName   = gname;
    m_nodeName    = nodeName;
    m_clusterUtil = clusterUtil;
  }


  public boolean execute()
  {
    Trace.out("In Execute function of GetCoordinatorCommand");

    boolean retval = false;
    try
    {
      Trace.out( " groupname = " + m_groupName + " nodename-" + m_nodeName);
      m_portNum = m_clusterUtil.getGSDPortNum( m_groupName, m_nodeName);
      setStatus( true );
      retval = true;
    }
    catch (ClusterUtilException e)
    {
      Trace.out("GetGSDInfoCommand:Exception  calling native system " + e);
      // The exception is stored on the command through setException as well as traced, so a false
      // return carries its cause.
      setException( e );
      retval = false;
    }
    return retval;
  }

  public int getPortNum()
  {
    return m_portNum;
  }
}
