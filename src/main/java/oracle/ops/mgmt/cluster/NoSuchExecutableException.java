package oracle.ops.mgmt.cluster;

/** Thrown if a program that ClusterInfo runs cannot be found
 *  in the clusterware home
 */

public class NoSuchExecutableException extends ClusterInfoException
{
  public NoSuchExecutableException(Object[] args)
  {
    // The message key is always 1022; the argument is the path of the program.
    super("1022",args);
  }
}
