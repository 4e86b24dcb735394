/*
 * Stand-in for the clusterware library's ClusterAlias natives: cluster aliases are not supported
 * on this platform.
 */
package standin;

import oracle.ops.mgmt.nativesystem.NativeResult;

public class ClusterAlias
{
  public static boolean isSupported(NativeResult result)
  {
    return false;
  }

  public static void create(String alias, String ip, String netmask, NativeResult result)
  {
    State.fail(result, "Cluster aliases are not supported on this platform");
  }

  public static void delete(String alias, NativeResult result)
  {
    State.fail(result, "Cluster aliases are not supported on this platform");
  }
}
