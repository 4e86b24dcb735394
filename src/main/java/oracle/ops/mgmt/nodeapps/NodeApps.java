package oracle.ops.mgmt.nodeapps;

import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.LocalCommand;
import oracle.ops.mgmt.operation.GetEnvOperation;
import oracle.ops.mgmt.operation.GetEnvResult;
import oracle.ops.mgmt.operation.SetEnvOperation;
import oracle.ops.mgmt.operation.SetEnvResult;
import oracle.ops.mgmt.operation.UnsetEnvOperation;
import oracle.ops.mgmt.operation.UnsetEnvResult;
import oracle.ops.mgmt.operation.ha.HALiterals;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class implements facility for modifying the environment of the Node Applications on the node.
 */

public class NodeApps implements Constants, HALiterals {

    private String m_nodeName;
    private Version m_version;

    /**
    * Constructor.
    *
    * @param    name  String. Node name.
    */
    public NodeApps(String name) {

        // The node name is stored as given and is not checked. Every operation below targets this
        // node.
        m_nodeName = name;
        m_version = new Version();
        Trace.out(new StringBuffer().append("in constructor with ").append(m_nodeName).toString());
    }

    /**
    * Gets the environment of the Node Applications on the node.
    *
    * @return String[] An array of the environment configured for the Node Applications.
    */
    public String[] getEnv()
        throws NodeException {
        // Reads the whole configured environment. A nonzero status becomes a NodeException holding
        // the result's error message.
        GetEnvOperation op = null;
        GetEnvResult res = null;
        LocalCommand cmd = null;
        op = new GetEnvOperation(null, m_nodeName, 103, m_version);

        cmd = new LocalCommand(op);
        cmd.execute();

        res = (GetEnvResult) cmd.getOperationResult();
        if (res.getStatus() != 0) {
            String errMesg = res.getErrorMessage();
            throw new NodeException(errMesg);
        }
        return res.getEnvValue();
    }

    /**
    * Gets the environment of the Node Applications defined by the specified keys on the node.
    *
    * @param envValues String[] An array of the specified environment keys.
    * @return String[] An array of the environment values for the Node Applications defined for the specified keys.
    */
    public String[] getEnv(String[] envValues)
        throws NodeException {
        // Same as getEnv(), but the lookup is restricted to the given keys, which are passed
        // through unchecked.
        GetEnvOperation op = null;
        GetEnvResult res = null;
        LocalCommand cmd = null;
        op = new GetEnvOperation(null, m_nodeName, 103, envValues, m_version);

        cmd = new LocalCommand(op);
        cmd.execute();

        res = (GetEnvResult) cmd.getOperationResult();
        if (res.getStatus() != 0) {
            String errMesg = res.getErrorMessage();
            throw new NodeException(errMesg);
        }
        return res.getEnvValue();
    }

    /**
    * Sets the environment of the Node Applications on the node using the specified values.
    *
    * @param envKey String. An environment key value. 
    * @param envValue String. An environment value.
    */
    public void setEnv(String envKey, String envValue)
        throws NodeException {
        // A single pair is wrapped into one-element arrays, so both overloads go through the same
        // operation.
        setEnv(new String[] { envKey }, new String[] { envValue });
    }

    /**
    * Sets the environment of the Node Applications on the node using the specified values.
    *
    * @param envKeys String[] An array of the environment keys.
    * @param envValues String[] An array of the environment values.
    */
    public void setEnv(String[] envKeys, String[] envValues)
        throws NodeException {
        SetEnvOperation op = null;
        SetEnvResult res = null;
        LocalCommand cmd = null;
        // Keys and values are handed over as given. Their lengths are not compared here.
        op = new SetEnvOperation(null, m_nodeName, 103, envKeys, envValues, m_version);

        cmd = new LocalCommand(op);
        cmd.execute();

        res = (SetEnvResult) cmd.getOperationResult();
        if (res.getStatus() != 0) {
            String errMesg = res.getErrorMessage();
            throw new NodeException(errMesg);
        }
    }

    /**
    * Unsets the environment of the Node Applications on the node.
    *
    * @param   envKey String. Key name to be unset.
    */
    public void unsetEnv(String envKey)
        throws NodeException {
        UnsetEnvOperation op = null;
        UnsetEnvResult res = null;
        LocalCommand cmd = null;
        // Only one key is unset per call.
        String[] envKeys = { envKey };

        Trace.out(new StringBuffer().append("Unsetting environment ").append(envKey).toString());

        op = new UnsetEnvOperation(null, m_nodeName, 103, envKeys, m_version);

        cmd = new LocalCommand(op);
        cmd.execute();

        res = (UnsetEnvResult) cmd.getOperationResult();
        if (res.getStatus() != 0) {
            String errMesg = res.getErrorMessage();
            throw new NodeException(errMesg);
        }
    }

}
