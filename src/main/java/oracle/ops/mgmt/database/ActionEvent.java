/*
 * Event carrying an event type, a node name and, from the five-argument constructor only, an
 * operation result and a stage status. The type goes to RemoteResponseEvent and into a local copy
 * that getEventType returns.
 */
package oracle.ops.mgmt.database;

import oracle.ops.mgmt.cluster.RemoteResponseEvent;

public class ActionEvent extends RemoteResponseEvent {

	private int m_eventType;
	private String m_node = null;
	/**
	 * -1 marks a result or stage that was not supplied, which is the case for the three-argument
	 * constructor.
	 */
	private int m_operationResult = -1;
	private int m_stageStatus = -1;

	/**
	 * Status codes 1 to 5; no field or method in this class refers to them.
	 */
	public static final int STATUS_UP = 1;
	public static final int STATUS_UP_SOME = 2;
	public static final int STATUS_DOWN = 3;
	public static final int STATUS_UNKNOWN = 4;
	public static final int STATUS_NOTCONF = 5;

	public ActionEvent(Object eventSource, int eventType, String node) {
		super(eventSource, eventType);
		m_eventType = eventType;
		m_node = node;
	}

	public ActionEvent(Object eventSource, int eventType, String node,
			int result, int stage) {
		super(eventSource, eventType);
		m_eventType = eventType;
		m_node = node;
		m_operationResult = result;
		m_stageStatus = stage;
	}

	public int getEventType() {
		return m_eventType;
	}

	public String getNode() {
		return m_node;
	}

	public int getOperationResult() {
		return m_operationResult;
	}

	public int getStageStatus() {
		return m_stageStatus;
	}
}
