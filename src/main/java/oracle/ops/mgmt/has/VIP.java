package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * A virtual IP address that the clusterware keeps for a node.
 */
public class VIP
{
  public VIP() throws VIPException
  {
    check(null);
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
    if (!result.getStatus() && result.getOSErrCode() == NODE_NOT_FOUND)
      throw new NodeNotFoundException(HASLibrary.failure(result));
    if (!result.getStatus() && result.getOSErrCode() == ClusterAlias.ALREADY_EXISTS)
      throw new AlreadyExistsException(HASLibrary.failure(result));
    check(result);
  }

  public void delete(String vipName) throws VIPException
  {
    NativeResult result = new NativeResult();
    delete(vipName, result);
    check(result);
  }

  /**
   * Releases the handle; there is nothing to release.
   */
  public void destroy() throws VIPException
  {
  }

  /** The error code with which a native call reports a node that is not in the cluster. */
  static final int NODE_NOT_FOUND = 3;

  private static void check(NativeResult result) throws VIPException
  {
    String failure = (result == null) ? HASLibrary.load() : HASLibrary.failure(result);
    if (failure != null)
      throw new VIPException(failure);
  }

  private static native void create(String vipName, String ipAddress, String nodeName,
                                    String netmask, String[] interfaces, NativeResult result);
  private static native void delete(String vipName, NativeResult result);
}
