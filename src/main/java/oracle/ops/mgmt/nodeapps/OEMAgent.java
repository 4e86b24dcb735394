/*
 * Manages one cluster HA resource for an OEM Agent, named from the node, by running HA operations
 * locally through LocalCommand. Each public action builds one HA operation, executes it, casts the
 * result to HAOperationResult, and turns a nonzero status into an AgentException carrying the full
 * command output. create and modifyHome both call generateProfile before registering, so the
 * profile is always written before the register step runs. Both constructors end by throwing a
 * RuntimeException, so callers cannot get an instance through either of them.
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
 * This class implements the OEM Agent Application. The main function of this class is to support creating OEM Agent application.
 */
public class OEMAgent implements HALiterals {

    /**
     * Node the resource belongs to; it is lowercased only when building the resource name.
     */
    private String m_nodeName;
    private String m_oracleHome;
    /**
     * Resource name passed to every HA operation, fixed at construction as "ora.<node in
     * lowercase>.oem".
     */
    private String m_resName;
    private Version m_version;
    private MessageBundle s_rawMesgBdle;

    /**
    * Constructor.
    * 
    * @param name    String. Node name.
    */
    public OEMAgent(String name)
        throws AgentException {
        // Delegates with a null ORACLE HOME, so this constructor ends in the same
        // RuntimeException.
        this(name, null);
    }

    /**
    * Constructor. The class is disabled and always throws a RuntimeException.
    * 
    * @param name       String. Node name.
    * @param oracleHome String. The ORACLE HOME of the OEM Agent.
    */
    public OEMAgent(String name, String oracleHome)
        throws AgentException {
        s_rawMesgBdle = MessageBundle.getMessageBundle("Prka");
        m_version = new Version();
        m_oracleHome = oracleHome;
        m_nodeName = name;
        // Example: node "RacNode1" gives "ora.racnode1.oem". A null node name makes toLowerCase
        // throw NullPointerException before the RuntimeException below is reached.
        m_resName = new StringBuffer().append("ora.").append(m_nodeName.toLowerCase()).append(".oem").toString();

        throw new RuntimeException("This class is disabled");
    }

    /**
    * Creates the OEM Agent on the node.
    */
    public void create()
        throws AgentException {

        // Passed as the update flag of HARegisterOperation: true when the status check finds the
        // resource, so an existing registration is updated rather than created again.
        boolean doUpdate = false;
        if (exists()) {
            Trace.out("agent app exists. will update");
            doUpdate = true;
        }
        String owner = null;
        Util util = null;
        
        // Boolean.getBoolean is true only when the system property is set to "true", ignoring
        // case; setting it skips the owner lookup and therefore the ownership change.
        boolean checkEnabled = !(Boolean.getBoolean("srvm.vip.no_root_check"));

        if (checkEnabled) {
            try {
                util = new Util();
                // The owner is looked up only with HA privilege. Without it, owner stays null and
                // the ownership step is skipped.
                if (util.hasHAPrivilege()) {
                    Trace.out("Getting Oracle User");
                    owner = util.getOracleUser(m_oracleHome, null);
                }

            }
            catch (UtilException ue) {
                // A failure while checking privilege or finding the owner aborts create before any
                // profile or registration work is done.
                throw new AgentException(ue.getMessage());
            }
        }

        LocalCommand cmd = null;
        HAOperation haop = null;
        HAOperationResult haopres = null;
        try {
            Trace.out(new StringBuffer().append("Creating profile for ").append(m_resName).append(" on ").append(
                    m_nodeName).toString());
            // Runs before registration; any failure there throws AgentException directly, because
            // the catch below only handles HAOperationException.
            generateProfile();

            haop = new HARegisterOperation(m_resName, doUpdate, m_version);

            cmd = new LocalCommand(haop);
            cmd.execute();
            haopres = (HAOperationResult) cmd.getOperationResult();

            if (haopres.getStatus() != 0) {
                throw new AgentException(haopres.getOutputAll());
            }
            // Ownership is changed only when the check is enabled and an owner was found; a null
            // owner, from missing HA privilege, leaves the resource with the owner the register
            // step gave it.
            if (checkEnabled && owner != null) {
                if (DeterminePlatform.getOSGroup().equals("WINDOWS")) {
                    // On Windows, create returns right after a successful registration and skips
                    // the ownership change.
                    return;
                }

                try {
                    // Builds a setperm operation with the "-o" option and the owner name; a
                    // failure while building it is wrapped in AgentException.
                    haop = new HASetPermOperation(m_resName, "-o", owner, m_version);
                }
                catch (HAOperationException e) {
                    throw new AgentException(e.getMessage());
                }
                Trace.out(new StringBuffer().append("setperm for ").append(haop.getResourceName()).toString());

                cmd = new LocalCommand(haop);
                cmd.execute();
                haopres = (HAOperationResult) cmd.getOperationResult();
                if (haopres.getStatus() != 0) {
                    throw new AgentException(haopres.getOutputAll());
                }
                Trace.out(
                    new StringBuffer().append("Agent resource ownership changed successfully to user:").append(
                        owner).toString());

            }
        }

        catch (HAOperationException haoe) {
            // Covers failures while building the register operation; failures while running it are
            // reported through the result status check above.
            throw new AgentException(haoe.getMessage());
        }
    }

    /**
    * Checks if the OEM Agent application exists on the node.
    * 
    * @return   boolean  True if the OEM Agent exists on the node. False otherwise.
    */
    public boolean exists()
        throws AgentException {
        HAOperationResult lhaopres = null;
        HAOperation lhaop = null;

        boolean bRes = false;

        Trace.out(new StringBuffer().append("Testing if Agent exists on ").append(m_nodeName).append(
            " for resource ").append(m_resName).toString());
        LocalCommand cmd = null;
        try {
            lhaop = new HAStatusOperation(m_resName, m_version);
        }
        catch (HAOperationException haoe) {
            throw new AgentException(haoe.getMessage());
        }

        cmd = new LocalCommand(lhaop);
        cmd.execute();
        lhaopres = (HAOperationResult) cmd.getOperationResult();

        // Any nonzero status gives false, whatever caused the failure. Unlike isRunning, this
        // method never reports a failed status command as an error; it throws only when the
        // operation cannot be built.
        bRes = lhaopres.getStatus() == 0;

        Trace.out(new StringBuffer().append("Existence of agent on ").append(m_nodeName).append(" for ").append(
            lhaop.getResourceName()).append(" returning ").append(bRes).toString());
        return bRes;
    }

    /**
     * Writes the resource profile for type "oem" from the current ORACLE HOME and node name.
     * Callers run it before registration so that registration uses this profile.
     */
    private void generateProfile()
        throws AgentException {

        HAOperation haop;
        try {
            haop = new HAProfileOperation(m_resName, m_oracleHome, "oem", m_nodeName, m_version);
        }
        catch (HAOperationException haoe) {
            throw new AgentException(haoe.getMessage());
        }

        LocalCommand cmd = null;
        HAOperationResult haopres = null;

        Trace.out(new StringBuffer().append("Generating profile for ").append(m_resName).append(" on ").append(
            m_nodeName).toString());
        cmd = new LocalCommand(haop);
        cmd.execute();
        haopres = (HAOperationResult) cmd.getOperationResult();
        if (haopres.getStatus() != 0) {
            Trace.out("OEMAgent: profile operation failed");
            throw new AgentException(haopres.getOutputAll());
        }
    }

    /**
    * Gets the ORACLE HOME where the Agent is running.
    *
    * @return String Returns the String containing the ORACLE HOME.
    */
    public String getOracleHome() {
        return m_oracleHome;
    }

    /**
    * Gets the resource name of the Agent application.
    *
    * @return String Returns the String containing the Agent resource name.
    */
    public String getResourceName() {
        String rName = null;
        try {
            // Returns the name as the status operation reports it. If building that operation
            // fails, it falls back to m_resName, so this method never throws.
            rName = (new HAStatusOperation(m_resName, m_version)).getResourceName();
        }
        catch (HAOperationException haoe) {
            Trace.out("Error getting OEM resource name");
            rName = m_resName;
        }

        return rName;

    }

    /**
    * Verifies if the OEM Agent application is running.
    *
    * @return boolean True if the OEM Agent application is running. False otherwise
    */
    public boolean isRunning()
        throws AgentException {
        HAOperation lhaop;
        HAOperationResult lhaopres = null;

        boolean bRes = false;
        try {
            lhaop = new HAStatusOperation(m_resName, m_version);
        }
        catch (HAOperationException haoe) {
            throw new AgentException(haoe.getMessage());
        }

        LocalCommand lcmd = null;
        lcmd = new LocalCommand(lhaop);
        lcmd.execute();
        lhaopres = (HAOperationResult) lcmd.getOperationResult();

        if (lhaopres.getStatus() != 0) {
            Trace.out("remote operation failed");
            throw new AgentException(lhaopres.getOutputAll());
        }
        // Parses the raw status output into HAResourceStatus entries. An empty result is treated
        // as an error, and only the first entry's online state is used.
        Vector lresStatus = HAResourceStatus.parseHAStatusOutput(lhaopres.getOutput());
        if (lresStatus.size() == 0) {
            throw new AgentException("failed to get resource status");
        }

        bRes = ((HAResourceStatus) lresStatus.elementAt(0)).isOnline();

        Trace.out(new StringBuffer().append("status of ").append(lhaop.getResourceName()).append(" on ").append(
            m_nodeName).append(" is ").append(bRes).toString());

        return bRes;

    }

    /**
    * Modifies the Oracle Home where the OEM Agent is running.
    *
    * @param   oracleHome  String. New location of Oracle Home 
    */
    public void modifyHome(String oracleHome)
        throws AgentException {
        HAOperation haop = null;
        Trace.out(new StringBuffer().append("Creating profile for ").append(m_resName).append(" on ").append(
            m_nodeName).toString());
        // Set before generateProfile so the new profile uses the new home. If the profile or
        // registration step then fails, the field keeps the new value anyway.
        m_oracleHome = oracleHome;

        generateProfile();

        try {
            // The update flag is always true here, so this path expects the resource to be
            // registered already.
            haop = new HARegisterOperation(m_resName, true, m_version);// update
            // we want to register the resource again
        }
        catch (HAOperationException haoe) {
            throw new AgentException(haoe.getMessage());
        }

        LocalCommand cmd = null;
        HAOperationResult res = null;

        cmd = new LocalCommand(haop);
        cmd.execute();
        res = (HAOperationResult) cmd.getOperationResult();

        if (res.getStatus() != 0) {
            throw new AgentException(res.getOutputAll());
        }
    }

    /**
    * Removes (unregisters) the OEM Agent.
    */
    public void remove()
        throws AgentException {

        Trace.out(new StringBuffer().append("unregistering service for ").append(m_resName).append(" on ").append(
            m_nodeName).toString());

        HAUnregisterOperation uop = null;
        try {
            uop = new HAUnregisterOperation(m_resName, m_version);
        }
        catch (HAOperationException haoe) {
            throw new AgentException(haoe.getMessage());
        }

        LocalCommand lcmd = null;
        HAOperationResult lres = null;

        lcmd = new LocalCommand(uop);
        lcmd.execute();
        lres = (HAOperationResult) lcmd.getOperationResult();

        // Every nonzero status throws, including when the resource is not registered; no exit code
        // is treated as acceptable.
        if (lres.getStatus() != 0) {
            throw new AgentException(lres.getOutputAll());
        }
    }

    /**
    * Performs the start operation on the OEM Agent.
    */
    public void start()
        throws AgentException {
        HAOperation lhaop;
        HAOperationResult lhaopres = null;
        Trace.out(new StringBuffer().append("Starting ").append(m_resName).append(" on ").append(m_nodeName)
            .toString());

        try {
            lhaop = new HAStartOperation(m_resName, m_version);
        }
        catch (HAOperationException haoe) {
            throw new AgentException(haoe.getMessage());
        }

        LocalCommand lcmd = null;
        lcmd = new LocalCommand(lhaop);
        lcmd.execute();
        lhaopres = (HAOperationResult) lcmd.getOperationResult();
        if (lhaopres.getStatus() != 0) {
            throw new AgentException(lhaopres.getOutputAll());
        }
    }

    /**
    * Performs the stop operation on the OEM Agent.
    */
    public void stop()
        throws AgentException {
        HAOperation stopOp;
        HAOperationResult stopResult = null;
        Trace.out(new StringBuffer().append("Stopping service for ").append(m_resName).append(" on ").append(
            m_nodeName).toString());
        try {
            // Both option arguments are null, so this is a plain stop with no force option.
            stopOp = new HAStopOperation(m_resName, null, null, m_version);
        }
        catch (HAOperationException haoe) {
            throw new AgentException(haoe.getMessage());
        }
            
        LocalCommand cmd = null;

        cmd = new LocalCommand(stopOp);
        cmd.execute();
        stopResult = (HAOperationResult) cmd.getOperationResult();
        if (stopResult.getStatus() != 0) {
            throw new AgentException(stopResult.getOutputAll());
        }
    }
}
