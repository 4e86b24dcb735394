/*
 * Stand-in for the clusterware library's VIP natives: a record of each virtual IP (its address,
 * node, netmask and interfaces) under <home>/state/vips, in a file named by the VIP's name, or by
 * its address when it has none; it is found by its name or by its address. No address is bound on
 * any interface.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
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
    String key = (name == null) ? ip : name;
    try (FileOutputStream out = new FileOutputStream(new File(State.dir("vips"), key)))
    {
      vip.store(out, "virtual IP " + key);
    }
    catch (IOException e)
    {
      State.fail(result, "Cannot record VIP " + key + ": " + e.getMessage());
    }
  }

  /** Deletes the VIP of that name, or else the one whose address the name is or stands for. */
  public static void delete(String name, NativeResult result)
  {
    File file = new File(State.dir("vips"), name);
    if (!file.exists())
      file = byAddress(name);
    if (file == null || !file.delete())
      State.fail(result, "VIP " + name + " does not exist");
  }

  /** The record of the VIP at the address that the name is or resolves to, or null. */
  private static File byAddress(String name)
  {
    try
    {
      String ip = InetAddress.getByName(name).getHostAddress();
      for (File file : State.dir("vips").listFiles())
      {
        Properties vip = new Properties();
        try (FileInputStream in = new FileInputStream(file))
        {
          vip.load(in);
        }
        if (ip.equals(vip.getProperty("ip")))
          return file;
      }
    }
    catch (IOException e)
    {
    }
    return null;
  }
}
