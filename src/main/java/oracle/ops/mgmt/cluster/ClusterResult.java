package oracle.ops.mgmt.cluster;

import java.util.StringTokenizer;

import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class encapsulates the result of a cluster operation
 * It takes the native string of a cluster operation and processes it to have information
 * about the status of the operation
 * @see ClusterConfig class
 */
public class ClusterResult
    extends NativeResult {

  private String[] m_nodeNames = null;

  /**
   * A default constructor.
   */
  public ClusterResult() {

  }

  /** Constructor
   * @param res The output of the native method executed is passed to the constructor
   */
  public ClusterResult(String res) {
    super(res);
  }

  /**
   * Returns the names of the dead daemons, in the form of String Array
   */
  public String[] getDaemon() {
    int index = 0;

    if (m_status) {
      // On success the first field is the dead-daemon count, in base 10; on failure it is the
      // error message.
      int numdaemons = Integer.parseInt(m_resultString[0], 10);

      Trace.out("Number of dead daemons " + numdaemons);

      if (numdaemons > 0) {
        // Names in the second field are separated by "!": "a!b" gives {"a","b"}. The array is
        // sized from the token count, not from numdaemons.
        StringTokenizer st = new StringTokenizer(m_resultString[1], "!");
        m_daemonNames = new String[st.countTokens()];
        while (st.hasMoreTokens()) {
          m_daemonNames[index++] = new String(st.nextToken());
        }
      }
      else {
        // With a zero count, the first field is kept as the error string. The returned array is
        // whatever an earlier call stored, or null.
        m_errorString = m_resultString[0];
      }
    }
    else {
      m_errorString = m_resultString[0];
    }
    return m_daemonNames;
  }

  /** Returns the error message in case of any error
   * @return String
   */
  public String getErrorString() {
    return m_errorString;
  }

  /**
   * Get node names.
   * @return String[]
   */
  public String[] getNodeNames() {
    return m_nodeNames;
  }

  /**
   * Set node names.
   * @param s an array of node names
   */
  public void setNodeNames(String[] s) {
    m_nodeNames = s;
  }

  private String[] m_daemonNames = null;
  private String m_errorString = null;
  private String m_localNodeName = null;

}
