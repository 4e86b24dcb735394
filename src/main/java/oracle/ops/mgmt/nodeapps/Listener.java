package oracle.ops.mgmt.nodeapps;

import java.io.File;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.LocalCommand;
import oracle.ops.mgmt.database.HAResourceStatus;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.operation.ha.HALiterals;
import oracle.ops.mgmt.operation.ha.HAOperation;
import oracle.ops.mgmt.operation.ha.HAOperationException;
import oracle.ops.mgmt.operation.ha.HAOperationResult;
import oracle.ops.mgmt.operation.ha.HAProfileOperation;
import oracle.ops.mgmt.operation.ha.HARegisterOperation;
import oracle.ops.mgmt.operation.ha.HAStartOperation;
import oracle.ops.mgmt.operation.ha.HAStatusOperation;
import oracle.ops.mgmt.operation.ha.HAStopOperation;
import oracle.ops.mgmt.operation.ha.HAUnregisterOperation;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class implements the Listener Application. The main function of this class is to support creating Listener application.
 */
public class Listener implements Constants, HALiterals {

    private String m_nodeName;
    private String m_oracleHome;
    private MessageBundle m_mesgBdle = MessageBundle.getMessageBundle("Prka");
    private String m_resName;
    private Version m_version;
    private String m_listenerName;

    /**
    * Constructor. The Listener name is derived from the node name.
    * 
    * @param name    String. Node name.
    */
    public Listener(String name)
        throws ListenerException {
        this(name, null);
    }

    /**
    * Constructor. The Listener name is derived from the node name.
    * 
    * @param name       String. Node name.
    * @param oracleHome String. The ORACLE HOME where the Listener is running
    */
    public Listener(String name, String oracleHome)
        throws ListenerException {
        // The listener name is "listener_" plus the node name, upper-cased. For example, node
        // "rac1" gives "LISTENER_RAC1".
        this(new String(new StringBuffer("listener_").append(name).toString()).toUpperCase(), name, oracleHome);
    }

    /**
     * Builds the resource name "ora.<node in lower case>.<LISTENER NAME>.lsnr". For example,
     * lsnrName "listener_rac1" and node "RAC1" give "ora.rac1.LISTENER_RAC1.lsnr". A null lsnrName
     * or node name throws NullPointerException here.
     */
    public Listener(String lsnrName, String name, String oracleHome)
        throws ListenerException {
        m_version = new Version();
        m_oracleHome = oracleHome;
        m_nodeName = name;
        // The name is upper-cased again, so names passed to this constructor directly match those
        // derived by the two-argument form.
        m_listenerName = lsnrName.toUpperCase();

        m_resName = new StringBuffer().append("ora.").append(m_nodeName.toLowerCase()).append(".").append(m_listenerName)
            .append(".lsnr").toString();

        Trace.out(new StringBuffer("Creating listener with node name as ").append(m_nodeName)
            .append(" and resource name as ").append(m_resName).append(" and listener name as ")
            .append(m_listenerName).toString());

    }

    /**
    * Creates Listener on the node.
    */
    public void create()
        throws ListenerException {
        // Existence is checked first so that registering an existing listener runs as an update
        // rather than a new registration.
        boolean lUpdate = exists();
        Trace.out(new StringBuffer("Listener.create: update=").append(lUpdate).toString());

        try {
            // now we generate a profile
            Trace.out("Creating profile");
            // The profile is generated before registering. If the profile step fails, the
            // exception propagates and nothing is registered.
            generateProfile();

            runOp(new HARegisterOperation(m_resName, lUpdate, m_version));

        }
        catch (HAOperationException e) {
            throw new ListenerException(e.getMessage());
        }
    }

    /**
    * Checks if the Listener application exists on the the node.
    * 
    * @return   boolean  True if the Listener exists o nthe node. False otherwise.
    */
    public boolean exists()
        throws ListenerException {
        // The status operation itself reports existence. Exit value 0 counts as present and 210 as
        // not registered; any other failure is rethrown to the caller.
        int exitVal;
        HAOperation lOp = null;
        try {
            lOp = new HAStatusOperation(m_resName, m_version);

            // no node name

            Trace.out(new StringBuffer().append("Running HAStatus operation for resource ").append(lOp
                .getResourceName()).toString());
            runOp(lOp);
        }

        catch (ListenerException lre) {
            exitVal = lre.getHACmdExitVal();
            Trace.out(new StringBuffer().append("HAStatus for ").append(m_resName).append(" returned ").append(
                exitVal).toString());

            if (exitVal == 0) {
                Trace.out(new StringBuffer().append("HAStatus operation for ").append(lOp.getResourceName()).append(
                    " succeeded").toString());
                return true;
            } else if (exitVal == 210) {
                Trace.out(new StringBuffer().append("HAStatus operation for ").append(m_resName).append(
                    " returned resource does not exists error").toString());
                return false;
            } else {
                throw lre;
            }
        }
        catch (HAOperationException haoe) {
            throw new ListenerException(haoe.getMessage());
        }

        // Reached only when the status operation returned status 0.
        Trace.out("exists test returning true");
        return true; // everything worked fine

    }

    /**
    * Generates the profile for the Listener application.
    *
    */
    private void generateProfile()
        throws ListenerException {

        String start = new StringBuffer().append(m_oracleHome).append(File.separator).append("bin").append(File.separator)
            .append("racgwrap").toString();
        String[] params = new String[18];

        SystemFactory lFact = new SystemFactory();
        lFact.CreateSystem().getScriptFileName(start);

        try {
            // The profile is built from the current m_oracleHome, so callers must set the home
            // before calling this.
            runOp(new HAProfileOperation(m_resName, m_oracleHome, "lsnr", m_nodeName, m_version));// profile

        }
        catch (HAOperationException haoe) {
            throw new ListenerException(haoe.getMessage());
        }
    }

    /**
    * Gets the ORACLE HOME where the Listener is running.
    *
    * @return String Returns the String containing the ORACLE HOME.
    */
    public String getOracleHome() {
        return m_oracleHome;
    }

    /**
    * Gets the resource name of the Listener application.
    *
    * @return String Returns the String containing the Listener's resource name.
    */
    public String getResourceName() {
        // If building the status operation fails, the locally built m_resName is returned instead,
        // so this method never throws.
        String rName = null;
        try {
            rName = (new HAStatusOperation(m_resName, m_version)).getResourceName();
        }
        catch (HAOperationException haoe) {
            Trace.out("Error getting Listener resource name");
            rName = m_resName;
        }
        return rName;
    }

    /**
    * Verifies if the Listener application is running.
    *
    * @return boolean True if the Listener is running. False otherwise
    */
    public boolean isRunning()
        throws ListenerException {
        HAOperation lhaop = null;
        HAOperationResult lhaopres = null;
        Vector lresStatus;
        boolean bRes = false;
        Trace.out(new StringBuffer().append("Trying to find the status of ").append(m_resName).append(
            " on node ").append(m_nodeName).toString());
            
        try {
            lhaop = new HAStatusOperation(m_resName, m_version);
            lhaopres = runOp(lhaop);
        }
        catch (HAOperationException haoe) {
            throw new ListenerException(haoe.getMessage());
        }

        if (lhaopres.getStatus() != 0) {
            Trace.out("remote operation failed");
            throw new ListenerException(lhaopres.getStatus(), lhaopres.getOutputAll());
        }

        // Only the first parsed status entry is read. Vector.elementAt(0) throws
        // ArrayIndexOutOfBoundsException when the parsed output is empty.
        lresStatus = HAResourceStatus.parseHAStatusOutput(lhaopres.getOutput());
        bRes = ((HAResourceStatus) lresStatus.elementAt(0)).isOnline();

        Trace.out(new StringBuffer().append("online status of ").append(lhaop.getResourceName()).append(" on ")
            .append(m_nodeName).append(" is ").append(bRes).toString());

        return bRes;
    }

    /**
    * Modifies the Oracle Home where the listener is running.
    *
    * @param   oracleHome  String. New location of Oracle Home 
    */
    public void modifyHome(String oracleHome)
        throws ListenerException {
        Trace.out("Creating profile");
        boolean update = true;
        HAOperation haop = null;
        // The new home is stored before the profile is regenerated. If regeneration or
        // re-registration fails, the object still holds the new home.
        m_oracleHome = oracleHome;
        generateProfile();
        try {

            // update=true re-registers the already existing resource with the regenerated profile.
            haop = new HARegisterOperation(m_resName, update, m_version);
            Trace.out(new StringBuffer().append("Registering -u lsnr resource ").append(haop.getResourceName())
                .toString());
            runOp(haop);
        }
        catch (HAOperationException haoe) {
            throw new ListenerException(haoe.getMessage());
        }

    }

    /**
    * Removes (unregisters) the Listener.
    */
    public void remove()
        throws ListenerException {
        int exitVal;
        HAOperation haop = null;

        try {
            haop = new HAUnregisterOperation(m_resName, m_version);
            runOp(haop);

        }
        // if the unregister fails but the msg is resource does not exit, that is ok

        catch (ListenerException lre) {
            // Exit value 212 means the resource is not registered, so removing an absent listener
            // completes without error.
            exitVal = lre.getHACmdExitVal();
            Trace.out((haop == null) ? null : new StringBuffer().append(haop.getVerb()).append(" for ").append(
                haop.getResourceName()).append(" returned ").append(exitVal).toString());
            if (exitVal != 212) // resource does not exist, unregistration failure accepted
            {
                throw lre;
            }
        }

        catch (HAOperationException haoe) {
            throw new ListenerException(haoe.getMessage());
        }
    }

    /**
     * Runs the operation locally. Any nonzero status becomes a ListenerException carrying that
     * status and the full output, so callers only ever receive results with status 0.
     */
    private HAOperationResult runOp(HAOperation op)
        throws ListenerException {
        Trace.out(new StringBuffer().append("running operation ").append(op).toString());

        LocalCommand lcmd = null;
        HAOperationResult lhaopres = null;

        lcmd = new LocalCommand(op);
        lcmd.execute();
        lhaopres = (HAOperationResult) lcmd.getOperationResult();

        if (lhaopres.getStatus() != 0) {
            throw new ListenerException(lhaopres.getStatus(), lhaopres.getOutputAll());
        }
        return lhaopres;
    }

    /**
    * Performs the start operation on the Listener.
    */
    public void start()
        throws ListenerException {
        Trace.out("Running new start .. ");
        try {
            runOp(new HAStartOperation(m_resName, m_version));

        }
        catch (HAOperationException haoe) {
            throw new ListenerException(haoe.getMessage());
        }
    }

    /**
    * Performs the stop operation on the Listener.
    */
    public void stop()
        throws ListenerException {
        try {
            runOp(new HAStopOperation(m_resName, m_version));
        }
        catch (HAOperationException haoe) {
            throw new ListenerException(haoe.getMessage());
        }
    }

    /**
    * Performs the forced stop operation on the Listener.
    */
    public void stopForce()
        throws ListenerException {
        try {
            // A forced stop passes "-f" and uses a fresh Version rather than m_version.
            runOp(new HAStopOperation(m_resName, "-f", null, new Version()));
        }
        catch (HAOperationException haoe) {
            throw new ListenerException(haoe.getMessage());
        }
    }
}
