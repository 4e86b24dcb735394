package oracle.ops.mgmt.nodeapps;

import java.util.Vector;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.LocalCommand;
import oracle.ops.mgmt.database.HAResourceStatus;
import oracle.ops.mgmt.has.AlreadyExistsException;
import oracle.ops.mgmt.has.HASException;
import oracle.ops.mgmt.has.NodeNotFoundException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.has.VIPException;
import oracle.ops.mgmt.nativesystem.DeterminePlatform;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.operation.AddNodeConfigurationOperation;
import oracle.ops.mgmt.operation.GetNodeConfigurationOperation;
import oracle.ops.mgmt.operation.GetNodeConfigurationResult;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.operation.RemoveNodeConfigurationOperation;
import oracle.ops.mgmt.operation.ha.HALiterals;
import oracle.ops.mgmt.operation.ha.HAOperation;
import oracle.ops.mgmt.operation.ha.HAOperationException;
import oracle.ops.mgmt.operation.ha.HAOperationResult;
import oracle.ops.mgmt.operation.ha.HAProfileOperation;
import oracle.ops.mgmt.operation.ha.HARegisterOperation;
import oracle.ops.mgmt.operation.ha.HASetPermOperation;
import oracle.ops.mgmt.operation.ha.HAStartOperation;
import oracle.ops.mgmt.operation.ha.HAStatusOperation;
import oracle.ops.mgmt.operation.ha.HAStopOperation;
import oracle.ops.mgmt.operation.ha.HAUnregisterOperation;
import oracle.ops.mgmt.trace.Trace;

/**
 * objects of this class represent the virtual ip application for a node.
 * each VIP object represent a VIP resource, clients should use this class
 * to manipulate VIP addresses.
 */

public class VIP implements HALiterals
{
    /**
     * Node name as given; used for every stored-configuration lookup and, lower-cased, for the
     * resource name.
     */
    private String m_nodeName;
    private String m_oracleHome;

    // VIP application name
    private String m_resName;

    /**
     * Set by create and modifyAddress before generateProfile, which reads it; remove overwrites it
     * with the stored address.
     */
    private VIPAddress m_vipAddress;

    private MessageBundle m_rawMesgBdle = MessageBundle.getMessageBundle("Prkr");

    private MessageBundle m_aMesgBdle = MessageBundle.getMessageBundle("Prka");

    private Version m_version;
    
    /**
     * constructor for vipc object which configures and modifies 
     * vip configuration for the specified node and oracle_home.
     * @param nodeName the node on which to configure vip
     * @exception VirtualIPException
     */
    public VIP(String nodeName) throws VirtualIPException
    {
        // A null oracle home is passed on as is to the oracle-user lookup and to the stored node
        // configuration.
        this(nodeName, null);        
    }
    
    
    /**
     * additional constructor for vipc object which configures and modifies 
     * vip configuration for the specified node   and oracle_home
     * @param nodeName the node on which to configure vip
     * @param oracleHome oracle_home directory
     * @exception VirtualIPException
     */
    public VIP(String nodeName, String oracleHome) throws VirtualIPException
    {
        // nodeName must be non-null, since the resource name below lower-cases it; node "Node1"
        // gives resource "ora.node1.vip".
        m_nodeName = nodeName;
        m_oracleHome = oracleHome;
        m_version = new Version();

        // compute application name for vip resource
        m_resName = new StringBuffer("ora.").
	        append(m_nodeName.toLowerCase()).append(".vip").toString();
    }

    /**
     * create the VIP application for this node
     * @param vipAddress the VIP which want to add
     * @exception VirtualIPException
     */
    public synchronized void create(VIPAddress vipAddress) throws VirtualIPException
    {
        // The privilege check is skipped only when the system property srvm.vip.no_root_check is
        // "true". When skipped, util stays null and the oracle-user and ownership steps below are
        // skipped too.
        boolean userIsRoot = !Boolean.getBoolean("srvm.vip.no_root_check");
        Util util = null;
        if (userIsRoot)
        {
            try
            {
                util = new Util();
                // Privilege is checked before anything is changed, so a caller without it leaves
                // registry and configuration untouched.
                if (!util.hasHAPrivilege())
                    throw new VirtualIPException(m_aMesgBdle.getMessage("2018", true));
            }
            catch (UtilException e)
            {
                throw new VirtualIPException(e.getMessage());
            }
        }

        boolean fixResource = false;

        m_vipAddress = vipAddress;

        // exists reads the stored node configuration. If a VIP address is already stored,
        // registration runs as an update instead of as a new resource. A failed lookup makes
        // exists throw rather than return false.
        if (exists())
        {
            Trace.out("vip already exists for the node. will update");
            fixResource = true;
        }

        Trace.out("Generating profile");

        // m_vipAddress must be assigned first because generateProfile reads it; the profile is
        // written before the resource is registered.
        generateProfile();

	HAOperation op_reg = null;
	try
	{
	    // create a HA register operation
	    op_reg = new HARegisterOperation(m_resName, fixResource, m_version);
	}
	catch (HAOperationException e)
	{
	    throw new VirtualIPException(e.getMessage());
	}

	// get oracle user.
	String oracleUser = null;
	// The oracle user is resolved before registration, so a lookup failure aborts with nothing
	// registered yet.
	if (userIsRoot)
	{
	    try
	    {
		oracleUser = util.getOracleUser(m_oracleHome, null);
	    }
	    catch (UtilException e)
	    {
		throw new VirtualIPException(e.getMessage());
	    }

	    Trace.out(new StringBuffer("oracle user is ").append(oracleUser).toString());
	}
			    
	String output = null;
	
	// local operation. have to register the application on local node 
	Trace.out(new StringBuffer("Registering application for ").
		  append(op_reg.getResourceName()).
		  append(" on ").append(m_nodeName).toString());
	LocalCommand command = new LocalCommand(op_reg);
	command.execute();
	OperationResult res = command.getOperationResult();
	HAOperationResult opres = (HAOperationResult)res;
	
	// application registration done by root
	// but the VIP should be owned by oracle
	if (opres.getStatus() != 0) {
	    // Registration runs as the current user; ownership is handed over to the oracle user
	    // afterwards.
	    String opoutput = opres.getOutputAll();
	    // output has errors. throw exception
	    throw new VirtualIPException(opoutput);
	}

	String user = null;
	if (userIsRoot)
	{
	    // Ownership changes only on platforms that are neither Windows nor OpenVMS. Elsewhere the
	    // resource keeps the owner it was registered with.
	    String osName = DeterminePlatform.getOSGroup();
	    if (osName.equals("WINDOWS")) {
		// nothing to do
	    }
	    else if (DeterminePlatform.getOSName().equals("OpenVMS"))
	    {
		    // nothing to do.
	    }
	    else {
		// "-u" with the oracle user makes that user the owner of m_resName.
		HAOperation op_setperm = null;
		try {
		    // create a setperm operation to change user
		    op_setperm = new
			HASetPermOperation(m_resName, "-u", oracleUser,
					   m_version);
		}
		catch (HAOperationException e) {
		    throw new VirtualIPException(e.getMessage());
		}

		Trace.out(new StringBuffer("setperm for ").
			  append(op_setperm.getResourceName()).toString());
		LocalCommand setperm_command = new LocalCommand(op_setperm);
		setperm_command.execute();
		HAOperationResult setperm_opres =
		    (HAOperationResult)setperm_command.getOperationResult();
		// A failure here throws after registration has succeeded, so the resource stays
		// registered.
		if (setperm_opres.getStatus() != 0)
		{
		    // setperm failed.
		    throw new VirtualIPException(setperm_opres.getOutputAll());
		}
		else
		    Trace.out(new StringBuffer("VIP resource ownership changed successfully to user:").append(oracleUser).toString());
	    }
	}

	// The interface list is passed only when present; a null list selects the four-argument
	// create.
	oracle.ops.mgmt.has.VIP nvip = null;
	try
	{
	    nvip = new oracle.ops.mgmt.has.VIP();
	    if (m_vipAddress.getInterfaces() == null)
		nvip.create(m_vipAddress.getVIPName(),
			    m_vipAddress.getIPAddress().getHostAddress(),
			    m_nodeName,
			    m_vipAddress.getNetmask());
	    else
		nvip.create(m_vipAddress.getVIPName(),
			    m_vipAddress.getIPAddress().getHostAddress(),
			    m_nodeName,
			    m_vipAddress.getNetmask(),
			    m_vipAddress.getInterfaces());
	}
	catch (AlreadyExistsException e)
	{
	    throw new VirtualIPException(e.getMessage());
	}
	catch (NodeNotFoundException e)
	{
	    throw new VirtualIPException(e.getMessage());
	}
	catch (VIPException e)
	{
	    throw new VirtualIPException(e.getMessage());
	}
	finally
	{
	    // destroy runs whether create succeeded or not. Its own errors are swallowed so they
	    // cannot replace the exception from create.
	    try
	    {
		if (nvip != null)
		    nvip.destroy();
	    }
	    catch (VIPException ex)
	    {
	    }
	}

        // The node configuration is written last. If this fails, the registered resource and the
        // native VIP already exist. The environment stored for the node is kept.
        NodeConfiguration stored = getNodeConfig();
        NodeConfiguration config = new NodeConfiguration(m_nodeName, m_oracleHome, m_vipAddress,
                                                         (stored == null) ? null : stored.getEnv());
        AddNodeConfigurationOperation op3 =  new AddNodeConfigurationOperation(config,m_version);
        LocalCommand command3 = new LocalCommand(op3);
        command3.execute();
        int result= command3.getOperationResult().getStatus();
        if (result != 0)
        {
            Object[] params = {m_nodeName};
            throw new VirtualIPException(m_rawMesgBdle.getMessage("1060", true, params)); 
        }
    }

    /**
     * checks whether this VIP resource exists
     * @return boolean the truth value
     * @exception VirtualIPException if something goes wrong
     */
    public boolean exists() throws VirtualIPException 
    {
	// True only when a stored configuration exists and holds a VIP address; throws if the lookup
	// itself fails.
	return getVIPAddress() != null;
    }

    /**
     * generates the vip configuration
     * @exception VirtualIPException
     */
    private void generateProfile() throws VirtualIPException
    {
        // Builds the profile for m_resName from m_vipAddress; any nonzero status throws with the
        // full operation output.
        HAProfileOperation op = null;
        try
        {
            // create a profile operation
	    op = new HAProfileOperation(m_resName, m_oracleHome, "vip",
                                        m_nodeName,m_version);
        }
        catch (HAOperationException e)
        {
            throw new VirtualIPException(e.getMessage());
        }
        Trace.out(new StringBuffer("m_vipAddress is ").append(m_vipAddress).toString());
	op.setVIPAddress(m_vipAddress);
	LocalCommand command = new LocalCommand(op);
	command.execute();
	OperationResult res = command.getOperationResult();
	HAOperationResult opres = (HAOperationResult)res;
	if (opres.getStatus() != 0) {
	    Trace.out("VIP: profile operation failed");
	    String opoutput = opres.getOutputAll();
	    // output has errors. throw exception
	    throw new VirtualIPException(opoutput);
	}
	
    }

    /**
     * return the node configuration stored for this node
     * @return the node configuration
     * @exception VirtualIPException
     */
    private NodeConfiguration getNodeConfig() throws VirtualIPException
    {
        // A nonzero status throws message 1061 naming the node. A successful lookup may still
        // yield null, which callers treat as absent.
        GetNodeConfigurationOperation op = new GetNodeConfigurationOperation(m_nodeName,
                                                                             m_version);
        LocalCommand cmd = new LocalCommand(op);
        cmd.execute();
        GetNodeConfigurationResult res = (GetNodeConfigurationResult)cmd.getOperationResult();
        if (res.getStatus() != 0)
        {
            Trace.out(new StringBuffer("Failed to find node configuration for node:").
                    append(m_nodeName).toString());
            String[] params = {m_nodeName};
            throw new VirtualIPException(m_rawMesgBdle.getMessage("1061", true, params));
        }
        NodeConfiguration config = (NodeConfiguration)res.getResult();
        return config;
    }
    
    /**
     * returns oracle home
     * @return oracle home
     * @exception VirtualIPException
     */
    public String getOracleHome() throws VirtualIPException
    {
        NodeConfiguration config = getNodeConfig();
        if (config == null) return null;
        return config.getOracleHome();
    }

    /**
     * return the resource name for the application vip. can be used
     * for srvctl kinds of operations.
     * @return String the name of the application
     */
    public String getResourceName()
    {
	return m_resName;
    }

    /**
     * returns the VIPAddress object that this vipc represents
     * @return VIPAddress                               
     * @exception VirtualIPException
     */
    public VIPAddress getVIPAddress() throws VirtualIPException
    {
        NodeConfiguration config = getNodeConfig();
        if (config == null) return null;
        return config.getVIPAddress();
    }

    /**
     * find states of service
     * @return boolean
     * @exception VirtualIPException
     */
    public boolean isRunning() throws VirtualIPException
    {
        // Like start and stop, this does no privilege check; it only runs the HA status operation
        // locally.
        HAOperation op = null;
        try
        {
            op = new HAStatusOperation(m_resName, m_version);
        }
        catch (HAOperationException e)
        {
            throw new VirtualIPException(e.getMessage());
        }

        Trace.out(new StringBuffer("Finding the status of ").
                append(op.getResourceName()).
                append(" on ").append(m_nodeName).toString());

	String[] output = null;
	HAOperationResult opres = null;

	LocalCommand command = new LocalCommand(op);
	command.execute();
	OperationResult res = command.getOperationResult();
	opres = (HAOperationResult)res;
	if (opres.getStatus() != 0) {
	    // output has errors. throw exception
	    throw new VirtualIPException(opres.getOutputAll());
	}
	output = opres.getOutput();

	// Only the first parsed status is used, since the operation asks about m_resName alone.
	Vector statuses = HAResourceStatus.parseHAStatusOutput(output);

	// since we are finding status of only one resource, its status
	// is at index 0.
	HAResourceStatus resstatus = (HAResourceStatus)statuses.elementAt(0);

	boolean isRunning = resstatus.isOnline();

	Trace.out(new StringBuffer("Status of ").
		  append(op.getResourceName()).
		  append(" on ").append(m_nodeName).
		  append(" is ").append(isRunning).toString());
        
        return isRunning;
    }

    /**
     * change VIP Address.
     * @param vipAddress new address to change
     * @exception VirtualIPException
     */
    public void modifyAddress(VIPAddress vipAddress) throws VirtualIPException {

    // Same privilege rule as create, controlled by the same system property.
    boolean userIsRoot = !Boolean.getBoolean("srvm.vip.no_root_check");

    Util util = null;
    if (userIsRoot) {
        try {
        util = new Util();
        if (!util.hasHAPrivilege())
            throw new VirtualIPException(m_aMesgBdle.getMessage("2018", true));
        }
        catch (UtilException e) {
        throw new VirtualIPException(e.getMessage());
        }
    }

	m_vipAddress = vipAddress;

	Trace.out("Generating profile");

	generateProfile();

	// create a HA register operation
	HAOperation op = null;
	try
	{
	    // Always registers as an update, since the resource is expected to exist already.
	    op = new HARegisterOperation(m_resName, true, m_version);
	    Trace.out(new StringBuffer("Registering application for ").
		      append(op.getResourceName()).
		      append(" on ").append(m_nodeName).toString());
	}
	catch (HAOperationException e) {
	    throw new VirtualIPException(e.getMessage());
	}

	LocalCommand command = new LocalCommand(op);
	command.execute();
	HAOperationResult opres = (HAOperationResult)command.getOperationResult();
	
	if (opres.getStatus() != 0) {
	    String output = opres.getOutputAll();
	    // output has errors. throw exception
	    throw new VirtualIPException(output);
	}

	// The previously stored address is deleted before create is called with the new
	// address.
	oracle.ops.mgmt.has.VIP nvip = null;
	try
	{
	    nvip = new oracle.ops.mgmt.has.VIP();
	    VIPAddress oldAddress = getVIPAddress();
	    if (oldAddress != null)
	    {
		// One that is already gone is only traced.
		try
		{
		    nvip.delete(oldAddress.getVIPName());
		}
		catch (VIPException e)
		{
		    Trace.out(e);
		}
	    }
	    if (m_vipAddress.getInterfaces() == null)
		nvip.create(m_vipAddress.getVIPName(),
			    m_vipAddress.getIPAddress().getHostAddress(),
			    m_nodeName,
			    m_vipAddress.getNetmask());
	    else
		nvip.create(m_vipAddress.getVIPName(),
			    m_vipAddress.getIPAddress().getHostAddress(),
			    m_nodeName,
			    m_vipAddress.getNetmask(),
			    m_vipAddress.getInterfaces());
	}
	catch (VIPException e)
	{
	    throw new VirtualIPException(e.getMessage());
	}
	catch (NodeNotFoundException e)
	{
	    throw new VirtualIPException(e.getMessage());
	}
	catch (AlreadyExistsException e)
	{
	    throw new VirtualIPException(e.getMessage());
	}
	finally
	{
	    try
	    {
		if (nvip != null)
		    nvip.destroy();
	    }
	    catch (VIPException ex)
	    {
	    }
	}

        // The stored configuration is re-read and only its VIP address replaced, so the stored
        // oracle home and other fields are kept.
        GetNodeConfigurationOperation op3 = new GetNodeConfigurationOperation(m_nodeName,
                                                                              m_version);
        LocalCommand cmd3 = new LocalCommand(op3);
        cmd3.execute();
        GetNodeConfigurationResult res3 = (GetNodeConfigurationResult)cmd3.getOperationResult();
        if (res3.getStatus() != 0) {
            Trace.out(new StringBuffer("Failed to find node configuration for node:").
                    append(m_nodeName).toString());
            String[] params = {m_nodeName};
            throw new VirtualIPException(m_rawMesgBdle.getMessage("1061", true, params));
        }
        NodeConfiguration config = (NodeConfiguration)res3.getResult();
        if (config == null)
            config = new NodeConfiguration(m_nodeName, m_oracleHome, m_vipAddress, null);
        config.setVIPAddress(m_vipAddress);

        AddNodeConfigurationOperation op4 = new AddNodeConfigurationOperation(config,
                                                                              m_version);
        LocalCommand command4 = new LocalCommand(op4);
        command4.execute();
        int result4 = command4.getOperationResult().getStatus();
        if (result4 != 0)
        {
            Object[] params4 = {m_nodeName};
            throw new VirtualIPException(m_rawMesgBdle.getMessage("1060", true, params4));
        }
    }
    
    /**
     * change ORACLE_HOME
     * @param oracleHome the new ohome for this vip
     * @exception VirtualIPException
     */
    public void modifyHome(String oracleHome) throws VirtualIPException
    {
        boolean userIsRoot =
            !Boolean.getBoolean("srvm.vip.no_root_check");
        
        Util util = null;

        if (userIsRoot)
        {
            try
            {
                util = new Util();
                if (!util.hasHAPrivilege())
                    throw new VirtualIPException(m_aMesgBdle.getMessage("2018", true));
            }
            catch (UtilException e)
            {
                throw new VirtualIPException(e.getMessage());
            }
        }

        // Only the stored configuration changes; the profile and registration are left as they
        // are.
        GetNodeConfigurationOperation op = new GetNodeConfigurationOperation(m_nodeName,
                                                                             m_version);
        LocalCommand cmd = new LocalCommand(op);
        cmd.execute();
        GetNodeConfigurationResult res = (GetNodeConfigurationResult)cmd.getOperationResult();
        if (res.getStatus() != 0) {
            Trace.out(new StringBuffer("Failed to find node configuration for node: ").
                    append(m_nodeName).toString());
            String[] params = {m_nodeName};
            throw new VirtualIPException(m_rawMesgBdle.getMessage("1061", true, params));
        }
        NodeConfiguration config = (NodeConfiguration)res.getResult();
        if (config == null) {
            String[] params = {m_nodeName};
            throw new VirtualIPException(m_rawMesgBdle.getMessage("1061", true, params));
        }
        config.setOracleHome(oracleHome);

        AddNodeConfigurationOperation op2 = new AddNodeConfigurationOperation(config,m_version);
        LocalCommand command2 = new LocalCommand(op2);
        command2.execute();
        int result= command2.getOperationResult().getStatus();
        if (result != 0)
        {
            Object[] params = {m_nodeName};
            throw new VirtualIPException(m_rawMesgBdle.getMessage("1060", true, params));
        }
    }

    /**
     * removes the vip application
     * @exception VirtualIPException
     */
    public void remove() throws VirtualIPException
    {
	this.remove(false);
    }

    /**
     * removes the vip application with an option to force flag. default
     * is false
     * @param force the flag to specify removal is forced or not
     * @exception VirtualIPException
     */
    public void remove(boolean force) throws VirtualIPException
    {
	// Construct a message accumulator for error messages.
	// With the force option we remove the components we can and
	// collect the errors.
	Trace.out(new StringBuffer("Removing VIP ").append(m_resName).toString());
	// With force, a failing step is recorded and the remaining steps still run, then one exception
	// carries all messages. Without force, the first failure throws.
	StringBuffer msgAccumulator = new StringBuffer();
	
        boolean userIsRoot =
            !Boolean.getBoolean("srvm.vip.no_root_check");
        
        Util util = null;

        if (userIsRoot)
        {
            try
            {
                util = new Util();
                if (!util.hasHAPrivilege())
                    throw new VirtualIPException(m_aMesgBdle.getMessage("2018", true));
            }
            catch (UtilException e)
            {
                throw new VirtualIPException(e.getMessage());
            }
        }     	
	
	HAOperation op = null;
	// create an unregistration operation
	try
	{
	    op = new HAUnregisterOperation(m_resName, m_version);
	    Trace.out(new StringBuffer("Unregistering service for ").
		      append(op.getResourceName()).
		      append(" on ").append(m_nodeName).toString());
	}
	catch (HAOperationException e) 
	{
	    throw new VirtualIPException(e.getMessage());
	}

	OperationResult res = null;
	HAOperationResult opres;

	// unregister the service.
	LocalCommand command = new LocalCommand(op);
	command.execute();
	res = command.getOperationResult();
	opres = (HAOperationResult)res;
		
	if (opres.getStatus() != 0) {

	    // Unregister errors start the accumulator with no separator; later errors are each
	    // prefixed with a line separator.
	    if (force == false)
		throw new VirtualIPException(opres.getOutputAll());
	    else
		msgAccumulator.append(opres.getOutputAll());
	}

	Trace.out("Removing with navive has.VIP");
        // The address is read from the stored configuration, so removal works on a fresh VIP
        // object. This must happen before the configuration is removed below. A failing lookup
        // throws even with force.
        m_vipAddress = getVIPAddress();
        if (m_vipAddress != null)
        {
            oracle.ops.mgmt.has.VIP nvip = null;
            try
            {
                nvip = new oracle.ops.mgmt.has.VIP();
                nvip.delete(m_vipAddress.getVIPName());
            }
            catch (VIPException e)
            {
                if (force == false)
                    throw new VirtualIPException(e.getMessage());
                else 
                {
                    msgAccumulator.append(System.getProperty("line.separator"));
                    msgAccumulator.append(e.getMessage());
                }
            }
            finally
            {
                try
                {
                    if (nvip != null)
                        nvip.destroy();
                }
                catch (VIPException ex)
                {
                }
            }
        }


	Trace.out("Delete from OCR");        
        // Configuration removal comes last so the steps above can still read it.
        RemoveNodeConfigurationOperation op2 = new RemoveNodeConfigurationOperation(m_nodeName,
                                                                                    m_version);
        LocalCommand command2 = new LocalCommand(op2);
        command2.execute();
        OperationResult res2 = command2.getOperationResult();
        if (res2.getStatus() != 0) {
            // The message comes from the result's exception, not from command output as in the HA
            // steps.
            String exception2Msg = res2.getException().getMessage();
            if (force == false)
                throw new VirtualIPException(exception2Msg);
            else 
            {
                msgAccumulator.append(System.getProperty("line.separator"));
                msgAccumulator.append(exception2Msg);
            }
        }

	// Reached with a non-empty accumulator only when force is true.
	if (msgAccumulator.length() > 0)
	    throw new VirtualIPException(msgAccumulator.toString());
    }
    
    /**
     * start VIP on this node
     * @exception VirtualIPException
     */
    public void start() throws VirtualIPException 
    {

	HAOperation op = null;

	// create a startup operation
	try
	{
	    op = new HAStartOperation(m_resName, m_version);
	}
	catch (HAOperationException e)
	{   
	    throw new VirtualIPException(e.getMessage());
	}
	Trace.out(new StringBuffer("Starting service for ").
		  append(op.getResourceName()).
		  append(" on ").append(m_nodeName).toString());

	String output = null;
	HAOperationResult opres = null;
		
	// start the resource
	LocalCommand command = new LocalCommand(op);
	command.execute();
	OperationResult res = command.getOperationResult();
	opres = (HAOperationResult)res;
	if (opres.getStatus() != 0) {
	    // output has errors. throw exception
	    throw new VirtualIPException(opres.getOutputAll());
	}
    }

    /**
     * stop VIP on this node
     * @exception VirtualIPException
     */
    public void stop() throws VirtualIPException 
    {
	HAOperation op = null;

	// create a stop operation
	try
	{
	    // Stops only m_resName; both extra arguments are null.
	    op = new HAStopOperation(m_resName, null, null, m_version);
	    Trace.out(new StringBuffer("Stopping service for ").
		      append(op.getResourceName()).
		      append(" on ").append(m_nodeName).toString());
	}
	catch (HAOperationException e) 
	{
	    throw new VirtualIPException(e.getMessage());
	}

	String output = null;
	HAOperationResult opres = null;
		
	// stop the resource
	LocalCommand command = new LocalCommand(op);
	command.execute();
	OperationResult res = command.getOperationResult();
	opres = (HAOperationResult)res;
	if (opres.getStatus() != 0) {
	    // output has errors. throw exception
	    throw new VirtualIPException(opres.getOutputAll());
	}
    }
}
