package oracle.ops.mgmt.nodeapps;

import java.io.Serializable;

/**
* Configuration items of Node level process (GSD, NM, VIP).
*/

public class NodeConfiguration implements Serializable {

    /**
     * This is a fixed serialVersionUID. Changing it makes previously serialized instances fail to
     * deserialize.
     */
    static final long serialVersionUID = 9012137028580352084L;
    private String[] m_env;
    private String m_nodeName;
    private String m_oracleHome;
    private VIPAddress m_vipAddr;

    /**
    * Constructor
    * @param nodeName String. Node name.
    * @param oracleHome String. Default ORACLE_HOME for the Node Application processes.
    * @param vipAddr VIPAddress. VIP address details for the node level VIP.
    * @param env String[]. Configuration details ORACLE_HOME, GSD data for the Node Application processes.
    */
    public NodeConfiguration(String nodeName, String oracleHome, VIPAddress vipAddr, String[] env) {
        // All values are stored as given. A null VIP address means no node-level VIP is
        // configured.
        m_nodeName = nodeName;
        m_oracleHome = oracleHome;
        m_vipAddr = vipAddr;
        // The array is kept by reference, so later changes by the caller show through getEnv().
        m_env = env;
    }

    /**
    * Gets the node name.
    * @return  String Node name.
    */
    public String getName() {
        return m_nodeName;
    }

    /**
    * Gets the default ORACLE_HOME for the Node Application processes.
    * @return  String Default ORACLE_HOME for the Node Application processes.
    */
    public String getOracleHome() {
        return m_oracleHome;
    }

    /**
    * Sets the environment details ORACLE_HOME, GSD data for the Node Application processes.
    * @param  env  String[] Configuration details ORACLE_HOME, GSD data for the Node Application processes.
    */
    public void setEnv(String[] env) {
        m_env = env;
    }

    /**
    * Sets default ORACLE_HOME for the Node Application processes.
    * @param  oracleHome String. Default ORACLE_HOME for the Node Application processes.
    */
    public void setOracleHome(String oracleHome) {
        m_oracleHome = oracleHome;
    }

    /**
    * Returns the environment details ORACLE_HOME, GSD data for the Node Application processes.
    * @return String[] The String array of the environment
    */
    public String[] getEnv() {
        // Returns the stored array itself, not a copy.
        return m_env;
    }

    /**
    * Returns local VIP address details for the node level VIP.
    * @return VIPAddress The VIP address details for the node level VIP.
    */
    public VIPAddress getVIPAddress() {
        return m_vipAddr;
    }

    /**
    * Sets the VIP address details for the node level VIP.
    * @param vipAddr VIP address details for the node level VIP.
    */
    public void setVIPAddress(VIPAddress vipAddr) {
        this.m_vipAddr = vipAddr;
    }

    /**
    * Checks if there is any VIP address details configured for the node level VIP.
    * @return boolean  True, if there is any VIP address details configured for the node level VIP.
    */
    public boolean vipExists() {
        // Only checks for null. The address contents are not inspected.
        return (m_vipAddr != null);
    }

}
