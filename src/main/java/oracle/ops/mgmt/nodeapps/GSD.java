/*
 * Manages the cluster HA resource named "ora.<node>.gsd" for one node. Each public method builds
 * one HA operation, runs it through LocalCommand and reads the HAOperationResult. A nonzero
 * status, or an HAOperationException while building the operation, becomes a DaemonException
 * carrying the command output or the exception message. create() and modifyHome() both generate
 * the profile before registering, since registration acts on that profile. The resource name and
 * version are fixed at construction, and modifyHome() is the only method that changes the Oracle
 * home afterwards.
 */
package oracle.ops.mgmt.nodeapps;

import java.util.Vector;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.LocalCommand;
import oracle.ops.mgmt.database.HAResourceStatus;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nativesystem.DeterminePlatform;
import oracle.ops.mgmt.nls.MessageBundle;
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
 * The class represents a GSD on a given node.
 */
public class GSD implements HALiterals
{
    private static final String s_fileSep = System.getProperty("file.separator"); // "/" or "\\" . 
    
    /**
     * Built once in the constructor and passed to every operation, so renaming a node needs a new
     * object.
     */
    private String               m_resName;
    private String               m_nodeName;
    /**
     * May be null when the one-argument constructor is used; it is passed as-is to the Oracle user
     * lookup and the profile operation.
     */
    private String               m_oracleHome;
    private boolean              m_runningStatus;
    /**
     * The same Version instance is handed to every HA operation this object builds.
     */
    private oracle.ops.mgmt.cluster.Version m_version;
    private MessageBundle m_appMsgBdl;

    /**
     * Create a GSD object.
     * @param nodeName Node name.
     */
    public GSD(String nodeName) throws DaemonException
    {
       // Delegates with a null Oracle home, so profile generation and the Oracle user lookup
       // receive null.
       this(nodeName, null);
    }
    
    /**
     * Create a GSD object.
     * @param nodeName Node name.
     * @param oracleHome Oracle home where GSD is installed
     */
    public GSD(String nodeName, String oracleHome) throws DaemonException
    {
        this.m_nodeName = nodeName;
        this.m_oracleHome = oracleHome;
        m_version = new Version();
        // The node name is lowercased, so node "RacNode1" gives "ora.racnode1.gsd"; a null node
        // name throws NullPointerException here.
        m_resName = new StringBuffer("ora.").append(this.m_nodeName.toLowerCase()).append(".gsd").toString();
        Trace.out("resource name is " + m_resName);

        // Returns the shared cached bundle for facility "Prka" in the machine's default locale, so
        // every GSD object uses the same instance.
        this.m_appMsgBdl = MessageBundle.getMessageBundle("Prka") ;
    }    

    /**
     * Create the GSD resource
     */
    public void create() throws DaemonException
    {
    	Trace.out("Creating the GSD resource: " + m_resName + " on node " + m_nodeName);
        // Registration runs in update mode when a status query already finds the resource
        // registered.
        boolean update = false;
        if(exists())
       	{
       		Trace.out("GSD resource already exists, will update");
       		update = true;
       	}
            	      		    
            
        // Boolean.getBoolean reads a system property, so root handling stays on unless
        // srvm.vip.no_root_check is set to "true"; any other value or no value keeps it on.
        boolean isHALevelRoot = !Boolean.getBoolean("srvm.vip.no_root_check");
        HAOperation operation = null;
        String oraclePrivUser=null;
        if (isHALevelRoot)
        {
            try {
                // The Oracle user is looked up only when HA privilege is held; otherwise
                // oraclePrivUser stays null and the ownership change is skipped later.
                Util u = new Util();
                // get ASHAPrivs
                if (u.hasHAPrivilege())
                {
                    Trace.out("Getting Oracle User");
                    oraclePrivUser = u.getOracleUser(m_oracleHome,null); 
                }
            } catch (UtilException haPException) { 
                // This throws before the profile is generated, so a lookup failure leaves nothing
                // newly registered.
                throw new DaemonException(haPException.getMessage());
            }
        }

          
    	// create profile
    	try
    	{
    		Trace.out("Generating profile for GSD resource "+m_resName + " on node "+ m_nodeName);
    		// The profile must exist before registration; a failure throws from generateProfile
    		// and skips the register step.
    		generateProfile(m_resName);
    		    	
    		operation = new HARegisterOperation(m_resName,update,m_version);
    		LocalCommand cmd = new LocalCommand(operation);
    		cmd.execute();

    		HAOperationResult result = (HAOperationResult)cmd.getOperationResult();
    		// Any nonzero register status is fatal, and the complete command output becomes the
    		// exception message.
    		if (result.getStatus() != 0)
    		{
    			Trace.out("GSD: create operation failed");
    			// Unsupported command could throw the message saying that the command has not been supported.
    			throw new DaemonException(result.getOutputAll());
    		}
            // Cleared so the variable can be reused for the ownership operation below.
            operation=null;
            // CRS is installed as root..need to change the owner of the resource if its not
            // running on windows.
            
            // change the permission of the resource to oracle user
            if (isHALevelRoot&& oraclePrivUser != null &&
                (!DeterminePlatform.getOSGroup().equals("WINDOWS"))) 
            { 
                // The ownership change follows registration because it acts on the registered
                // resource. It runs only with root handling on, a known Oracle user and outside
                // Windows.
                try {
                    // A failure to build this operation is rethrown directly as a DaemonException,
                    // not through the outer catch.
                    operation = new HASetPermOperation(m_resName,"-o",oraclePrivUser,m_version); 
                } catch (HAOperationException e) {
                	throw new DaemonException(e.getMessage());
                }
                
                Trace.out("setperm for " + operation.getResourceName());
                // setperm has to be executed as root.
                cmd = new LocalCommand(operation);
                cmd.execute();
                HAOperationResult opResult = (HAOperationResult) cmd.getOperationResult();

                // A failure here leaves the resource registered under its original owner, because
                // registration has already completed.
                if (opResult.getStatus() != 0)
                {
                    // setperm operation failed..nowhere to go.
                    throw new DaemonException(opResult.getOutputAll());
                }
                Trace.out("GSD resource ownership changed successfully to user:"+oraclePrivUser);
            }
    	}
    	catch(HAOperationException e)
    	{
    		// Reached when building the register operation fails; the message is passed on
    		// unchanged.
    		Trace.out("Failed to register the resource: "+m_resName);
    		throw new DaemonException(e.getMessage());
    	}
    	Trace.out("GSD resource created & registered successfully");
    }

    /** 
     * Check if the GSD resource exists, meaning if the profile has been registered.
     */
    public boolean exists() throws DaemonException
    {
    	
    	Trace.out("Checking existence of GSD resource: "+m_resName+" on node "+m_nodeName);

    	HAOperation operation = null;
    	try
    	{
    	    operation = new HAStatusOperation(m_resName,m_version);
    	}
    	catch(HAOperationException e)
    	{
    		Trace.out("Failed to get the status of resource: "+m_resName);
    		throw new DaemonException(e.getMessage());
    	}
        
	    LocalCommand cmd = new LocalCommand(operation);
	    cmd.execute();
	    HAOperationResult opResult = (HAOperationResult)cmd.getOperationResult();
        // Any nonzero status counts as "does not exist", so other failures of the status command
        // are reported the same way, not thrown.
        if (opResult.getStatus() != 0)
        {
        	Trace.out("GSD resource does not exist");
            return false;
        }
        Trace.out("GSD resource exists");
        return true;
    }
    
    /**
     * registers the given resource profile
     */
    private void generateProfile(String resName) throws DaemonException
    {
    	// Reads m_oracleHome and m_nodeName when called, with resource type "gsd"; modifyHome
    	// relies on this by assigning the new home first.
    	HAOperation profileOp = null;
    	try
    	{
    	    //Resource name is ora.<xxx>.gsd
		    profileOp = new HAProfileOperation(m_resName, 
                                         m_oracleHome, 
                                         "gsd", 
                                         m_nodeName, 
                                         m_version);
		}
    	catch(HAOperationException e)
    	{
    		Trace.out("Error generating profile for resource: "+m_resName );
    		throw new DaemonException(e.getMessage());
    	}

		LocalCommand cmd = new LocalCommand(profileOp);
		cmd.execute();
		profileOp = null;
		// The outcome is read from the command, not from the operation, so clearing profileOp
		// above has no effect on it.
		HAOperationResult result = (HAOperationResult)cmd.getOperationResult();
		if (result.getStatus() != 0)
		{
			Trace.out("GSD: profile operation failed");
			throw new DaemonException(result.getOutputAll());
		}
        
    }

    /**
     * Return the Oracle Home.
     * @return The Oracle home
     */
    public String getOracleHome()
    {
        return m_oracleHome;
    }

    /**
     * Return the resource name for GSD
     * @return The resource name
     */
    public String getResourceName()
    {
    	HAOperation operation = null;
    	String resourceName;
		try
		{
			// Asks the status operation for its resource name, without executing it.
			operation = new HAStatusOperation(m_resName,m_version);
			resourceName = operation.getResourceName();
		}
		catch(HAOperationException e)
		{
			Trace.out("Error getting GSD resource name");
			// Falls back to the name built in the constructor, so this method never throws.
			resourceName = m_resName;
		}				
	    return resourceName;
    }

    /**
     * Check if the GSD is registered & in the running status
     * @return the running status
     */
    public boolean isRunning() throws DaemonException
    {
    	// get the status of GSD
    	Trace.out("Checking the status of GSD resource: "+m_resName+" on node "+m_nodeName);

        HAOperation operation = null;
    	try
    	{
    		//m_resName is ora.<nodename>.gsd
    		operation = new HAStatusOperation(m_resName,m_version);
    	}
    	catch(HAOperationException e)
    	{
    		Trace.out("Failed to get the status of resource: "+m_resName);
    		throw new DaemonException(e.getMessage());
    	}

    	LocalCommand command = new LocalCommand(operation);
    	command.execute();
    	HAOperationResult result = (HAOperationResult)command.getOperationResult();
    	// Unlike exists(), a nonzero status here throws instead of returning false.
    	if (result.getStatus() != 0)
    	{
    		Trace.out("GSD: status operation failed");
    		throw new DaemonException(result.getOutputAll());
    	}        
    	
    	// get the Vector of HAResourceStatus objects
    	Vector statusList = HAResourceStatus.parseHAStatusOutput(result.getOutput());
    	boolean runningStatus = false;
    	// An empty status list gives false, and only the first entry is consulted; for example, a
    	// list whose first entry is not online returns false whatever follows it.
    	if (statusList.size()!= 0)
    		runningStatus = ((HAResourceStatus)statusList.elementAt(0)).isOnline();
    	Trace.out("isRunning resource '" + m_resName+ "' on " + m_nodeName + " = " + runningStatus);
    	return runningStatus;
    }
    
    /**
     * Change the existing resource home to the given home. 
     */
    public void modifyHome(String newOracleHome) throws DaemonException
    {     	
    	Trace.out("Modifying Oracle home of the resource: "+m_resName);
    	// A missing resource returns quietly, and m_oracleHome keeps its old value.
    	if (!exists())
    	{
    		Trace.out("Resource: "+m_resName+" does not exist to modify");
    		return;
    	}
    	else
    	{	
    		// Assigned before the profile is generated so that the new home is used; the field
    		// keeps the new value even if a later step throws.
    		m_oracleHome=newOracleHome;
    		Trace.out("Generating profile for GSD resource "+m_resName + " on node "+ m_nodeName);
    		generateProfile(m_resName);
    		HAOperation operation_register = null;
    		try
    		{
    			// Update mode is passed because the existence check above found the resource
    			// registered.
    			operation_register = new HARegisterOperation(m_resName,true,m_version);
    		}
    		catch(HAOperationException e)
    		{
    			Trace.out("Error registering the modified resource: "+m_resName);
    			throw new DaemonException(e.getMessage());
    		}

    		LocalCommand command = new LocalCommand(operation_register);
    		command.execute();
    		HAOperationResult result = (HAOperationResult)command.getOperationResult();
    		if (result.getStatus() != 0)
    		{
    			Trace.out("GSD: modify operation failed");
    			throw new DaemonException(result.getOutputAll());
    		}
    	}
    	Trace.out("GSD resource modified successfully");
    }
    
    /**
     * Remove the existing GSD resource
     */
    public void remove() throws DaemonException
    {
    	Trace.out("Removing the GSD resource: "+m_resName+" on node "+m_nodeName);

    	// No existence check is made first; unregistering a missing resource surfaces only as a
    	// nonzero status with its output.
    	HAUnregisterOperation operation = null;
        try
        {
            //m_resName is ora.<nodename>.gsd
            operation = new HAUnregisterOperation(m_resName,m_version);
        }
        catch(HAOperationException e)
    	{
    		throw new DaemonException(e.getMessage());
    	}

		Trace.out("Unregistering GSD with resource name "+m_resName+" on node "+m_nodeName);
		LocalCommand cmd = new LocalCommand(operation);
		cmd.execute();
		HAOperationResult opResult = (HAOperationResult)cmd.getOperationResult();
		if (opResult.getStatus() != 0)
		{
			String errOut = opResult.getOutputAll();
			throw new DaemonException(errOut);
		}
		Trace.out("GSD resource unregistered & removed successfully");
    }

    /**
     * Start the GSD on this node.
     */
    public void start() throws DaemonException
    {
    	Trace.out("Starting the GSD resource: "+m_resName+" on node "+m_nodeName);
    
    	HAOperation operation = null;
    	try
    	{
            // m_resName is ora.<nodename>.gsd
            operation = new HAStartOperation(m_resName,m_version);
    	}
    	catch(HAOperationException e)
    	{
    		Trace.out("Failed to start the resource: "+m_resName);
    		throw new DaemonException(e.getMessage());
    	}
    	LocalCommand command = new LocalCommand(operation);
    	//run the HA Start operation
    	command.execute();
    	HAOperationResult result = (HAOperationResult)command.getOperationResult();
    	if (result.getStatus() != 0)
    	{
    		Trace.out("GSD: start operation failed");
    		throw new DaemonException(result.getOutputAll());
    	}
    	    	
    	Trace.out("GSD resource started successfully");
    }
    
    /**
     * Stop the GSD resource.
     */
    public void stop() throws DaemonException
    {
    	// Delegates directly, so stop() and stopForce() behave identically.
    	stopForce();
    }
    
    /**
     * Stop the GSD resource.
     */
    public void stopForce() throws DaemonException
    {
    	Trace.out("Stopping the GSD resource: "+m_resName+" on node "+m_nodeName);
        HAOperation operation = null;
    	try
    	{
            operation = new HAStopOperation(m_resName,m_version);
         
    	}
    	catch(HAOperationException e)
    	{
    		Trace.out("Failed to stop the resource: "+m_resName);
    		throw new DaemonException(e.getMessage());
    	}
		//run the HA Stop force operation
		LocalCommand cmd = new LocalCommand(operation);
		cmd.execute();
		HAOperationResult result = (HAOperationResult)cmd.getOperationResult();
		if (result.getStatus() != 0)
		{
			Trace.out("GSD: stop operation failed");
			throw new DaemonException(result.getOutputAll());
		}		
		Trace.out("GSD resource stopped successfully");
    }
    
}
