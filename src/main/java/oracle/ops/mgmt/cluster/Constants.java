package oracle.ops.mgmt.cluster;

/**
 * Constants shared by the cluster-management classes. The implementers write their literals in
 * place, so none is declared here.
 */
public interface Constants
{
}
