/*
 * Manages the HA resource that runs ONS on one cluster node. Each resource action builds an
 * HAOperation for the stored resource name, runs it through a LocalCommand, and turns a nonzero
 * result status into an ONSException carrying the command output. Both create and modifyHome
 * generate a profile before they register, so a profile failure stops the action before
 * registration. The instance holds the resource name, version and Oracle home, and modifyHome
 * replaces the home before it regenerates the profile. When an operation cannot be constructed,
 * its HAOperationException is rethrown as an ONSException with the same message.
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

public class ONS implements HALiterals {
    private static final String s_fileSep = System.getProperty("file.separator");
    private String m_nodeName = null;
    private String m_oracleHome = null;
    private boolean m_runningStatus = false;
    /**
     * Built once by the constructor and never changed afterwards, so every operation on this
     * instance targets the same resource.
     */
    private String m_resName = null;
    private Version m_version = null;
    private MessageBundle m_appMsgBdl;

    public ONS(String nodeName) throws ONSException {
        this(nodeName, null);
    }

    /**
     * The node name must not be null because it is lowercased here. The Oracle home may be null,
     * and the one-argument constructor passes null.
     */
    public ONS(String nodeName, String oracleHome) throws ONSException {
        m_nodeName = nodeName;
        m_oracleHome = oracleHome;
        m_version = new Version();
        // For example, node "RacNode1" gives the resource name "ora.racnode1.ons".
        m_resName = new StringBuffer("ora.").
            append(m_nodeName.toLowerCase()).
            append(".ons").toString();

        Trace.out(new StringBuffer("ONS resource name is ").
                  append(m_resName).toString());
    }

    /**
     * Runs in this order: existence check, optional owner lookup, profile generation,
     * registration, then an optional ownership change. An existing resource is registered as an
     * update instead of failing as a duplicate.
     */
    public void create() throws ONSException {
        Trace.out(new StringBuffer("Creating & resgistering ONS resource for node: ").
                  append(m_nodeName).toString());

        boolean update = false;
        if (exists()) {
            Trace.out("ONS resource already exists, will update");
            update = true;
        }

        // Boolean.getBoolean reads a system property. Root checks stay on unless
        // srvm.vip.no_root_check is set to the string "true".
        boolean needRootChecks = !Boolean.getBoolean(
                                          "srvm.vip.no_root_check");
        String oracleUser = null;

        if (needRootChecks) {
            try{
                Util util  = new Util ();
                // Without HA privilege, oracleUser stays null and setperm below is skipped.
                if (util.hasHAPrivilege()) {
                    Trace.out("Getting Oracle User");
                    oracleUser = util.getOracleUser(m_oracleHome, null);
                }
            }
            catch(UtilException ue) {
                // Only the message of the UtilException is kept. The original exception is not
                // chained.
                throw new ONSException(ue.getMessage());
            }
        }

        try{
            Trace.out (new StringBuffer("Generating profile for ONS resource ").
                  append(m_resName).append(" on node ").
                  append(m_nodeName).toString());

            // The profile has to exist before the register operation runs. On failure
            // generateProfile throws ONSException, which is not caught below, so registration
            // never starts.
            generateProfile();

            HAOperation op = new HARegisterOperation(m_resName,
                                                     update,
                                                     m_version);

            LocalCommand cmd = new LocalCommand(op);
            cmd.execute();
            HAOperationResult result =
                (HAOperationResult)cmd.getOperationResult();

            // A nonzero status means the command failed. Its full output becomes the exception
            // message.
            if (result.getStatus() != 0) {
                Trace.out("ONS: create operation failed");
                throw new ONSException(result.getOutputAll());
            }

            // Ownership changes only after registration succeeded. It is skipped on Windows and
            // whenever the root checks are turned off or the caller has no HA privilege.
            if (needRootChecks && oracleUser != null) {
                //call setperm to change ownership of resource
                //to oracleUser
                if (!(DeterminePlatform.getOSGroup().equals("WINDOWS"))) {
                    try {
                        op = new HASetPermOperation(m_resName,"-o", oracleUser,
                                                    m_version);
                    } catch (HAOperationException hae) {
                        throw new ONSException (hae.getMessage());
                    }
                    Trace.out("setperm for " + op.getResourceName());
                    cmd = new LocalCommand(op);
                    cmd.execute();
                    HAOperationResult setpermResult =
                        (HAOperationResult)cmd.getOperationResult();

                    // A setperm failure throws after registration has already succeeded. Nothing
                    // here unregisters the resource, so it stays registered with its earlier
                    // ownership.
                    if (setpermResult.getStatus() != 0) {
                        throw new ONSException (setpermResult.getOutputAll());
                    }
                    Trace.out(new StringBuffer("ONS resource ownership changed successfully to user:").append(oracleUser).toString());
                 }
            }
        } catch (HAOperationException e) {
            Trace.out(new StringBuffer("Failed to register the resource: ").
                      append(m_resName).toString());
            // Reached when constructing the register or setperm operation fails. The ONSException
            // thrown above for a nonzero status is not caught here.
            throw new ONSException(e.getMessage());
        }

        Trace.out ("ONS resource created & registered successfully");
    }

    /**
     * Any nonzero status from the status operation is read as "absent" and returns false.
     * isRunning instead throws on the same status.
     */
    public boolean exists() throws ONSException {
        Trace.out(new StringBuffer("Checking the existence of ONS resource on node: ").
                  append(m_nodeName).toString());

        HAOperation hao = null;

        try {
            hao = new HAStatusOperation (m_resName,m_version);
        } catch (HAOperationException e) {
            Trace.out(new StringBuffer("Failed to get the status of resource: ").
                      append(m_resName).toString());
            throw new ONSException(e.getMessage());
        }

        Trace.out(new StringBuffer("Running").
                  append(hao.getVerb()).
                  append(" operation for resource ").
                  append(m_resName).toString());

        LocalCommand cmd = null;
        cmd = new LocalCommand (hao);
        cmd.execute();
        HAOperationResult result =
                (HAOperationResult)cmd.getOperationResult();

        if (result.getStatus() != 0) {
            Trace.out ("exists returning false");
            return false;
        }
        Trace.out ("exists returning true");
        return true;
    }

    /**
     * Builds the "ons" profile from the current m_oracleHome and node name. That is why modifyHome
     * updates the home before it calls this method.
     */
    private void  generateProfile() throws ONSException {
        HAOperation op = null;

        try {
            op = new HAProfileOperation(
                     m_resName, m_oracleHome, "ons", m_nodeName,
                     m_version );
        } catch(HAOperationException e) {
            Trace.out(new StringBuffer("Error generating profile for resource: ").
                              append(m_resName).toString());
            throw new ONSException(e.getMessage());
        }

        LocalCommand cmd = null;
        cmd = new LocalCommand (op);
        cmd.execute();

        HAOperationResult result =
                (HAOperationResult)cmd.getOperationResult();

        if (result.getStatus() != 0) {
            Trace.out("ONS: profile operation failed");
            throw new ONSException(result.getOutputAll());
        }
    }

    public String getOracleHome() {
        return m_oracleHome;
    }

    /**
     * Returns the name as the status operation reports it. If that operation cannot be built, the
     * failure is only traced and the locally built name is returned instead.
     */
    public String getResourceName() {
        try {
            HAOperation op = new HAStatusOperation (m_resName,m_version);
            return op.getResourceName();
        } catch (HAOperationException hae) {
            Trace.out ("Error getting ONS resource name");
        }
        return m_resName;
    }
    /**
     * A nonzero status throws here rather than returning false. The status output is then parsed,
     * and only its first entry decides the result.
     */
    public boolean isRunning() throws ONSException {
        Trace.out(new StringBuffer("Checking the status of ONS resource on node: ").
                  append(m_nodeName).toString());

        HAOperation op = null;

        try {
            op = new HAStatusOperation(m_resName, m_version);
        } catch (HAOperationException e) {
            Trace.out(new StringBuffer("Failed to get the status of resource: ").
                        append(m_resName).toString());
            throw new ONSException(e.getMessage());
        }

        LocalCommand cmd = new LocalCommand(op);
        cmd.execute();
        HAOperationResult result = (HAOperationResult)cmd.getOperationResult();
        if(result.getStatus() != 0) {
            Trace.out("ONS: status operation failed");
            throw new ONSException(result.getOutputAll());
        }

        String[] outPut = result.getOutput();
        Vector vString = HAResourceStatus.parseHAStatusOutput(outPut);
        boolean runningStatus = false;
        // If the parsed output has no entries, the method reports the resource as not running.
        if(vString.size() != 0) {
            HAResourceStatus hastatus =
                    (HAResourceStatus)vString.elementAt(0);
            runningStatus = hastatus.isOnline();
        }

        Trace.out(new StringBuffer("Status of ").
                  append(m_resName).append(" on ").
                  append(m_nodeName).append(" is ").
                  append(runningStatus).toString());

        return runningStatus;
    }

    /**
     * Returns quietly, without throwing, when the resource does not exist. In that case the stored
     * Oracle home is left unchanged.
     */
    public void modifyHome(String oraHome) throws ONSException {
        Trace.out(new StringBuffer("Modifying Oracle home of the resource: ").
                  append(m_resName).toString());

        if(!exists()) {
            Trace.out(new StringBuffer("Resource: ").
                      append(m_resName).
                      append(" does not exist to modify").toString());
            return;
        }

        // Must be set before generateProfile, which reads this field. If the profile or
        // registration step then fails, the new home stays stored in the instance anyway.
        m_oracleHome = oraHome;

        Trace.out (new StringBuffer("Generating profile for ONS resource ").
                  append(m_resName).append(" on node ").
                  append(m_nodeName).toString());

        generateProfile();

        HAOperation op = null;

        try {
            // The true flag registers the regenerated profile as an update of the existing
            // resource.
            op = new HARegisterOperation(m_resName, true, m_version);
        } catch(HAOperationException e) {
            Trace.out(new StringBuffer("Error registering the modified resource: ").
                              append(m_resName).toString());
            throw new ONSException(e.getMessage());
        }

        LocalCommand cmd = new LocalCommand (op);
        cmd.execute();
        HAOperationResult result =
                (HAOperationResult)cmd.getOperationResult();

        if (result.getStatus() != 0) {
            Trace.out("ONS: modify operation failed");
            throw new ONSException(result.getOutputAll());
        }

        Trace.out("ONS resource modified successfully");
    }

    /**
     * Unregisters without checking existence first. Any nonzero status, including one for a
     * resource that is not registered, becomes an ONSException.
     */
    public void remove() throws ONSException {
        Trace.out(new StringBuffer("Removing ONS resource for node: ").
                    append(m_nodeName).toString());

        HAOperation op = null;

        try {
            op = new HAUnregisterOperation (m_resName,m_version);
        } catch (HAOperationException e) {
            Trace.out(new StringBuffer("Failed to unregister resource: ").
                      append(m_resName).toString());
            throw new ONSException(e.getMessage());
        }

        LocalCommand cmd = null;

        Trace.out(new StringBuffer("Unregistering ONS with resource name ").
                              append(m_resName).
                              append(" on node ").
                              append(m_nodeName).toString());

        cmd = new LocalCommand (op);
        cmd.execute();
        HAOperationResult result =
                (HAOperationResult)cmd.getOperationResult();

        if (result.getStatus() != 0) {
            Trace.out("ONS: remove operation failed");
            throw new ONSException(result.getOutputAll());
        }

        Trace.out("ONS resource unregistered and removed successfully");
    }

    /**
     * Asks the HA framework to start the registered resource. A nonzero status throws an
     * ONSException carrying the command output.
     */
    public void start() throws ONSException {
        Trace.out(new StringBuffer("Starting ONS resource on node: ").
                  append(m_nodeName).toString());

        HAOperation op = null;

        try {
            op = new HAStartOperation(m_resName,m_version);
        } catch (HAOperationException e) {
            Trace.out(new StringBuffer("Failed to start the resource: ").
                      append(m_resName).toString());

            throw new ONSException(e.getMessage());
        }

        LocalCommand cmd = null;
        cmd = new LocalCommand (op);
        cmd.execute();
        HAOperationResult result =
                (HAOperationResult)cmd.getOperationResult();

        if (result.getStatus() != 0) {
            Trace.out("ONS: start operation failed");
            throw new ONSException(result.getOutputAll());
        }

        Trace.out ("ONS resource started successfully");
    }

    /**
     * Asks the HA framework to stop the resource. It mirrors start, including how failures are
     * reported.
     */
    public void stop() throws ONSException {
        Trace.out(new StringBuffer("Stopping ONS resource on node: ").
                  append(m_nodeName).toString());

        HAOperation op = null;

        try {
            op = new HAStopOperation(m_resName,m_version);
        } catch (HAOperationException e) {
            Trace.out(new StringBuffer("Failed to stop the resource: ").
                      append(m_resName).toString());

            throw new ONSException(e.getMessage());
        }

        LocalCommand cmd = new LocalCommand (op);
        cmd.execute();
        HAOperationResult result =
                (HAOperationResult)cmd.getOperationResult();

        if (result.getStatus() != 0) {
            Trace.out("ONS: stop operation failed");
            throw new ONSException(result.getOutputAll());
        }

        Trace.out("ONS resource stopped successfully");
    }
}
