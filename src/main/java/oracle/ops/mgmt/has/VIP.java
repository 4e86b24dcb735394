package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * A virtual IP address that the clusterware keeps for a node.
 */
public class VIP
{
  /** The error code with which a native call reports a node that is not in the cluster. */
  static final int NODE_NOT_FOUND = 3;

  public VIP() throws VIPException
  {
    HASLibrary.check(null, null, VIPException::new);
  }

  public void create(String vipName, String ipAddress, String nodeName, String netmask)
    throws VIPException, AlreadyExistsException, NodeNotFoundException
  {
    create(vipName, ipAddress, nodeName, netmask, null);
  }

  /**
   * Creates the VIP, or gives an existing one of that name the address, node and netmask given.
   */
  public void create(String vipName, String ipAddress, String nodeName, String netmask,
                     String[] interfaces)
    throws VIPException, AlreadyExistsException, NodeNotFoundException
  {
    NativeResult result = new NativeResult();
    create(vipName, ipAddress, nodeName, netmask, interfaces, result);
    if (result.getOSErrCode() == NODE_NOT_FOUND)
      HASLibrary.check(null, result, NodeNotFoundException::new);
    if (result.getOSErrCode() == ClusterAlias.ALREADY_EXISTS)
      HASLibrary.check(null, result, AlreadyExistsException::new);
    HASLibrary.check(null, result, VIPException::new);
  }

  public void delete(String vipName) throws VIPException
  {
    NativeResult result = new NativeResult();
    delete(vipName, result);
    HASLibrary.check(null, result, VIPException::new);
  }

  /**
   * Releases the handle; there is nothing to release.
   */
  public void destroy() throws VIPException
  {
  }

  private static native void create(String vipName, String ipAddress, String nodeName,
                                    String netmask, String[] interfaces, NativeResult result);
  private static native void delete(String vipName, NativeResult result);
}
