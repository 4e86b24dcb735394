package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * What the clusterware tells of homes, users and privileges.
 */
public class Util
{
  public Util() throws UtilException
  {
    HASLibrary.check(null, null, UtilException::new);
  }

  /**
   * Whether the current user may change the clusterware's configuration.
   */
  public boolean hasHAPrivilege() throws UtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(hasHAPrivilege(result), result, UtilException::new);
  }

  public String getCRSHome() throws UtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(getCRSHome(result), result, UtilException::new);
  }

  /**
   * The user that owns a software home; the group may be null.
   */
  public String getOracleUser(String oracleHome, String group) throws UtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(getOracleUser(oracleHome, group, result), result,
                            UtilException::new);
  }

  /**
   * The group of a software home, or null when it has none.
   */
  public String getOracleGroup(String oracleHome) throws UtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(getOracleGroup(oracleHome, result), result, UtilException::new);
  }

  public String getCurrentUserPrimaryGroup() throws UtilException
  {
    NativeResult result = new NativeResult();
    return HASLibrary.check(getCurrentUserPrimaryGroup(result), result, UtilException::new);
  }

  public void destroy() throws UtilException
  {
    NativeResult result = new NativeResult();
    destroy(result);
    HASLibrary.check(null, result, UtilException::new);
  }

  private static native boolean hasHAPrivilege(NativeResult result);
  private static native String getCRSHome(NativeResult result);
  private static native String getOracleUser(String oracleHome, String group,
                                             NativeResult result);
  private static native String getOracleGroup(String oracleHome, NativeResult result);
  private static native String getCurrentUserPrimaryGroup(NativeResult result);
  private static native void destroy(NativeResult result);
}
