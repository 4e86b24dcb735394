package oracle.ops.mgmt.nativesystem;

/**
 * Thrown when the cluster services library is asked for on a machine that is not a cluster.
 */
public class NotAClusterException extends NativeException
{
}
