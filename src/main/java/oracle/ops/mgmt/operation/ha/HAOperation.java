/*
 * Base for operations that run a cluster-ware command from the bin directory of the CRS home. The
 * constructor looks up the CRS home, turns the short command name into a full path under it, and
 * throws HAOperationException unless that path exists as an executable or as a script. As a
 * result, every constructed subclass holds a checked path in m_verb. Subclasses keep their own
 * arguments in fields and implement run, which hands the object to a helper and returns its
 * HAOperationResult. The resource name may be null and can be replaced later through
 * setResourceName.
 */
package oracle.ops.mgmt.operation.ha;

import java.io.File;
import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.operation.Operation;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

public abstract class HAOperation extends Operation implements Serializable, HALiterals
{
    // Error codes
    public final static int HA_RES_NOT_EXIST_ERR = 210;

    public final static int HA_RES_ALREADY_REGISTERED = 211;

    public final static int HA_RES_NOT_REGISTERED = 212;

    public final static int HA_CANNOT_STOP_RES = 216;

    static final long serialVersionUID = 8025830119548957015L;

    // Various commands
    protected static final String HA_START = "crs_start";

    protected static final String HA_STOP = "crs_stop";

    protected static final String HA_REGISTER = "crs_register";

    protected static final String HA_UNREGISTER = "crs_unregister";

    protected static final String HA_STATUS = "crs_stat";

    protected static final String HA_RELOCATE = "crs_relocate";
    
    protected static final String HA_PROFILE = "crs_profile";
    
    protected static final String HA_SETPERM = "crs_setperm";

    protected static final String HA_RACGWRAP = "racgwrap";

    protected String m_verb;

    protected String m_resourceName;

    protected String[] m_param;

    protected String m_crsHome;
    
    /**
     * Instance field initializers run after the super call and before the constructor body, so the
     * bundle is ready when checkCommandVerb needs it.
     */
    private MessageBundle m_aMesgBdle = MessageBundle.getMessageBundle(
    		"Prka");

    public HAOperation(String verb, String resourceName, Version version)
            throws HAOperationException
    {
        super(false, version);

        m_verb = verb;
        m_resourceName = resourceName;

        // This must come before the verb is qualified, because getFullyQualifiedVerb reads
        // m_crsHome; without it the path would begin with "null".
        setCRSHome();

        // Prepend the command with CRS_HOME/bin directory
        m_verb = getFullyQualifiedVerb(verb);

        // Check if the crs command exist and if it does not throw error
        checkCommandVerb();
    }

    public HAOperation(String verb, Version version) throws HAOperationException
    {
        this(verb, null, version);
    }

    protected void checkCommandVerb() throws HAOperationException
    {
        SystemFactory factory = new SystemFactory();
        NativeSystem ns = factory.CreateSystem();

        // m_verb is already the full path here: for a status operation with CRS home "/crs" and
        // separator "/", it is "/crs/bin/crs_stat".
        String command = m_verb;

        // The command may exist either as an executable or as a script
        String exeCommand = ns.getExeName(command);

        String cmd = ns.getScriptFileName(command);

        Trace.out("Checking an existence of CRS command");

        File f1 = new File(exeCommand);
        File f2 = new File(cmd);
        // Fails only when neither name exists. The error message takes the full verb path as its
        // single argument.
        if (!(f1.exists() || f2.exists()))
        {
        	String[] msgArr = new String[1];
        	msgArr[0] = m_verb;
        	
            String errorStr = m_aMesgBdle.getMessage("2019", true,
            		msgArr);
            String[] sarr = new String[1];
            sarr[0] = errorStr;
            throw new HAOperationException(sarr);
        }
    }

    public String getCrsHome()
    {
        return m_crsHome;
    }

    public String getCrsStatusVerb()
    {
        // Always the crs_stat path under this home, whatever command this operation itself runs.
        return getFullyQualifiedVerb(HA_STATUS);
    }

    private String getFullyQualifiedVerb(String verb)
    {
        return (m_crsHome + File.separator + "bin" + File.separator + verb);
    }

    public String[] getParam()
    {
        return m_param;
    }

    public String getProfileHome()
    {
        String crsProfileHome = m_crsHome + File.separator + "crs"
                + File.separator + "profile";
		String crsPublicHome = m_crsHome + File.separator + "crs"
				+ File.separator + "public";

		// Callers with HA privilege get the profile directory and others get the public one. If
		// the privilege check throws, the failure is traced and the profile directory is returned.
		try {
			if (new Util().hasHAPrivilege()) {
				return crsProfileHome;
			}
			return crsPublicHome;
		} catch (UtilException e1) {
			Trace.out(e1);
		}
		return crsProfileHome;
    }

    public String getResourceName()
    {
        return m_resourceName;
    }

    public String getVerb()
    {
        return m_verb;
    }

    public abstract OperationResult run();

    private void setCRSHome() throws HAOperationException
    {
        try
        {
            m_crsHome = new Util().getCRSHome();
        }
        catch (UtilException e)
        {
            // Wrapping the failure means that constructing any HA operation fails when the CRS
            // home cannot be found.
            throw new HAOperationException("1060", e);
        }
        Trace.out("CRS_HOME: " + m_crsHome);
    }

    public void setResourceName(String resourceName)
    {
        m_resourceName = resourceName;
    }
}
