package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * The cluster services: the nodes, the groups that daemons join, and the databases and instances
 * that run on the nodes.
 */
public class ClusterUtil
{
  /**
   * Fails when the cluster services are not up.
   */
  public ClusterUtil() throws ClusterUtilException
  {
    check(null);
    NativeResult result = new NativeResult();
    initialize(result);
    check(result);
  }

  public String getLocalNodeName() throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    String node = getLocalNodeName(result);
    check(result);
    return node;
  }

  public String[] getNodeNames() throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    String[] nodes = getNodeNames(result);
    check(result);
    return nodes;
  }

  public String getHostName(String nodeName) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    String host = getHostName(nodeName, result);
    check(result);
    return host;
  }

  /**
   * The nodes whose daemons of the earlier release are members of a group.
   */
  public String[] get9iDaemons(String groupName) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    String[] nodes = get9iDaemons(groupName, result);
    check(result);
    return nodes;
  }

  /**
   * Makes this process the member of a group for this node, reached at a port.
   */
  public void regInGroup(String groupName, int port) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    regInGroup(groupName, port, result);
    check(result);
  }

  /**
   * Fails when this process is no longer a member of the group.
   */
  public void pollCSSGroup(String groupName) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    pollCSSGroup(groupName, result);
    check(result);
  }

  /**
   * The port of the member of a group on a node.
   */
  public int getGSDPortNum(String groupName, String nodeName) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    int port = getGSDPortNum(groupName, nodeName, result);
    check(result);
    return port;
  }

  /**
   * The nodes that have a live member in a group.
   */
  public String[] getLiveDaemons(String groupName) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    String[] nodes = getLiveDaemons(groupName, result);
    check(result);
    return nodes;
  }

  /**
   * Whether a database runs on the cluster.
   */
  public boolean checkClustDb(String groupName, boolean bskgxn) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    boolean running = checkClustDb(groupName, bskgxn, result);
    check(result);
    return running;
  }

  /**
   * Whether an instance of a database runs.
   */
  public boolean checkInstance(String groupName, String instanceName, boolean bskgxn)
    throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    boolean running = checkInstance(groupName, instanceName, bskgxn, result);
    check(result);
    return running;
  }

  private static void check(NativeResult result) throws ClusterUtilException
  {
    String failure = (result == null) ? HASLibrary.load() : HASLibrary.failure(result);
    if (failure != null)
      throw new ClusterUtilException(failure);
  }

  private static native void initialize(NativeResult result);
  private static native String getLocalNodeName(NativeResult result);
  private static native String[] getNodeNames(NativeResult result);
  private static native String getHostName(String nodeName, NativeResult result);
  private static native String[] get9iDaemons(String groupName, NativeResult result);
  private static native void regInGroup(String groupName, int port, NativeResult result);
  private static native void pollCSSGroup(String groupName, NativeResult result);
  private static native int getGSDPortNum(String groupName, String nodeName,
                                          NativeResult result);
  private static native String[] getLiveDaemons(String groupName, NativeResult result);
  private static native boolean checkClustDb(String groupName, boolean bskgxn,
                                             NativeResult result);
  private static native boolean checkInstance(String groupName, String instanceName,
                                              boolean bskgxn, NativeResult result);
}
