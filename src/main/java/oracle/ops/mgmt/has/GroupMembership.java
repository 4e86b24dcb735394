package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * The group membership of the cluster services; it can be had only while they are up.
 */
public class GroupMembership
{
  public GroupMembership() throws GroupMembershipException
  {
    HASLibrary.check(null, null, GroupMembershipException::new);
    NativeResult result = new NativeResult();
    initialize(result);
    HASLibrary.check(null, result, GroupMembershipException::new);
  }

  /**
   * Whether the group of the cluster registry's users exists.
   */
  public boolean checkOCRgroup()
  {
    NativeResult result = new NativeResult();
    boolean exists = checkOCRgroup(result);
    return exists && result.getStatus();
  }

  private static native void initialize(NativeResult result);
  private static native boolean checkOCRgroup(NativeResult result);
}
