/*
 * Stand-in for the clusterware library's VIP natives: a record of each virtual IP by name (its
 * address, node, netmask and interfaces) under <home>/state/vips. No address is bound on any
 * interface.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import oracle.ops.mgmt.nativesystem.NativeResult;

public class VIP
{
  /** The error code of a node that is not in the cluster, as has.VIP reads it. */
  private static final int NODE_NOT_FOUND = 3;

  /** Records the VIP; one that exists takes the new address, node, netmask and interfaces. */
  public static void create(String name, String ip, String node, String netmask,
                            String[] interfaces, NativeResult result)
  {
    if (!State.isNode(node))
    {
      result.setOSErrCode(NODE_NOT_FOUND);
      State.fail(result, "Node " + node + " is not a member of the cluster");
      return;
    }
    Properties vip = new Properties();
    vip.setProperty("ip", ip);
    vip.setProperty("node", node);
    vip.setProperty("netmask", netmask == null ? "" : netmask);
    vip.setProperty("interfaces", interfaces == null ? "" : String.join("|", interfaces));
    try (FileOutputStream out = new FileOutputStream(new File(State.dir("vips"), name)))
    {
      vip.store(out, "virtual IP " + name);
    }
    catch (IOException e)
    {
      State.fail(result, "Cannot record VIP " + name + ": " + e.getMessage());
    }
  }

  public static void delete(String name, NativeResult result)
  {
    if (!new File(State.dir("vips"), name).delete())
      State.fail(result, "VIP " + name + " does not exist");
  }
}
