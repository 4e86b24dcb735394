/*
 * Describes a crs_profile request for one resource. It carries the resource type, home, hosting
 * nodes, VIP address, TAF policy, an optional-resource flag and the profile option, which defaults
 * to -create. The constructors differ only in how many of these they set; the rest are filled in
 * through setters before run. run passes the whole object to HAOperationImpl.profile, traces each
 * raw output line and the filtered error text, and returns the result unchanged.
 */
package oracle.ops.mgmt.operation.ha;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

public class HAProfileOperation extends HAOperation implements Serializable
{
    static final long serialVersionUID = 8025830119548957015L;

    /**
     * Short codes, each paired with one of the description constants below.
     */
    public final static String SERVICE_MEMBER = "srv";

    public final static String SERVICE_ATTRACTOR = "sa";

    public final static String COMPOSITE_SERVICE = "cs";

    public final static String VIRTUAL_IP = "vip";

    public final static String GSD = "gsd";

    public final static String LISTENER = "lsnr";

    public final static String AGENT = "oem";

    public final static String INSTANCE = "inst";

    public final static String DATABASE = "db";

    public final static String ONS = "ons";

    public final static String ASM = "asm";

    public final static String smDescription = "CRS application for Service Member";

    public final static String saDescription = "CRS application for Service Attractor";

    public final static String csDescription = "CRS application for Composite Service";

    public final static String vipDescription = "CRS application for VIP on a node";

    public final static String gsdDescription = "CRS application for GSD on node";

    public final static String lsnrDescription = "CRS application for listener on node";

    public final static String oemDescription = "CRS application for OEM Agent on node";

    public final static String instDescription = "CRS application for Instance";

    public final static String dbDescription = "CRS application for the Database";

    public final static String onsDescription = "CRS application for ONS on node";

    public final static String asmDescription = "CRS application for ASM instance";
    
    public final static String CREATE = "-create";
    
    public final static String UPDATE = "-update";
    
    public final static String DELETE = "-delete";
    
    /**
     * Evaluates to "-update -h"; the option declared after it is "-update -a".
     */
    public final static String UPDATE_HOSTING_NODE = UPDATE + " -h";
 
    public final static String UPDATE_ACTION_SCRIPT = UPDATE + " -a";


    String m_oracleHome;

    /**
     * Null after the constructors that take no node. The single-node constructor wraps its node in
     * a one-element array, and the array constructor keeps the caller's array itself.
     */
    String[] m_hostingNodes;
    
    VIPAddress m_vipAddress = null;

    String m_tafPolicy = null;

    /**
     * Stays false unless setSMOptionalResource is called.
     */
    boolean m_SMOptionalResource = false;

    String m_profileType;

    /**
     * Callers switch to UPDATE, DELETE or one of the combined update options through
     * setProfileOption before calling run.
     */
    String m_profileOption = CREATE;

    public HAProfileOperation(String resourceName,
            String oracleHome, String profileType, String hostingNode, Version version)
            throws HAOperationException
    {
        super(HA_PROFILE, resourceName, version);
        
        m_oracleHome = oracleHome;
            
        // With a one-element array, getHostNode returns this node and getHostingNodes returns a
        // list of one.
        String [] pt = new String[1];
        pt[0] = hostingNode;
        m_hostingNodes = pt;
        
        m_profileType = profileType;
    }

    public HAProfileOperation(String resourceName,
            String oracleHome, String profileType, Version version)
            throws HAOperationException
    {
        super(HA_PROFILE, resourceName, version);
        
        m_oracleHome = oracleHome;
        
        m_profileType = profileType;
    }

    public HAProfileOperation(String resourceName,
            String oracleHome, String profileType, String[] hostingNodes,
            Version version) throws HAOperationException
    {
        super(HA_PROFILE, resourceName, version);
        
        m_oracleHome = oracleHome;
        
        m_hostingNodes = hostingNodes;
        
        m_profileType = profileType;
    }

    public HAProfileOperation(String resourceName,
            String oracleHome, Version version) throws HAOperationException
    {
        // This constructor leaves the profile type and hosting nodes null, so callers must not
        // rely on them afterwards.
        super(HA_PROFILE, resourceName, version);

        m_oracleHome = oracleHome;
    }

    /**
     * Requires a constructor that set hosting nodes. With a null array this throws
     * NullPointerException, and with an empty array it throws ArrayIndexOutOfBoundsException.
     */
    public String getHostNode()
    {
        return m_hostingNodes[0];    
    }

    public String[] getHostingNodes()
    {
        return m_hostingNodes;
    }

    public String getOracleHome()
    {
        // A profile made without a home takes its action program from the CRS home.
        return (m_oracleHome != null) ? m_oracleHome : m_crsHome;
    }

    public String getProfileOption()
    {
        return m_profileOption;
    }

    public String getProfileType()
    {
        return m_profileType;
    }

    public String getTAFPolicy()
    {
        return m_tafPolicy;
    }

    public VIPAddress getVIPAddress()
    {
        return m_vipAddress;
    }

    public boolean isSetSMOptionalResource()
    {
        return m_SMOptionalResource;
    }

    public OperationResult run()
    {
        Trace.out("Executing the HA operation " + m_verb + " " + m_resourceName);
        HAOperationResult this_result = HAOperationImpl.profile(this);

        Trace.out("Returned from executing the HA Operation");

        // Output is traced line by line as received, while the error text goes through getError
        // and so shows only message lines.
        String[] output = this_result.getOutput();
        if (output != null)
        {
            for (int i = 0; i < output.length; i++)
            {
                Trace.out("OUTPUT> " + output[i]);
            }
        }
        else
        {
            Trace.out("No output from the HA Operation");
        }

        String error = this_result.getError();
        if (error != null)
        {
            Trace.out("ERROR> " + error);
        }
        else
        {
            Trace.out("No error from the HA Operation");
        }

        // The result is returned even when the command failed, so callers must read its status and
        // error text.
        return this_result;
    }

    public void setProfileOption(String profileOption)
    {
        m_profileOption = profileOption;
    }

    public void setSMOptionalResource(boolean sm_optional_resource)
    {
        m_SMOptionalResource = sm_optional_resource;
    }

    public void setTAFPolicy(String tafPolicy)
    {
        m_tafPolicy = tafPolicy;
    }

    public void setVIPAddress(VIPAddress vipAddress)
    {
        m_vipAddress = vipAddress;
    }
    
}
