package oracle.ops.mgmt.cluster;

/** Thrown if a specified CRS Home passed to a method cannot be found
 *  in the registered Oracle Homes
 */

public class NoSuchCRSHomeException extends ClusterInfoException
{
  public NoSuchCRSHomeException(Object[] args)
  {
    // The message key is always 1032; only the arguments vary.
    super("1032",args);
  }
}
