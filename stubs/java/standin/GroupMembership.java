/*
 * Stand-in for the clusterware library's GroupMembership natives: it can be had while the
 * stand-in cluster services are up.
 */
package standin;

import oracle.ops.mgmt.nativesystem.NativeResult;

public class GroupMembership
{
  public static void initialize(NativeResult result)
  {
    State.up(result);
  }

  /** The registry's group exists while the cluster services are up. */
  public static boolean checkOCRgroup(NativeResult result)
  {
    return State.up(result);
  }
}
