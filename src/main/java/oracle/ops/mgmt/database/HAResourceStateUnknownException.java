/*
 * DatabaseException subtype with a message; the no-arg form passes an empty string.
 */
package oracle.ops.mgmt.database;

public class HAResourceStateUnknownException extends DatabaseException {
	public HAResourceStateUnknownException() {
		super("");
	}

	public HAResourceStateUnknownException(String message) {
		super(message);
	}
}
