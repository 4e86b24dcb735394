package oracle.ops.mgmt.operation.ha;

/**
 * Literals of the cluster resources. The implementers write their literals in place, so none is
 * declared here.
 */
public interface HALiterals
{
}
