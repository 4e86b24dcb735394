package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * The cluster alias of a database: one address by which the cluster is reached, where the
 * platform supports it.
 */
public class ClusterAlias
{
  /** The error code with which a native call reports an object that exists already. */
  static final int ALREADY_EXISTS = 2;

  public ClusterAlias() throws ClusterAliasException
  {
    HASLibrary.check(null, null, ClusterAliasException::new);
  }

  public boolean isSupported() throws ClusterAliasException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(isSupported(result), result, ClusterAliasException::new);
  }

  public void create(String aliasName, String ipAddress, String netmask)
    throws ClusterAliasException, AlreadyExistsException
  {
    NativeResult result = new NativeResult();
    create(aliasName, ipAddress, netmask, result);
    if (result.getOSErrCode() == ALREADY_EXISTS)
      HASLibrary.check(null, result, AlreadyExistsException::new);
    HASLibrary.check(null, result, ClusterAliasException::new);
  }

  public void delete(String aliasName) throws ClusterAliasException
  {
    NativeResult result = new NativeResult();
    delete(aliasName, result);
    HASLibrary.check(null, result, ClusterAliasException::new);
  }

  /**
   * Releases the handle; there is nothing to release.
   */
  public void destroy() throws ClusterAliasException
  {
  }

  private static native boolean isSupported(NativeResult result);
  private static native void create(String aliasName, String ipAddress, String netmask,
                                    NativeResult result);
  private static native void delete(String aliasName, NativeResult result);
}
