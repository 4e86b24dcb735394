package oracle.ops.mgmt.has;

/**
 * Thrown when the cluster services' group membership cannot be reached.
 */
public class GroupMembershipException extends HASException
{
  public GroupMembershipException(String msg)
  {
    super(msg);
  }
}
