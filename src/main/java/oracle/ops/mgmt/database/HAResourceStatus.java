/*
 * Holds one resource's name, status text and host, and parses line-oriented status output into a
 * Vector of such records. The parser takes the value after '=' on each NAME= line as the name, and
 * reads the status from the line three below it. When the status contains " on ", its last word
 * becomes the host.
 */
package oracle.ops.mgmt.database;

import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;

public class HAResourceStatus {

	private String s_resourceName;

	private String s_status;

	private String s_host;

	public HAResourceStatus(String resourceName, String status, String host) {
		s_resourceName = resourceName;
		s_status = status;
		s_host = host;
	}

	public String getHost() {
		return s_host;
	}

	public String getResourceName() {
		return s_resourceName;
	}

	public String getStatus() {
		return s_status;
	}

	public boolean isOnline() {
		// Prefix test, so any status beginning with ONLINE counts, whatever follows it.
		return s_status.startsWith("ONLINE");
	}

	public boolean isUnknown() {
		return s_status.startsWith("UNKNOWN");
	}

	public static Vector parseHAStatusOutput(String[] output) {

		Vector v = new Vector();
		String name = null;
		String stat = null;
		String host = null;

		// Null output yields an empty Vector rather than an exception.
		if (output == null)
			return v;

		for (int i = 0; i < output.length; i++) {
			if (output[i].startsWith("NAME=")) {

				name = output[i].substring(output[i].indexOf('=') + 1);
				// Needs three more lines after each NAME= line, or this throws
				// ArrayIndexOutOfBoundsException. Example: "ONLINE on n1" gives host "n1", while
				// "OFFLINE" gives null.
				stat = output[i + 3].substring(output[i + 3].indexOf('=') + 1); /* read 4 lines down */
				if (stat.indexOf(" on ") != -1)
					host = stat.substring(stat.lastIndexOf(" ") + 1);
				else
					host = null;

				// Skips the consumed lines so they are not rescanned; the loop's i++ then steps
				// past the status line.
				i += 3; /* advance */

				HAResourceStatus s = new HAResourceStatus(name, stat, host);
				Trace.out("got status: resource=" + name + " status=" + stat
						+ " host=" + host);
				v.addElement(s);

			}
		}
		return v;
	}
}
