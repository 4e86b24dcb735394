/*
 * Holds a snapshot of one database's configuration, taken before that configuration is deleted, so
 * that it can be recreated later in either format. Array setters copy their input into new arrays
 * and turn null into an empty array, so the getters return null only if the setter was never
 * called. getGDBName and toString give the name joined with its domain.
 */
package oracle.ops.mgmt.database.config.downgrade;

import oracle.ops.mgmt.nodeapps.VIPAddress;

// class to encapsulate information about the database object
public class HADatabase
{
    /**
     * Oracle home read from the existing configuration; the restore path recreates the database
     * with this home.
     */
    private String m_oldOracleHome;
    private String m_newOracleHome;
    private String m_dbName;
    private String m_dbDomain;
    /**
     * getDBClua calls a method on this address, so that method needs setVIPAddress to have been
     * called with a non-null value.
     */
    private VIPAddress m_cluaAddr;
    private String m_spfile;
    private String m_userName;
    private String m_userPasswd;

    /**
     * Parallel arrays: instance i is created on node i, so both should have the same length.
     */
    private String[] m_instances;
    private String[] m_nodes;
    private HAService[] m_haServices;

    public HADatabase(String dbName)
    {
        // Leaves the domain null, so getGDBName returns the bare name.
        this(dbName, null);
    }

    public HADatabase(String dbName, String dbDomain)
    {

        m_dbName = dbName;
        m_dbDomain = dbDomain;
    }

    public String getDBClua()
    {

        return m_cluaAddr.getAddressAsString();
    }

    public String getDBDomain()
    {

        return m_dbDomain;
    }

    public String getDBName()
    {

        return m_dbName;
    }

    /**
     * For example, name "orcl" with domain "dom" gives "orcl.dom"; a null or empty domain gives
     * just "orcl".
     */
    public String getGDBName()
    {
        String gdbName = m_dbName;
        if (m_dbDomain != null && m_dbDomain.length() != 0)
        {
            gdbName += "." + m_dbDomain;
        }
        return gdbName;
    }

    public HAService[] getHAServices()
    {

        return m_haServices;
    }

    public String[] getInstances()
    {

        return m_instances;
    }

    public String getNewOracleHome()
    {
        return m_newOracleHome;
    }

    public String[] getNodes()
    {

        return m_nodes;
    }

    public String getOldOracleHome()
    {
        return m_oldOracleHome;
    }

    public String getSPFile()
    {
        return m_spfile;
    }

    /**
     * Names come in the same order as m_haServices; with no services set, an empty array is
     * returned.
     */
    public String[] getServiceNames()
    {
        if (m_haServices == null)
        {
            return new String[0];
        }
        else
        {
            String[] s = new String[m_haServices.length];
            for (int i = 0; i < m_haServices.length; i++)
            {
                s[i] = m_haServices[i].getName();
            }
            return s;
        }
    }

    public VIPAddress getVIPAddress()
    {

        return m_cluaAddr;
    }

    public void setCredentials(String userName, String userPasswd)
    {
        m_userName = userName;
        m_userPasswd = userPasswd;
    }

    /**
     * The array is copied element by element, so later changes to the caller's array do not affect
     * this one, but the HAService objects themselves are shared.
     */
    public void setHAServices(HAService[] s)
    {
        if (s == null)
        {
            m_haServices = new HAService[0];
        }
        else
        {

            m_haServices = new HAService[s.length];
            for (int i = 0; i < s.length; i++)
            {
                m_haServices[i] = s[i];
            }
        }
    }

    /**
     * A null argument becomes an empty array, so loops over getInstances do not need a null check
     * once this has been called.
     */
    public void setInstances(String[] instances)
    {

        if (instances != null)
        {
            m_instances = new String[instances.length];
            for (int i = 0; i < instances.length; i++)
            {
                m_instances[i] = instances[i];
            }
        }
        else
        {
            m_instances = new String[0];
        }
    }

    public void setNewOracleHome(String newOracleHome)
    {

        m_newOracleHome = newOracleHome;
    }

    public void setNodes(String[] nodes)
    {

        if (nodes != null)
        {
            m_nodes = new String[nodes.length];
            for (int i = 0; i < nodes.length; i++)
            {
                m_nodes[i] = nodes[i];
            }
        }
        else
        {
            m_nodes = new String[0];
        }
    }

    public void setOldOracleHome(String m_oracleHome)
    {
        this.m_oldOracleHome = m_oracleHome;
    }

    public void setSPFile(String spfile)
    {

        m_spfile = spfile;
    }

    public void setVIPAddress(VIPAddress cluaAddr)
    {

        m_cluaAddr = cluaAddr;
    }

    // over ride method
    public String toString()
    {
        return getGDBName();
    }
}
