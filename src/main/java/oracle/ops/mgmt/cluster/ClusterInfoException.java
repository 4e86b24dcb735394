/*
 * Carries cluster lookup failures. Three constructors pass a message key with the "Prkc" prefix,
 * plus optional arguments and cause, to NestedException; the others pass a key with a cause, or
 * raw error lines, straight through.
 */
package oracle.ops.mgmt.cluster;

import oracle.ops.util.NestedException;

/**
 * Description: Exception thrown by the ClusterInfo class
 */

public class ClusterInfoException
  extends NestedException {
  public ClusterInfoException(String msgKey) {
    super("Prkc", msgKey);
  }

  public ClusterInfoException(String msgKey, Exception e) {
    super(msgKey, e);
  }

  public ClusterInfoException(String msgKey, Object[] args) {
    super("Prkc", msgKey, args);
  }

  public ClusterInfoException(String msgKey, Object[] args, Exception e) {
    super("Prkc", msgKey, args, e);
  }
  
  public ClusterInfoException(String[] sl) {
    super(sl);
  }  
}
