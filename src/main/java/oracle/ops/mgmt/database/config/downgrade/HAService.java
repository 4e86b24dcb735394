/*
 * Records one service's instances with a role for each (not used, preferred or available) and its
 * failover (TAF) policy. DowngradeDBConfig fills it from a live service, then reads the preferred
 * and available lists and the TAF string back when it recreates the service. Roles are kept as
 * decimal strings in a Hashtable and parsed back to ints when read.
 */
package oracle.ops.mgmt.database.config.downgrade;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HAService
{
    /**
     * Instance roles, stored per instance in m_instanceHAStatus.
     */
    public static final int NOT_USED = 0;
    public static final int PREFERRED = 1;
    public static final int AVAILABLE = 2;

    /**
     * TAF policy codes, matched by getTAFString and setTAF(String) to the strings below.
     */
    public static final int NONE = 10;
    public static final int BASIC = 20;
    public static final int PRE = 30;

    public static final String s_NONE = "none";
    public static final String s_BASIC = "basic";
    public static final String s_PRE = "preconnect";

    // hashtable to store the status of instances
    private Hashtable m_instanceHAStatus;
    private String m_serviceName;
    // Transparent application failover policy
    private int m_TAF = NOT_USED;

    /**
     * instances must not be null because its length is read; every listed instance starts as
     * NOT_USED.
     */
    public HAService(String serviceName, String[] instances)
    {

        m_serviceName = serviceName;
        m_instanceHAStatus = new Hashtable(instances.length);
        // Replaces the field's NOT_USED initial value, so a new service reports TAF "none".
        m_TAF = NONE;

        // initialize all instances
        if (instances.length != 0)
        {
            for (int i = 0; i < instances.length; i++)
            {
                // The role is stored as a string, for example "0", and parsed back in
                // getInstanceStatus.
                m_instanceHAStatus.put(instances[i], Integer.toString(NOT_USED));
            }
        }
    }

    // get the status of an instance
    public int getInstanceStatus(String instance)
    {

        // An instance that was never listed reports NOT_USED, the same as a listed instance that
        // was never assigned a role.
        if (m_instanceHAStatus.containsKey(instance))
        {
            return Integer.parseInt((String) m_instanceHAStatus.get(instance));
        }
        else
        {
            return NOT_USED;
        }
    }

    // get all configured instances
    public String[] getInstances()
    {

        // The order follows the Hashtable's key enumeration, not the order in which instances were
        // added.
        String[] s = new String[m_instanceHAStatus.size()];
        String inst = null;
        int i = 0;

        Enumeration e = m_instanceHAStatus.keys();
        while (e.hasMoreElements())
        {
            inst = (String) e.nextElement();
            s[i++] = inst;
        }
        return s;
    }

    // get selective instances
    public String[] getInstances(int status)
    {
        // For example, with a PREFERRED, b AVAILABLE and c NOT_USED, getInstances(PREFERRED)
        // returns just [a].
        String[] instances = getInstances();
        Vector v = new Vector(instances.length);
        for (int i = 0; i < instances.length; i++)
        {
            if (getInstanceStatus(instances[i]) == status)
            {
                v.addElement(instances[i]);
            }
        }
        String[] s = new String[v.size()];
        v.copyInto(s);
        return s;
    }

    public String getName()
    {
        return m_serviceName;
    }

    public int getTAF()
    {
        return m_TAF;
    }

    /**
     * Any code other than BASIC or PRE, including NOT_USED, maps to "none".
     */
    public String getTAFString()
    {
        String TAF = s_NONE;
        if (m_TAF == BASIC)
        {
            TAF = s_BASIC;
        }
        else if (m_TAF == PRE)
        {
            TAF = s_PRE;
        }
        return TAF;
    }

    /**
     * An instance not given to the constructor is added here; a null instance is ignored.
     */
    public void setInstanceStatus(String instance, int status)
    {

        if (instance != null)
        {
            m_instanceHAStatus.put(instance, Integer.toString(status));
        }
    }

    public void setTAF(int taf)
    {
        m_TAF = taf;
    }

    /**
     * Matching ignores case, so "BASIC" gives BASIC; any other non-null string gives NONE. taf
     * must not be null because equalsIgnoreCase is called on it.
     */
    public void setTAF(String taf)
    {
        if (taf.equalsIgnoreCase(s_BASIC))
        {
            m_TAF = BASIC;
        }
        else if (taf.equalsIgnoreCase(s_PRE))
        {
            m_TAF = PRE;
        }
        else
        {
            m_TAF = NONE;
        }
    }

    // over ride the toString() method
    public String toString()
    {
        return m_serviceName;
    }

}
