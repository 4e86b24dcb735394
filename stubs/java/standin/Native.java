/*
 * Stand-in for the cluster services' native library (Native): the coordinator of a group is the
 * first node, by name, that has a live member in it.
 */
package standin;

import java.util.Arrays;

import oracle.ops.mgmt.daemon.OPSMDaemonResult;
import oracle.ops.mgmt.nativesystem.NativeResult;

public class Native
{
  public static void getCoordinatorName(String group, OPSMDaemonResult result)
  {
    String[] nodes = ClusterUtil.getLiveDaemons(group, result);
    Arrays.sort(nodes);
    if (nodes.length > 0)
      result.setNodeName(nodes[0]);
    else if (result.getStatus())
      State.fail(result, "Group " + group + " has no live member");
  }
}
