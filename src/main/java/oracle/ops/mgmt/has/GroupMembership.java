package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * The group membership of the cluster services; it can be had only while they are up.
 */
public class GroupMembership
{
  public GroupMembership() throws GroupMembershipException
  {
    String failure = HASLibrary.load();
    if (failure == null)
    {
      NativeResult result = new NativeResult();
      initialize(result);
      failure = HASLibrary.failure(result);
    }
    if (failure != null)
      throw new GroupMembershipException(failure);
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
