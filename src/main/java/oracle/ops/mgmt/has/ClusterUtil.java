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
    HASLibrary.check(null, null, ClusterUtilException::new);
    NativeResult result = new NativeResult();
    initialize(result);
    HASLibrary.check(null, result, ClusterUtilException::new);
  }

  public String getLocalNodeName() throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(getLocalNodeName(result), result, ClusterUtilException::new);
  }

  public String[] getNodeNames() throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(getNodeNames(result), result, ClusterUtilException::new);
  }

  public String getHostName(String nodeName) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(getHostName(nodeName, result), result, ClusterUtilException::new);
  }

  /**
   * The nodes whose daemons of the earlier release are members of a group.
   */
  public String[] get9iDaemons(String groupName) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(get9iDaemons(groupName, result), result, ClusterUtilException::new);
  }

  /**
   * Makes this process the member of a group for this node, reached at a port.
   */
  public void regInGroup(String groupName, int port) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    regInGroup(groupName, port, result);
    HASLibrary.check(null, result, ClusterUtilException::new);
  }

  /**
   * Fails when this process is no longer a member of the group.
   */
  public void pollCSSGroup(String groupName) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    pollCSSGroup(groupName, result);
    HASLibrary.check(null, result, ClusterUtilException::new);
  }

  /**
   * The port of the member of a group on a node.
   */
  public int getGSDPortNum(String groupName, String nodeName) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(getGSDPortNum(groupName, nodeName, result), result,
                            ClusterUtilException::new);
  }

  /**
   * The nodes that have a live member in a group.
   */
  public String[] getLiveDaemons(String groupName) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(getLiveDaemons(groupName, result), result, ClusterUtilException::new);
  }

  /**
   * Whether a database runs on the cluster.
   */
  public boolean checkClustDb(String groupName, boolean bskgxn) throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(checkClustDb(groupName, bskgxn, result), result,
                            ClusterUtilException::new);
  }

  /**
   * Whether an instance of a database runs.
   */
  public boolean checkInstance(String groupName, String instanceName, boolean bskgxn)
    throws ClusterUtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(checkInstance(groupName, instanceName, bskgxn, result), result,
                            ClusterUtilException::new);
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
