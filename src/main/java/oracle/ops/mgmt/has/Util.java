/*
 * Asks the clusterware, through six natives, about the current user's privilege and primary group,
 * the clusterware home, and a software home's owner and group. Every method follows one pattern: a
 * fresh NativeResult goes to the native, check throws UtilException with the reported text if the
 * status is false, and only then is the native's value returned. The constructor does nothing but
 * load the library, so a load failure surfaces there before any native call.
 */
package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * What the clusterware tells of homes, users and privileges.
 */
public class Util
{
  public Util() throws UtilException
  {
    check(null);
  }

  /**
   * Whether the current user may change the clusterware's configuration.
   */
  public boolean hasHAPrivilege() throws UtilException
  {
    NativeResult result = new NativeResult();
    boolean privileged = hasHAPrivilege(result);
    check(result);
    return privileged;
  }

  public String getCRSHome() throws UtilException
  {
    NativeResult result = new NativeResult();
    String home = getCRSHome(result);
    check(result);
    return home;
  }

  /**
   * The user that owns a software home; the group may be null.
   */
  public String getOracleUser(String oracleHome, String group) throws UtilException
  {
    NativeResult result = new NativeResult();
    String user = getOracleUser(oracleHome, group, result);
    check(result);
    return user;
  }

  /**
   * The group of a software home, or null when it has none.
   */
  public String getOracleGroup(String oracleHome) throws UtilException
  {
    NativeResult result = new NativeResult();
    String group = getOracleGroup(oracleHome, result);
    check(result);
    return group;
  }

  public String getCurrentUserPrimaryGroup() throws UtilException
  {
    NativeResult result = new NativeResult();
    String group = getCurrentUserPrimaryGroup(result);
    check(result);
    return group;
  }

  public void destroy() throws UtilException
  {
    NativeResult result = new NativeResult();
    // Unlike the no-op destroy of ClusterAlias and VIP, this one calls a native, so a failing
    // release surfaces as UtilException.
    destroy(result);
    check(result);
  }

  private static void check(NativeResult result) throws UtilException
  {
    // Null means no call was made, so only the library load is checked. A failed call with no OS
    // text throws with an empty message.
    String failure = (result == null) ? HASLibrary.load() : HASLibrary.failure(result);
    if (failure != null)
      throw new UtilException(failure);
  }

  private static native boolean hasHAPrivilege(NativeResult result);
  private static native String getCRSHome(NativeResult result);
  private static native String getOracleUser(String oracleHome, String group,
                                             NativeResult result);
  private static native String getOracleGroup(String oracleHome, NativeResult result);
  private static native String getCurrentUserPrimaryGroup(NativeResult result);
  private static native void destroy(NativeResult result);
}
