package oracle.ops.mgmt.cluster;

import java.util.EventListener;

/**
 * Receives the responses of commands run on the cluster's nodes.
 */
public interface RemoteResponseListener extends EventListener
{
  /**
   * Called once a command has finished and its whole result is in.
   */
  public void completeDataReceived(RemoteResponseEvent evt);

  /**
   * Called for each part of a result as it comes in.
   */
  public void partialDataReceived(RemoteResponseEvent evt);
}
