package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * The cluster alias of a database: one address by which the cluster is reached, where the
 * platform supports it.
 */
public class ClusterAlias
{
  public ClusterAlias() throws ClusterAliasException
  {
    check(null);
  }

  public boolean isSupported() throws ClusterAliasException
  {
    NativeResult result = new NativeResult();
    boolean supported = isSupported(result);
    check(result);
    return supported;
  }

  public void create(String aliasName, String ipAddress, String netmask)
    throws ClusterAliasException, AlreadyExistsException
  {
    NativeResult result = new NativeResult();
    create(aliasName, ipAddress, netmask, result);
    if (!result.getStatus() && result.getOSErrCode() == ALREADY_EXISTS)
      throw new AlreadyExistsException(HASLibrary.failure(result));
    check(result);
  }

  public void delete(String aliasName) throws ClusterAliasException
  {
    NativeResult result = new NativeResult();
    delete(aliasName, result);
    check(result);
  }

  /**
   * Releases the handle; there is nothing to release.
   */
  public void destroy() throws ClusterAliasException
  {
  }

  /** The error code with which a native call reports an object that exists already. */
  static final int ALREADY_EXISTS = 2;

  private static void check(NativeResult result) throws ClusterAliasException
  {
    String failure = (result == null) ? HASLibrary.load() : HASLibrary.failure(result);
    if (failure != null)
      throw new ClusterAliasException(failure);
  }

  private static native boolean isSupported(NativeResult result);
  private static native void create(String aliasName, String ipAddress, String netmask,
                                    NativeResult result);
  private static native void delete(String aliasName, NativeResult result);
}
