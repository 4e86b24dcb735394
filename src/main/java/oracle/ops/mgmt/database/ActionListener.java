package oracle.ops.mgmt.database;

import oracle.ops.mgmt.cluster.RemoteResponseListener;

/**
 * Receives the events of actions on a database, such as the start or stop of its instances.
 */
public interface ActionListener extends RemoteResponseListener
{
  public void performEvent(ActionEvent event);
}
