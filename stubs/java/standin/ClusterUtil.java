/*
 * Stand-in for the clusterware library's ClusterUtil natives on a one-node cluster: the node is
 * this machine; a group's member is a file <home>/state/groups/<group>/<node> holding its port
 * and process id, live while that process is; instances and databases run as the database
 * stand-in records them under <home>/state/instances.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oracle.ops.mgmt.nativesystem.NativeResult;

public class ClusterUtil
{
  public static void initialize(NativeResult result)
  {
    State.up(result);
  }

  public static String getLocalNodeName(NativeResult result)
  {
    return State.node();
  }

  public static String[] getNodeNames(NativeResult result)
  {
    return new String[] {State.node()};
  }

  public static String getHostName(String node, NativeResult result)
  {
    if (State.isNode(node) || "1".equals(node))
      return State.node();
    State.fail(result, "Node " + node + " is not a node of the cluster");
    return null;
  }

  /** No daemon of the earlier release runs here. */
  public static String[] get9iDaemons(String group, NativeResult result)
  {
    return new String[0];
  }

  public static void regInGroup(String group, int port, NativeResult result)
  {
    if (!State.up(result))
      return;
    long[] member = member(group, State.node());
    long self = ProcessHandle.current().pid();
    if (member != null && member[1] != self)
    {
      State.fail(result, "Node " + State.node() + " has a member in group " + group + " already");
      return;
    }
    try
    {
      Files.write(new File(State.dir("groups/" + group), State.node()).toPath(),
                  (port + " " + self + "\n").getBytes());
    }
    catch (IOException e)
    {
      State.fail(result, "Cannot join group " + group + ": " + e.getMessage());
    }
  }

  /** Fails when the services are down or this process is no longer the node's member. */
  public static void pollCSSGroup(String group, NativeResult result)
  {
    long[] member = member(group, State.node());
    if (State.up(result) && (member == null || member[1] != ProcessHandle.current().pid()))
      State.fail(result, "This process is not a member of group " + group);
  }

  public static int getGSDPortNum(String group, String node, NativeResult result)
  {
    long[] member = State.up(result) ? member(group, node) : null;
    if (member == null && result.getStatus())
      State.fail(result, "Node " + node + " has no member in group " + group);
    return member == null ? 0 : (int) member[0];
  }

  /** The nodes with a live member in the group. */
  public static String[] getLiveDaemons(String group, NativeResult result)
  {
    List<String> nodes = new ArrayList<>();
    String[] names = State.up(result) ? State.dir("groups/" + group).list() : null;
    for (String name : names == null ? new String[0] : names)
      if (member(group, name) != null)
        nodes.add(name);
    return nodes.toArray(new String[0]);
  }

  /** Whether an instance of the database runs: its group is "DB" and the database's name. */
  public static boolean checkClustDb(String group, boolean bskgxn, NativeResult result)
  {
    String[] names = State.up(result) ? State.dir("instances").list() : null;
    for (String name : names == null ? new String[0] : names)
      if (group.equalsIgnoreCase("DB" + instance(name)[1]))
        return true;
    return false;
  }

  /** Whether the instance runs as a member of the group of its database. */
  public static boolean checkInstance(String group, String instance, boolean bskgxn,
                                      NativeResult result)
  {
    return State.up(result) && group.equalsIgnoreCase("DB" + instance(instance)[1]);
  }

  /**
   * The state and database of a running instance, as the database stand-in records them in
   * <home>/state/instances/<instance>; {null, null} when it does not run.
   */
  static String[] instance(String name)
  {
    try
    {
      String[] fields = new String(Files.readAllBytes(
          new File(State.dir("instances"), name).toPath())).trim().split("\\s+");
      return new String[] {fields[0], fields.length > 1 ? fields[1] : null};
    }
    catch (IOException e)
    {
      return new String[2];
    }
  }

  /** The port and process id of a live member of a group on a node; null when there is none. */
  static long[] member(String group, String node)
  {
    try
    {
      String[] fields = new String(Files.readAllBytes(
          new File(State.dir("groups/" + group), node).toPath())).trim().split(" ");
      long[] member = {Long.parseLong(fields[0]), Long.parseLong(fields[1])};
      return State.alive(member[1]) ? member : null;
    }
    catch (IOException | RuntimeException e)
    {
      return null;
    }
  }
}
