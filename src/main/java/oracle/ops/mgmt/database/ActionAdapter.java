/*
 * Empty ActionListener: performEvent ignores the event, and everything else comes from
 * RemoteResponseAdapter.
 */
package oracle.ops.mgmt.database;

import oracle.ops.mgmt.cluster.RemoteResponseAdapter;

public class ActionAdapter extends RemoteResponseAdapter implements
		ActionListener {

	@Override
	public void performEvent(ActionEvent event) {
	}
}
