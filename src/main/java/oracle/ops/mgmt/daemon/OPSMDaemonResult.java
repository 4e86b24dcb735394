/*
 * Holds the outcome of a daemon native call: the inherited result lines, with the first line read
 * back as the error text, plus a port number that stays 0 until it is set.
 */
package oracle.ops.mgmt.daemon;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
*  Native result of OPSMDaemon operations, also holding the port number.
*/


public class OPSMDaemonResult extends NativeResult {
    private int m_portNum = 0;

    public OPSMDaemonResult() {
        super();

    }

    public OPSMDaemonResult (String resultLine) {

        super(resultLine);

    }

    public String getError() {

        return m_resultString[0];

    }

    public int getPortNum() {
    return m_portNum;
    }

    public void setPortNum(int m_portNum) {
    this.m_portNum = m_portNum;
    }
}
