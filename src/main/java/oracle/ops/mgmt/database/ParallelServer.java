package oracle.ops.mgmt.database;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.GetActiveNodes;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.LocalCommand;
import oracle.ops.mgmt.command.RemoteCommand;
import oracle.ops.mgmt.nativesystem.DeterminePlatform;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.operation.AddConfigurationOperation;
import oracle.ops.mgmt.operation.CheckListenerOperation;
import oracle.ops.mgmt.operation.CheckListenerResult;
import oracle.ops.mgmt.operation.ConfigurationResult;
import oracle.ops.mgmt.operation.CreateOracleServiceOperation;
import oracle.ops.mgmt.operation.DeleteOracleServiceOperation;
import oracle.ops.mgmt.operation.GetConfigurationOperation;
import oracle.ops.mgmt.operation.GetConfigurationResult;
import oracle.ops.mgmt.operation.GetEnvOperation;
import oracle.ops.mgmt.operation.GetEnvResult;
import oracle.ops.mgmt.operation.GetListenerOperation;
import oracle.ops.mgmt.operation.GetListenerResult;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.operation.ReloadListenerOperation;
import oracle.ops.mgmt.operation.ReloadListenerResult;
import oracle.ops.mgmt.operation.StartInstanceOperation;
import oracle.ops.mgmt.operation.StartInstanceResult;
import oracle.ops.mgmt.operation.StartListenerOperation;
import oracle.ops.mgmt.operation.StartListenerResult;
import oracle.ops.mgmt.operation.StopInstanceOperation;
import oracle.ops.mgmt.operation.StopInstanceResult;
import oracle.ops.mgmt.operation.StopListenerOperation;
import oracle.ops.mgmt.operation.StopListenerResult;
import oracle.ops.mgmt.operation.ha.HALiterals;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.rawdevice.OCRTree;
import oracle.ops.mgmt.trace.Trace;

/**
 * Interface between the API and the operations layer for a parallel server
 * database. The <code>init</code> factory returns a
 * <code>ParallelServerHA</code> object for the current release version and
 * an object of this class otherwise.
 */
public class ParallelServer implements Constants, HALiterals {

    public final static int ROLE_NONE = 0;
    public final static int ROLE_SYSDBA = 1;
    public final static int ROLE_SYSOPER = 2;

    /**
     * These are the values isListenerRunning passes on from getRunningStatus: 1 means all
     * listeners are running, -1 none and 0 some. The startListener paths act only on ALL_RUNNING;
     * any other value starts the listeners.
     */
    public final static int ALL_RUNNING = 1;
    public final static int NONE_RUNNING = -1;
    public final static int SOME_RUNNING = 0;

    static MessageBundle s_opsMsgBundle =
                MessageBundle.getMessageBundle("Prkp");


    // RawMessageBundle
    static MessageBundle s_rawMsgBundle =
                        MessageBundle.getMessageBundle("Prkr");

    /** the global db name.                                                   */
    protected String m_spName;

    /** the domain name of this db.                                           */
    protected String m_dbDomain;

    /** Authentication credentials.                                           */
    protected Credentials m_credentials = null;

    /** the version of this object.                                           */
    protected Version m_version = null;

    /** action event listener                                                 */
    protected ActionListener m_actionEventListener = null;

    /** version of current release */
    protected static Version s_version = new Version();

    /** the system dependent line separator representation.                  */
    protected static String s_newline = System.getProperty("line.separator");

    /**
     * The OCR client is built in the constructor for m_version; instance and environment changes
     * in this class write through it.
     */
    protected OCRTree m_ocrTree = null;

    /**
     * Constructs a <code>ParallelServer</code> object with the specified
     * global database name, domain and server version.
     *
     * @param spName global database name
     * @param dbDomain domain name
     * @param version server version
     */
    protected ParallelServer(String spName, String dbDomain, Version version)
    throws ConfigurationException {

        // Validation runs before any field is set, so a rejected name stops construction before
        // the OCR client is initialised.
        validateName(spName);

        m_spName = spName;
        m_dbDomain = dbDomain;
        m_version = version;

        // This is done to make sure no credentials are picked up from host.
        m_credentials = null;
        // An OCRException while initialising the OCR client for this version fails construction as
        // a ConfigurationException.
        initOCRTree(version);
    }

    /**
     * Construct a <code>ParallelServer</code> object with the specified
     * global database name and version and no domain.
     *
     * @param spName global database name
     * @param version server version
     */
    protected ParallelServer(String spName, Version version)
                throws ConfigurationException {

        // A null domain makes create pick the ParallelServerConfig constructors without a domain.
        this(spName, null, version);
    }

    /**
     * Adds a configuration for a parallel database.
     *
     * @param config database configuration
     */
    public void addConfiguration(ParallelServerConfig config)
    throws ConfigurationException {

        // create and submit the operation
        AddConfigurationOperation oper =
            new AddConfigurationOperation(config, m_version);

        LocalCommand cmd = new LocalCommand(oper);
        cmd.execute();

        ConfigurationResult result =
            (ConfigurationResult) cmd.getOperationResult();

        // Two failure shapes share message 1005. A null result is filled with the resource-error
        // text 1039; a nonzero status is filled with the operation's own error message.
        if (result == null) {
            // resource error.
            Object[] args = {
                m_spName,
                s_opsMsgBundle.getMessage("1039", false)
            };

            String msg = s_rawMsgBundle.getMessage(
                                 "1005", true, args);

            throw new ConfigurationException(msg);
        }
        else if (result.getStatus() != 0) {
            // operation error.
            Object[] args = {m_spName, result.getErrorMessage()};

            String msg = s_rawMsgBundle.getMessage(
                                 "1005", true, args);

            throw new ConfigurationException(msg);
        }
    }

    /**
     * Adds a central and unique <code>ActionListener</code> to receive
     * action events. Previous added listener by other client is ignored.
     *
     * @param listener action listener
     */
    public void addEventListener(ActionListener listener)  {

        // The new listener replaces the one held before.
        if ( m_actionEventListener == null ) {
            Trace.out("register srvctl event listener");
        }
        else {
            Trace.out("srvctl event listener replaced");
        }
        m_actionEventListener = listener;
    }

    /**
     * Adds an instance to the configuration of a parallel server database.
     *
     * @param instanceName name of the instance
     * @param nodeName name of the node on which the instance will reside
     */
    public void addInstance(String instanceName, String nodeName)
    throws ConfigurationException {

        if (!isDomainMatch()) {

            // domain mismatch
            Object[] args = {
                instanceName, nodeName, m_spName
            };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage(
                                "1008", true, args);

            msg += System.getProperty("line.separator") +
                   s_rawMsgBundle.getMessage("1066", false);

            Trace.out("addInstance: msg=" + msg);

            throw new ConfigurationException(msg);
        }
        else {
            try {
                // The instance is recorded through the OCR client built at construction.
                m_ocrTree.addInstance(m_spName, instanceName, nodeName);
            }
            catch (OCRException e) {

                Object[] args = {
                    instanceName, nodeName, m_spName
                };

                // convert this into message.
                String msg = s_rawMsgBundle.getMessage(
                                    "1008", true, args);

                msg += System.getProperty("line.separator") + e.getMessage();

                throw new ConfigurationException(msg);
            }
        }
    }

    /**
     * Creates a parallel server database configuration with the given
     * Oracle home, if none exists yet.
     *
     * @param oracleHome Oracle home directory of the database
     */
    public void create(String oracleHome)
    throws ConfigurationException, DatabaseException {

        ParallelServerConfig config = null;

        try {
            // Any ConfigurationException counts as "no configuration exists", not only a missing
            // one, so creation goes ahead.
            config = getConfiguration();
        }
        catch (ConfigurationException ce) {
            // no configuration exists yet.
            config = null;
        }

        // Only a configuration that was read successfully blocks creation, with message 1002.
        if (config != null) {
            // PS already exists
            Object[] args = { m_spName };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage("1002",
                                                   true, args);

            throw new ConfigurationException(msg);
        }

        ParallelServerConfig configtmp = null;
        // Without a domain, the domainless constructor is used. Both paths start from an empty
        // Vector and an empty String array.
        if (m_dbDomain == null) {
            configtmp = new ParallelServerConfig(m_spName,
                                                 new Vector(10),
                                                 new String[0],
                                                 oracleHome);
        }
        else {
            configtmp = new ParallelServerConfig(m_spName,
                                                 m_dbDomain,
                                                 new Vector(10),
                                                 new String[0],
                                                 oracleHome,
                                                 null);
        }

        addConfiguration(configtmp);
    }

    /**
     * Creates a parallel server database configuration with the given
     * Oracle home and server parameter file, if none exists yet.
     *
     * @param oracleHome Oracle Home directory specific to the OPS DB AND NOT THE INSTANCES
     * @param spfile name of the server parameter file. may be null.
     */
    public void create(String oracleHome, String spfile)
    throws DatabaseException, ConfigurationException {

        ParallelServerConfig config = null;

        try {
            config = getConfiguration();
        }
        catch (ConfigurationException ce) {
            // new db, no configuration exists yet.
            config = null;
        }

        if (config != null) {
            // PS already exists
            Object[] args = { m_spName };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage("1002",
                                                    true, args);
            throw new ConfigurationException(msg);
        }

        ParallelServerConfig configtmp = null;
        if (m_dbDomain == null) {
            configtmp = new ParallelServerConfig(m_spName,
                                                 new Vector(10),
                                                 new String[0],
                                                 oracleHome,
                                                 spfile);
        }
        else {
            configtmp = new ParallelServerConfig(m_spName,
                                                 m_dbDomain,
                                                 new Vector(10),
                                                 new String[0],
                                                 oracleHome,
                                                 spfile);
        }

        addConfiguration(configtmp);
    }

    /**
     * Creates a parallel server database configuration.
     * @param oracleHome Oracle Home directory specific to the OPS DB AND NOT THE INSTANCES
     * @param initfile name of the initialization file. may be null.
     * @param vip virtual IP address
     * @param sysUser sysdba or sysoper user name
     * @param sysPassword sysdba or sysoper password
     * @param sysRole role of the sys user
     */
    public void create(String oracleHome,
                       String initfile,
                       VIPAddress vip,
                       String sysUser,
                       String sysPassword,
                       String sysRole) throws DatabaseException {

        // There is no existence check here. A ConfigurationException from addConfiguration is
        // rethrown as DatabaseException with the same message.
        ParallelServerConfig config =
            new ParallelServerConfig(m_spName, m_dbDomain,
                                     new Vector(), new Vector(),
                                     vip, null, oracleHome,
                                     initfile, sysUser, sysPassword,
                                     sysRole, true);

        try {
            addConfiguration(config);
        }
        catch (ConfigurationException ce) {
            throw new DatabaseException(ce.getMessage());
        }
    }

    public void create(String oracleHome, VIPAddress vip)
                throws DatabaseException {

        // Passes null for the initfile, sys user, password and role.
        create(oracleHome, null, vip, null, null, null);
    }

    public void createInstance(String instanceName, String nodeName)
    throws InstanceException {

        try {
            // Same as addInstance, only with the exception type changed to InstanceException.
            addInstance(instanceName, nodeName);
        }
        catch (ConfigurationException e) {
            throw new InstanceException(e.getMessage());
        }
    }

    /**
     * Creates a oracle service for nt. Currently only used on windows
     * @param instancename   name of the instance
     * @param nodeName  name of the node where the service is to be created
     * @return boolean  True if the operation succeeded
     */
    public boolean createOracleService(String instancename, String nodeName)
        throws OracleServiceException {
        boolean status = false;
        MessageBundle msgBundle;

        // On any platform group other than exactly "WINDOWS" this returns false at once, with no
        // checks and no exception. That is the same value a failed operation returns.
        if (DeterminePlatform.getOSGroup().compareTo("WINDOWS") != 0) {
            return status;
        }
        // Checks run in this order: node, instance, configuration, Oracle home. A null node uses
        // message 1045 from the Prkc bundle.
        if (nodeName == null) {
            Trace.out("ParallelServer.createOracleService: " +
                      "Null passed for nodename");

            msgBundle = MessageBundle.getMessageBundle("Prkc");
            String message = msgBundle.getMessage("1045", true);
            throw new OracleServiceException(message);
        }
        if (instancename == null) {
            Trace.out("ParallelServer.createOracleService: " +
                      "Null passed for sid");

            String message = s_opsMsgBundle.getMessage("1076",
                                                       true);
            throw new OracleServiceException(message);
        }
        ParallelServerConfig psConfig;
        try {
            psConfig = this.getConfiguration();
        }
        catch (ConfigurationException e) {
            throw new OracleServiceException(e.getMessage());
        }

        // Get the Oracle Home
        String oracleHome = psConfig.getOracleHome();

        if (oracleHome == null ) {
            Trace.out("ParallelServer.createOracleService: " +
                      "oracleHome is null for the cluster database " + m_spName);

            String[] args = {
                m_spName
            };

            String message = s_opsMsgBundle.getMessage(
                             "1077", true, args);

            throw new OracleServiceException(message);
        }
        CreateOracleServiceOperation oper = new CreateOracleServiceOperation(oracleHome, instancename);
        RemoteCommand cmd = null;
        OperationResult res = null;

        //Create command to create the ORACLE Service

        try {
            cmd = new RemoteCommand(nodeName, oper);
        }
        catch (ClusterException cl) {
            Trace.out("ParallelServer.createOracleService: Couldnt create new remoteCommand");

            Trace.out(cl);
            throw new OracleServiceException(cl.getMessage());
        }

        cmd.execute();

        try {
            res = cmd.getOperationResult();
        }
        catch (ClusterException ce) {
            Trace.out("ParallelServer.createOracleService: can't get result");

            Trace.out(ce);
            throw new OracleServiceException(ce.getMessage());
        }

        // process the result
        if (res.getStatus() != 0) {
            Trace.out("ParallelServer.createOracleService failed: " + res.getStatus());

            status = false;
        }
        else {
            status = true;
        }
        return status;
    }

    /**
     * Removes the configuration of this parallel server database.
     *
     */
    public void delete() throws ConfigurationException {

        if (!isDomainMatch()) {

            Object[] args = {
                m_spName,
                s_rawMsgBundle.getMessage("1066", false)
            };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage(
                         "1006", true, args);
            Trace.out("delete: msg="+msg);

            throw new ConfigurationException(msg);
        }
        else {
            try {
                // Removes the database entry through the OCR client. An OCRException becomes
                // message 1006 with its text.
                m_ocrTree.removeDBConfiguration(m_spName);
            }
            catch (OCRException e) {
                Object[] args = { m_spName, e.getMessage() };
                String msg = s_rawMsgBundle.getMessage(
                             "1006", true, args);
                throw new ConfigurationException(msg);
            }
        }
    }

    /**
     * Deletes a oracle service for nt. Currently only used on windows
     * @param instancename  name of the instance
     * @param nodeName  name of the node where the service is to be deleted
     * @return boolean  True if the operation succeeded
     */
    public boolean deleteOracleService(String instancename, String nodeName)
        throws OracleServiceException {
        boolean status = false;
        MessageBundle msgBundle;

        // Same checks, order and return rules as createOracleService.
        if (DeterminePlatform.getOSGroup().compareTo("WINDOWS") != 0) {
            return status;
        }
        if (nodeName == null) {
            Trace.out("ParallelServer.deleteOracleService: " +
                      "Null passed for nodename");

            msgBundle = MessageBundle.getMessageBundle("Prkc");
            String message = msgBundle.getMessage("1045", true);
            throw new OracleServiceException(message);
        }
        if (instancename == null) {
            Trace.out("ParallelServer.deleteOracleService: " +
                      "Null passed for sid");

            String message = s_opsMsgBundle.getMessage("1076",
                                                       true);
            throw new OracleServiceException(message);
        }
        ParallelServerConfig psConfig;
        try {
            psConfig = this.getConfiguration();
        }
        catch (ConfigurationException e) {
            throw new OracleServiceException(e.getMessage());
        }

        // Get the Oracle Home
        String oracleHome = psConfig.getOracleHome();

        if (oracleHome == null ) {
            Trace.out("ParallelServer.deleteOracleService: " +
                      "oracleHome is null for the cluster database " + m_spName);

            String[] args = {
                m_spName
            };

            String message = s_opsMsgBundle.getMessage(
                             "1077", true, args);

            throw new OracleServiceException(message);
        }
        DeleteOracleServiceOperation oper = new DeleteOracleServiceOperation(oracleHome, instancename);
        RemoteCommand cmd = null;
        OperationResult res = null;

        //Create command to delete the ORACLE Service

        try {
            cmd = new RemoteCommand(nodeName, oper);
        }
        catch (ClusterException cl) {
            Trace.out("ParallelServer.deleteOracleService: Couldnt create new remoteCommand");

            Trace.out(cl);
            throw new OracleServiceException(cl.getMessage());
        }

        cmd.execute();

        try {
            res = cmd.getOperationResult();
        }
        catch (ClusterException ce) {
            Trace.out("ParallelServer.deleteOracleService: can't get result");

            Trace.out(ce);
            throw new OracleServiceException(ce.getMessage());
        }

        // process the result
        if (res.getStatus() != 0) {
            Trace.out("ParallelServer.deleteOracleService failed: " + res.getStatus());

            status = false;
        }
        else {
            status = true;
        }
        return status;
    }

    /**
     * No-op.
     */
    public void disable() throws DatabaseException {
    }

    /**
     * No-op.
     */
    public void disable(String instanceName) throws InstanceException {
    }

    /**
     * No-op.
     */
    public void enable() throws DatabaseException {
    }

    /**
     * No-op.
     */
    public void enable(String instanceName) throws InstanceException {
    }

    /**
     * Returns an object of <code>ParallelServerConfig</code>
     *
     * @return value the <code>ParallelServerConfig</code> object of this
     *         database
     */
    public ParallelServerConfig getConfiguration()
                        throws ConfigurationException {

        GetConfigurationOperation oper =
                        new GetConfigurationOperation(m_spName, m_version);

        LocalCommand cmd = null;
        GetConfigurationResult result = null;

        cmd = new LocalCommand(oper);
        cmd.execute();

        result = (GetConfigurationResult)cmd.getOperationResult();

        // A null result means the operation produced nothing. It is reported as 1007 with the
        // resource-error text 1039.
        if (result == null) {
            Object[] args = {m_spName,
                             s_opsMsgBundle.getMessage("1039", false)};

            String msg = s_rawMsgBundle.getMessage(
                         "1007", true, args);
            throw new ConfigurationException(msg);
        }
        else if (result.getStatus() == 0) {
            ParallelServerConfig config = result.getResult();
            // isDomainMatch(String) always answers true in this class, so the mismatch branch runs
            // only in an override.
            if (isDomainMatch(config.getDomain())) {
                return config;
            }
            else {
                Object[] args = {
                    m_spName,
                    s_rawMsgBundle.getMessage("1066", false)
                };

                String msg = s_rawMsgBundle.getMessage(
                        "1007", true, args);
                throw new ConfigurationException(msg);
            }
        }
        else {
            // operation failed
            Object[] args = {
                m_spName, result.getErrorMessage()};
            Trace.out("args[0] = " + args[0] + "\nargs[1] = " + args[1]);

            String msg = s_rawMsgBundle.getMessage(
                         "1007", true, args);
            throw new ConfigurationException(msg);
        }
    }

    /**
     * Get all environment variables at the cluster database level.
     *
     * @return String[] environment variable name=value pair strings.
     * @exception ConfigurationException
     */
    public String[] getEnv() throws ConfigurationException {

        if (!isDomainMatch()) {
            Object[] args = { m_spName,
                              s_rawMsgBundle.getMessage("1066", false)
                            };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage(
                     "1067", true, args);
            Trace.out("getEnv: msg="+msg);

            throw new ConfigurationException(msg);
        }
        GetEnvOperation oper = new GetEnvOperation(m_spName, m_version);

        LocalCommand cmd = null;
        GetEnvResult result = null;

        cmd = new LocalCommand(oper);
        cmd.execute();

        result = (GetEnvResult)cmd.getOperationResult();

        if (result == null) {
            Object[] args = {
                m_spName,
                s_opsMsgBundle.getMessage("1039", false)
            };

            String msg = s_rawMsgBundle.getMessage(
                         "1067", true, args);
            throw new ConfigurationException(msg);
        }
        else if (result.getStatus() == 0) {
            return result.getEnvValue();
        }
        else {
            // operation failed
            Object[] args = {
                m_spName, result.getErrorMessage()};

            String msg = s_rawMsgBundle.getMessage(
                         "1067", true, args);
            throw new ConfigurationException(msg);
        }
    }

    /**
     * Get environment variable with the given name at the cluster
     * database level.
     *
     * @param   envName env var name.
     * @return String[] environment variable name=value pair string.
     * @exception ConfigurationException
     */
    public String[] getEnv(String envName) throws ConfigurationException {
        // A null name becomes {null}, a one-element array, not a null array.
        return getEnv(new String[] {envName});
    }

    /**
     * Get environment variable value with the given name at the instance level.
     *
     * @param   instanceName instance name.
     * @param   envName env var name.
     * @return String[] environment variable name=value pair string.
     * @exception ConfigurationException
     */
    public String[] getEnv(String instanceName, String envName)
                    throws ConfigurationException {

        // Because the wrapped array is never null, this always takes the named-variable branch
        // below.
        return getEnv(instanceName, new String[] {envName});
    }

    /**
     * Get environment variables for the specified instance.
     *
     * @param   instanceName instance name.
     * @param   envName the array of environment variable names.
     * @return   the array of environment variables name=value pairs set
     *                 concatenated into a single string.
     * @exception ConfigurationException
     */
    public String[] getEnv(String instanceName,
                    String[] envName) throws ConfigurationException {

        if (!isDomainMatch()) {
            Object[] args = { m_spName,
                              instanceName,
                              s_rawMsgBundle.getMessage("1066", false)
                            };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage(
                            "1068", true, args);
            Trace.out("getEnv: msg="+msg);

            throw new ConfigurationException(msg);
        }

        GetEnvOperation oper;
        // Only a null array selects the operation without names.
        if (envName == null ) {
            oper = new GetEnvOperation(m_spName,
                                       instanceName,
                                       101,
                                       m_version);
        }
        else {
            oper = new GetEnvOperation(m_spName,
                                       instanceName,
                                       101,
                                       envName,
                                       m_version);
        }

        LocalCommand cmd = null;
        GetEnvResult result = null;

        cmd = new LocalCommand(oper);
        cmd.execute();

        result = (GetEnvResult)cmd.getOperationResult();

        if (result == null) {
            Object[] args = {
                m_spName,
                instanceName,
                s_opsMsgBundle.getMessage("1039", false)
            };

            String msg = s_rawMsgBundle.getMessage(
                            "1068", true, args);
            throw new ConfigurationException(msg);
        }
        else if (result.getStatus() == 0) {
            return result.getEnvValue();
        }
        else {
            // operation failed
            Object[] args = {
                m_spName, instanceName, result.getErrorMessage()};

            String msg = s_rawMsgBundle.getMessage(
                            "1068", true, args);
            throw new ConfigurationException(msg);
        }
    }

    /**
     * Get environment variables with the given names at the cluster
     * database level.
     *
     * @param   envName the array of environment variable names.
     * @return   the array of environment variables name=value pairs set
     *                 concatenated into a single string.
     * @exception ConfigurationException
     */
    public String[] getEnv(String[] envName) throws ConfigurationException {

        if (!isDomainMatch()) {

            Object[] args = { m_spName,
                              s_rawMsgBundle.getMessage("1066", false)
                            };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage(
                                "1067", true, args);
            Trace.out("getEnv: msg="+msg);

            throw new ConfigurationException(msg);
        }
        GetEnvOperation oper = new GetEnvOperation(m_spName, envName, m_version);

        LocalCommand cmd = null;
        GetEnvResult result = null;

        cmd = new LocalCommand(oper);
        cmd.execute();

        result = (GetEnvResult)cmd.getOperationResult();

        if (result == null) {
            Trace.out("result is null");

            Object[] args = {
                m_spName,
                s_opsMsgBundle.getMessage("1039", false)
            };

            String msg = s_rawMsgBundle.getMessage(
            "1067", true, args);
            throw new ConfigurationException(msg);
        }
        else if (result.getStatus() == 0) {
            return result.getEnvValue();
        }
        else {
            // operation failed
            Trace.out("operation not ok");
            Object[] args = {
                m_spName, result.getErrorMessage()};

            String msg = s_rawMsgBundle.getMessage(
            "1067", true, args);
            throw new ConfigurationException(msg);
        }
    }

    /**
     * Get Listener name for the Node on which the given instance runs
     *
     * @param instanceName instance name.
     * @return   listener names, or null if the configuration cannot be read
     * @exception ListenerException
     */
    public String[] getListeners(String instanceName)
    throws ListenerException {

        GetListenerOperation oper = null;
        RemoteCommand[] cmd = null;
        GetListenerResult listenerResult = null;
        String[] results = null;
        ClusterCmd clustercmd = null;

        ParallelServerConfig psConfig = null;
        try {
            // Any failure to read the configuration returns null instead of throwing.
            psConfig = this.getConfiguration();
        }
        catch (Exception e) {
            Trace.out("Could not get OPS config " + e.getMessage());
            return null;
        }

        // Create commands
        cmd = new RemoteCommand[1];

        String nodeName = null;
        try {
            if (instanceExists(psConfig, instanceName)) {
                nodeName = psConfig.getNode(instanceName);
            }
        }
        catch (ConfigurationException ce) {
            throw new ListenerException(ce.getMessage());
        }

        // An instance without a node throws a ListenerException with no message.
        if (nodeName == null) {
            Trace.out("ParallelServer.getListener: " +
            "Error getting the node name from ParallelServerConfig " +
            nodeName);

            Trace.out("ParallelServer.getListeners: " +
            "The nodename associated with instance " +
            instanceName + "is null, please make sure that " +
            "raw device configuration information has this instance name in there");

            throw new ListenerException();
        }

        try {
            // A single command goes to the node hosting the instance; the array form is what
            // ClusterCmd.submit takes.
            oper = new GetListenerOperation(instanceName,
                                            psConfig.getOracleHome(),
                                            m_version);

            cmd[0] = new RemoteCommand(nodeName, oper);
        }
        catch (ClusterException ce) {

            Trace.out("getListeners: cannot create cmd for node " +
            nodeName);
            Trace.out(ce);
            Object[] args2 = {
                instanceName,
                nodeName
            };

            String msg = s_opsMsgBundle.getMessage(
            "1011", true, args2);
            throw new ListenerException(msg);
        }

        clustercmd = new ClusterCmd();

        try {
            clustercmd.submit(cmd);
        }
        catch (ClusterException cex) {
            Trace.out("Could not submit" + cex.getMessage());
        }

        try {
            listenerResult = (GetListenerResult)cmd[0].getOperationResult();
        }
        catch (ClusterException ce) {
            Trace.out("getListeners: cannot get result");
            Trace.out(ce);
            Object[] args2 = {
                instanceName,
                nodeName
            };

            String msg = s_opsMsgBundle.getMessage(
            "1011", true, args2);
            throw new ListenerException(msg);
        }

        // process the result
        if (listenerResult.getStatus() != 0) {

            Object[] args3 = {
                instanceName,
                nodeName
            };

            String msg = s_opsMsgBundle.getMessage(
            "1011", true, args3);
            throw new ListenerException(msg);
        }
        results = listenerResult.getListenerNames();
        // An empty or null listener list is an error, so a returned array always holds at least
        // one name.
        if (results == null || results.length == 0) {
            Object[] args4 = {
                instanceName,
                nodeName
            };

            String msg = s_opsMsgBundle.getMessage(
            "1011", true, args4);
            throw new ListenerException(msg);
        }

        return results;
    }

    /**
     * Returns the server version.
     */
    protected Version getVersion() {
        return m_version;
    }

    public static ParallelServer init(String spName,
                                      String domainName,
                                      Version version)
        throws ConfigurationException {

        ParallelServer rcParallelServer = null;
        // Only an exact match with the current release version s_version yields ParallelServerHA;
        // any other version gets this class. A null version throws NullPointerException here.
        if (version.equals(s_version)) {
            rcParallelServer =
                new ParallelServerHA(spName, domainName, version);
        }
        else {
            rcParallelServer = new ParallelServer(spName, domainName, version);
        }
        return rcParallelServer;
    }


    public static ParallelServer init(String spName,
                                      Version version)
        throws ConfigurationException {

        // Same as the three-argument form with a null domain.
        return init(spName, null, version);
    }

    /**
     * Initialize OCR client layer
     */
     private void initOCRTree(Version version) throws ConfigurationException {
        try {
            m_ocrTree = OCRTree.init(version);
        }
        catch (OCRException e) {
            throw new ConfigurationException(e.getMessage());
        }
     }

    /**
     * Builds the environment for an instance: ORACLE_HOME and ORACLE_SID,
     * then the database level variables, then the instance level variables.
     * Instance level variables override database level ones of the same name.
     */
    private String[] instEnviron(ParallelServerConfig psConfig,
                                 String instName) {
        // create environment array for each remote cmd
        int baseenvlen = 2;
        // The result always starts with ORACLE_HOME and ORACLE_SID, then the database-level
        // entries, then the instance-level entries. For example, database entries {"A=1","B=2"}
        // and instance entries {"C=3"} give 2 + 2 + 1 = 5 slots: ORACLE_HOME=..., ORACLE_SID=...,
        // A=1, B=2, C=3.
        String[] baseenv = new String[baseenvlen];
        baseenv[0] = "ORACLE_HOME=" + psConfig.getOracleHome();
        baseenv[1] = "ORACLE_SID=" + instName;

        String[] opsenv, instenv;
        opsenv = psConfig.getEnvironment();
        // A null list is treated as empty, so the loops below need no null checks.
        if (opsenv == null) {
            opsenv = new String[0];
        }
        else {
            opsenv = (String[])opsenv.clone();
        }

        Trace.out("opsenv.length = " + opsenv.length);

        instenv = null;
        Instance inst = psConfig.getInstance(instName);
        if (inst != null) {
            instenv = inst.getEnv();
        }
        // This covers both an unknown instance name and a known instance with no variables.
        if (inst == null || instenv == null) {
            instenv = new String[0];
        }

        Trace.out("instenv.length = " + instenv.length);
        // now check if there are duplicate declaration of the same variable
        for (int i=0; i<opsenv.length; i++) {
            Trace.out("opsenv[" + i + "] = " + opsenv[i]);
            // Only the text before the first '=' counts as the name. An entry with no '=' is never
            // compared and is always kept.
            int opsequalpos = opsenv[i].indexOf("=");
            if (opsequalpos >= 0) {
                String opsenvName = opsenv[i].substring(0, opsequalpos);
                for (int j=0; j<instenv.length; j++) {
                    Trace.out("instenv[" + j + "] = " + instenv[j]);
                    int instequalpos = instenv[j].indexOf("=");
                    if (instequalpos >= 0) {
                        String instenvName = instenv[j].substring(0, instequalpos);
                        // Names compare case-sensitively, so PATH and Path are both kept. On a
                        // match the database entry is dropped so the instance value wins: database
                        // B=2 and instance B=9 leave only B=9 in the result.
                        if (opsenvName.compareTo(instenvName) == 0) {
                            Trace.out("instance " + inst + " env " +
                            instenvName + " ovverriding OPS env");

                            // This writes null into the copy of the database entries. The count
                            // and copy loops below read the null as "overridden" and skip the entry.
                            opsenv[i] = null;
                            // The break leaves only the inner loop. One match is enough to drop
                            // the database entry.
                            break;
                        }
                    }
                }
            }
        }

        String[] finalenv = null;
        int envlen = baseenvlen + instenv.length;
        for (int i=0; i<opsenv.length; i++) {
            if (opsenv[i] != null) {
                envlen++;
            }
        }

        Trace.out("final envlen = " + envlen);

        finalenv = new String[envlen];

        // populate final env
        int envndx = 0;
        for (int i=0; i<baseenvlen; i++) {
            finalenv[envndx++] = baseenv[i];
        }

        for (int i=0; i<opsenv.length; i++) {
            if (opsenv[i] != null) {
                finalenv[envndx++] = opsenv[i];
            }
        }

        // Instance entries are copied unconditionally, including ones without '='. The two base
        // entries are never checked against the others either, so only database-level entries can
        // be dropped.
        for (int i=0; i<instenv.length; i++) {
            finalenv[envndx++] = instenv[i];
        }

        Trace.out("instEnviron: finalEnv len=" + finalenv.length);
        for (int i=0; i<finalenv.length; i++) {
            Trace.out("instEnviron: finalEnv[" + i + "]=" + finalenv[i]);
        }

        return finalenv;
    }

    /**
     * Check if the given instance exists in the configuration.
     *
     * @param psConfig ParallelServerConfig instance obtained from getConfiguration
     * @param instName name of the instance to check for existence.
     */
    protected boolean instanceExists(ParallelServerConfig psConfig,
                                     String instName) throws ConfigurationException {
        // This never returns false. It returns true or throws ConfigurationException with message
        // 1003 for a null or unknown name. So every caller's if (instanceExists(...)) either
        // assigns nodeName or leaves through the exception.
        String[] instances = psConfig.enumerateInstances();
        boolean exists = false;
        Object[] args;

        // A null name is rejected before the loop because equalsIgnoreCase is called on it.
        if (instName == null) {
            Trace.out("instance name passed was null");
            args = new Object[1];
            args[0] = instName;

            String msg = s_opsMsgBundle.getMessage("1003", true, args);
            Trace.out("The instance " + instName + " does not exist in the configuration");

            throw new ConfigurationException(msg);
        }

        if (psConfig == null) {

            throw new ConfigurationException();
        }
        else {
            for (int i=0;i<instances.length;i++) {
                // Instance names match case-insensitively, so ORCL1 finds orcl1.
                if (instName.equalsIgnoreCase(instances[i])) {
                    exists = true;
                }
            }

            if (!exists) {

                args = new Object[1];
                args[0] = instName;

                String msg = s_opsMsgBundle.getMessage("1003", true, args);
                Trace.out("The instance " + instName + " does not exist in the configuration");
                throw new ConfigurationException(msg);
            }
        }

        return exists;
    }

    /**
     * Returns <code>true</code> if there is at least one instance configured
     * for the specified node.
     *
     * @param nodeName name of a node
     * @return boolean indicating whether any instance is configured on the node
     */
    public boolean isConfigured(String nodeName) throws ConfigurationException {

        // getConfiguration throws for a null result or a failed status, so a missing database
        // surfaces as ConfigurationException.
        ParallelServerConfig config = getConfiguration();
        if (config == null) {
            // psConfig not exists...
            return false;
        }
        else {
            Enumeration inst_enum = config.getInstanceEnumerator();
            while (inst_enum.hasMoreElements()) {
                Instance inst = (Instance)inst_enum.nextElement();
                String node_name  = inst.getNode();
                // Node names compare case-insensitively, and the first match returns.
                if (node_name.equalsIgnoreCase(nodeName) == true) {
                    return true;
                }
            }
            // no instance is configured on the node.
            return false;
        }
    }

    /**
     * Test if the specified instance is configured for the specified node.
     *
     * @param instName name of the instance
     * @param nodeName name of the node
     */
    public boolean isConfigured(String instName, String nodeName) throws ConfigurationException {

        ParallelServerConfig config = getConfiguration();
        if (config == null) {
            // psConfig not exists...
            return false;
        }
        else {
            Enumeration inst_enum = config.getInstanceEnumerator();
            while (inst_enum.hasMoreElements()) {
                Instance inst = (Instance)inst_enum.nextElement();
                // Both node and instance names compare case-insensitively.
                if (inst.getNode().equalsIgnoreCase(nodeName) == true) {
                    if (inst.getName().equalsIgnoreCase(instName) == true) {
                        return true;
                    }
                }
            }
            // the instance is not configured on the node.
            return false;
        }
    }

    /**
     * Check if the node is the coordinator node. Always <code>true</code>.
     */
    public boolean isCoordinator(String node) {
        return true;
    }

    /**
     * Check whether the domain this <code>ParallelServer</code> object is in
     * matches the server that will execute the operation. Always
     * <code>true</code>.
     * @return boolean indicating whether the two domains are identical
     */
    protected boolean isDomainMatch() throws ConfigurationException {
        // Every configuration-changing method guards on this. The method is protected and
        // non-final, so the guarded error branches run only through an override.
        return true;
    }

    /**
     * Always <code>true</code>.
     */
    protected boolean isDomainMatch(String configDomain) {
        return true;
    }

    /**
     * Always <code>false</code>.
     */
    public boolean isEnabled() throws DatabaseException {
        return false;
    }

    /**
     * Always <code>true</code>.
     */
    public boolean isEnabled(String instanceName) throws InstanceException {
        return true;
    }

    /**
     * Check whether the given options contain the "force" flag.
     *
     * @param options string that is expected to have flags.
     *
     */
    protected boolean isForceWithYou(String options)
    {
        boolean ret_val = false;
        String token = null;
        // Null or blank options yield false.
        if (options != null) {
            // Default StringTokenizer delimiters are space, tab, newline, carriage return and form
            // feed, and force must be a whole token. So "open force" yields true, while
            // "open,force" and "-force" do not.
            StringTokenizer st1 = new StringTokenizer(options);
            while (st1.hasMoreTokens()) {
                token = st1.nextToken();
                Trace.out("processing start options: this token = " + token);

                // The match is case-insensitive, so FORCE also counts. The loop keeps scanning
                // after a match only for tracing.
                if (token.equalsIgnoreCase("force") ) {
                    ret_val = true;
                }
            }
        }

        Trace.out("found = " + ret_val);
        return ret_val;
    }

    /**
     * Checks whether listener corresponding to the instance specified
     * is running
     *
     *
     * @return int 1 all listeners are running
     *            -1 none of the listeners are running
     *             0 some of the listeners are running. and some are not running
     */
    public int isListenerRunning(String instanceName)
    throws ListenerException, ConfigurationException {
        RemoteCommand cmd[] = null;
        CheckListenerOperation oper = null;
        CheckListenerResult result = null;
        ClusterCmd clustercmd = null;

        ParallelServerConfig psConfig = null;
        try {
            psConfig = this.getConfiguration();
        }
        catch (ConfigurationException ce) {
            Trace.out("isListenerRunning: Could not get configuration");
            Trace.out(ce);
            throw ce;
        }

        String nodeName = null;

        // instanceExists throws for an unknown name, so nodeName is set whenever execution
        // continues.
        if (instanceExists(psConfig, instanceName)) {
            nodeName = psConfig.getNode(instanceName);
        }

        // Create commands
        cmd = new RemoteCommand[1];

        Trace.out("isListenerRunning: oracle home is " +
        psConfig.getOracleHome());

        // create environment array for each remote cmd
        String[] env = instEnviron(psConfig, instanceName);
        // The check runs on the node hosting the instance, with the instance's full environment.
        oper =
            new CheckListenerOperation(instanceName, psConfig.getOracleHome(), env, m_version);

        try {
            cmd[0] = new RemoteCommand(nodeName, oper);
        }
        catch (ClusterException ce) {
            Object[] args2 = {
                instanceName,
                nodeName
            };

            String msg = s_opsMsgBundle.getMessage(
            "1040", true, args2);
            throw new ListenerException(msg, ce.getMessage());
        }

        clustercmd = new ClusterCmd();

        try {
            Trace.out("isListenerRunning: submitting remote commands");
            clustercmd.submit(cmd);
            Trace.out("isListenerRunning: submited");
        }
        catch (ClusterException cex) {
            Trace.out("Could not submit" + cex.getMessage());
        }

        // process the result
        boolean isRunning = true;
        StringBuffer errmsgbuf = new StringBuffer();
        try {
            result = (CheckListenerResult)cmd[0].getOperationResult();
        }
        catch (ClusterException ce) {
            Object[] args2 = {
                instanceName,
                nodeName
            };

            String msg = s_opsMsgBundle.getMessage(
            "1040", true, args2);
            throw new ListenerException(msg, ce.getMessage());
        }

        // process the result
        if (result.getStatus() != 0) {
            isRunning = false;
        }

        // The error text is collected before the decision so that it can go into the exception.
        errmsgbuf.append(result.getErrorMsg() + " ");

        // A nonzero status is an error, not a running answer. Only a zero status lets
        // getRunningStatus reach the caller as ALL_RUNNING, NONE_RUNNING or SOME_RUNNING.
        if (!isRunning) {
            Object[] args3 = {
                instanceName,
                nodeName
            };

            String msg = s_opsMsgBundle.getMessage(
            "1040", true, args3);

            throw new ListenerException(msg, errmsgbuf.toString());
        }

        return result.getRunningStatus();
    }

    /**
     * Checks whether this parallel server database is running.
     *
     * @return boolean indicating whether the database is running
     */
    public boolean isRunning() throws DatabaseException {

        boolean result = false;

        ParallelServerConfig psConfig = null;

        Trace.out("enter isRunning()");
        try {
            psConfig = getConfiguration();
        }
        catch (ConfigurationException ce) {
            // PS Config Not exists.
            Trace.out(ce);
            psConfig = null;
        }

        // An unreadable configuration reads as not running rather than as an error.
        if (psConfig == null) {
            // psConfig not exists...
            Trace.out("isRunning(): config is null");
            result = false;
        }
        else {
            Trace.out("isRunning(): config is ok");
            // The cluster group name is "DB" plus the upper-cased database name, so orcl gives
            // DBORCL.
            String clusterDBName = "DB" + m_spName.toUpperCase();
            Trace.out("isRunning(): dbGroupName=" + clusterDBName);
            try {
                GetActiveNodes activeNodes = GetActiveNodes.create();

                // The flag passed to checkOPS depends only on Version.isPre10i(m_version).
                result = (Version.isPre10i(m_version)) ?
                          activeNodes.checkOPS(clusterDBName,true) :
                          activeNodes.checkOPS(clusterDBName,false);
            }
            catch (ClusterException ce) {
                throw new DatabaseException(ce.getMessage());
            }
        }
        return result;
    }

    /**
     * Checks whether the instance specified is running
     *
     * @param instanceName name of an instance
     * @return boolean indicating whether the instance is running
     */
    public boolean isRunning(String instanceName)
                        throws DatabaseException {

        boolean result = false;
        ParallelServerConfig psConfig = null;

        try {
            psConfig = getConfiguration();
        }
        catch (Exception ce) {
            Trace.out(ce);
            psConfig = null;
        }

        if (psConfig == null) {
            // psConfig not exists...
            Trace.out("isRunning(" + instanceName + "): config is null");
            result = false;
        }
        else {
            Trace.out("isRunning(" + instanceName + "): config is ok");
            String clusterDBName = "DB" + m_spName.toUpperCase();
            Trace.out("isRunning(" + instanceName + "): dbGroupName=" + clusterDBName);
            try {
                GetActiveNodes activeNodes = GetActiveNodes.create();

                result = (Version.isPre10i(m_version)) ?
                          activeNodes.checkInstance(clusterDBName,instanceName,true):
                          activeNodes.checkInstance(clusterDBName,instanceName,false);

                Trace.out("isRunning(" + instanceName + ") returning " + result);
            }
            catch (ClusterException ce) {
                throw new DatabaseException(ce.getMessage());
            }
        }
        return result;
    }

    /**
     * No-op.
     */
    public void modifyDatabase(String spName,
                               String spDomain,
                               String oracleHome,
                               String nodes,
                               String pFile,
                               String sysdbaUser)
                        throws DatabaseException {
    }

    /**
     * Moves a specific instance to another node.
     *
     * @param instanceName name of the instance
     * @param newNode name of the node that the instance resides on
     */
    public void moveInstance(String instanceName, String newNode)
        throws ConfigurationException {

        if (!isDomainMatch()) {
            // domain mismatch
            Object[] args = {
                instanceName, m_spName,
                s_rawMsgBundle.getMessage("1066", false)
            };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage(
                         "1010", true, args);
            Trace.out("moveInstance: msg="+msg);

            throw new ConfigurationException(msg);
        }
        else {
            try {
                m_ocrTree.moveInstance(m_spName, instanceName, newNode);
            }
            catch (OCRException e) {
                Object[] args = {
                    instanceName, newNode, m_spName, e.getMessage()};

                // convert this into message.
                String msg = s_rawMsgBundle.getMessage(
                             "1010", true, args);
                throw new ConfigurationException(msg);
            }
        }
    }

    protected void notifyEvent(ActionEvent event) {

        // With no listener registered, events are dropped. That lets every start and stop path
        // call this without checking.
        if ( m_actionEventListener == null ) {
            Trace.out("no registered srvctl event listener. do nothing.");
            return;
        }

        m_actionEventListener.performEvent(event);
    }

    protected void notifyEventAll(Vector nodes,
                                  int eventCode,
                                  int eventDetail) {

        Trace.out("notify all events");

        // Sends one EVENT_RESULT event per node still listed, carrying the caller's code and
        // detail. The failure paths pass (OPERATION_FAILED, STATUS_UNKNOWN) and startListener()
        // passes (OPERATION_SUCCEEDED, STATUS_UP) on success. An empty vector sends nothing.
        for (int i=0; i<nodes.size(); i++) {

            notifyEvent(new ActionEvent(this,
                                        ActionEvent.EVENT_RESULT,
                                        (String)nodes.elementAt(i),
                                        eventCode,
                                        eventDetail));

        }

        // Clearing the vector makes a second call on the same vector send nothing. Nodes closed
        // here are never closed twice, even when a later error path calls this again.
        nodes.removeAllElements();
    }

    /**
     * Reloads listeners configured to run on all the nodes running
     * the instances for the parallel server database specified.
     *
     * @return <code>true</code> if the operation succeeded,
     *         false otherwise.
     *
     */
    public boolean reloadListener()
    throws ConfigurationException, ListenerException {
        boolean result = false;
        RemoteCommand[] cmd = null;
        ReloadListenerOperation oper = null;
        ReloadListenerResult reloadListenerResult = null;
        ClusterCmd clustercmd = null;
        ParallelServerConfig psConfig = null;
        String[][] listeners = null;
        int count = 0;

        Trace.out("ParallelServer.java:Inside ReloadListener");

        psConfig = this.getConfiguration();

        if (psConfig == null) {
            result = false;
            return result;
        }

        psConfig.getInstances();

        //for each instance
        //  get  list of listeners which are supposed to listen this environment
        //  create a RemoteCommand
        //
        int i = 0;
        int j;
        String[] instNames = psConfig.enumerateInstances();
        listeners = new String[instNames.length][];

        for (i=0;i<instNames.length;i++) {
            Trace.out("ParallelServer.java:StartListener: trying to get listeners for instance " + instNames[i]);

            // Each instance contributes its listener count. Instances with 2 and 3 listeners give
            // count 5 and five commands.
            listeners[i] = this.getListeners(instNames[i]);
            count += listeners[i].length;
            Trace.out("ParallelServer.java:StartListener: count = " + count);
        }

        // Create commands
        cmd = new RemoteCommand[count];

        String nodeName = null;
        // count gives the total number of listeners.
        // Now for each listener there is a remote command
        // also if there are multiple listeners in each node,
        // all them need to be reloaded.

        // created each remote command that reloads a listener
        try {
            // j walks cmd in the same nested order that built count, so each slot from 0 to
            // count-1 is filled once.
            j = 0;
            for (i=0;i<instNames.length;i++) {
                if (instanceExists(psConfig, instNames[i])) {
                    nodeName = psConfig.getNode(instNames[i]);
                }

                for (int k=0;k<listeners[i].length;k++) {
                    Trace.out("Creating StartListenerOperation " +
                              " i = " + i + " for listener " + " :" +
                              listeners[i][k] );

                    // Each listener gets its own operation, carrying the environment of the
                    // instance it was found for.
                    oper = new ReloadListenerOperation(listeners[i][k], psConfig.getOracleHome(), m_version);

                    // create environment array for each remote cmd
                    oper.setEnvironment(instEnviron(psConfig, instNames[i]));

                    cmd[j++] = new RemoteCommand(nodeName, oper);
                }
            }

            Trace.out("ParallelServer.startListener: Created StartListener Objects");
        }
        catch (ClusterException ce) {
            Trace.out("startListener: cannot create cmd for node " +
                      nodeName);

            Trace.out(ce);


            Object[] args = {
                m_spName
            };

            String msg = s_opsMsgBundle.getMessage("1007",
                                                       true, args);

            throw new ListenerException(msg, ce.getMessage());
        }

        Trace.out("Submitting startListener Commands");
        clustercmd = new ClusterCmd();

        try {
            clustercmd.submit(cmd);
        }
        catch (ClusterException cex) {
            Trace.out("Could not submit" + cex.getMessage());
        }

        // process the result
        boolean resultsOK = true;
        StringBuffer errmsgbuf = new StringBuffer();
        // Every result is read. Any nonzero status fails the whole call after the loop, and all
        // outputs, separated by spaces, form the exception detail.
        for (int ndx=0;ndx<cmd.length;ndx++) {

            try {
                reloadListenerResult = (ReloadListenerResult)cmd[ndx].getOperationResult();
            }
            catch (ClusterException ce) {

                Trace.out("startListener: cannot get result");
                Trace.out(ce);


                Object[] args = {
                    m_spName
                };

                String msg = s_opsMsgBundle.getMessage("1007",
                                                           true, args);

                throw new ListenerException(msg, ce.getMessage());
            }

            // process the result
            if (reloadListenerResult.getStatus() != 0) {
                resultsOK = false;
            }

            errmsgbuf.append(String.join(" ", reloadListenerResult.getOutput()) + " ");
        }

        if (!resultsOK) {
            Object[] args2 = {
                m_spName
            };

            String msg = s_opsMsgBundle.getMessage(
            "1007", true, args2);

            throw new ListenerException(msg, errmsgbuf.toString());
        }

        result = true;
        return result;
    }

    /**
     * Reload the listeners for the specified instance.
     *
     * @param  instanceName instance name.
     */
    public boolean reloadListener(String instanceName)
    throws ConfigurationException, ListenerException {

        RemoteCommand[] cmd = null;
        ReloadListenerOperation oper = null;
        ReloadListenerResult reloadListenerResult = null;
        ClusterCmd clustercmd = null;
        String nodeName = null;

        ParallelServerConfig psConfig = this.getConfiguration();

        if (psConfig == null) {
            throw new ConfigurationException();
        }

        // find the node name associated with the instance
        if (instanceName == null) {
            // A null name gives message 1008 with both arguments null, because nodeName is not
            // resolved yet.
            Trace.out("reloadListener: cannot start a listener for instance " +
                      "named null");

            Object[] args = {
                instanceName, nodeName
            };

            String msg = s_opsMsgBundle.getMessage("1008",
                                                   true, args);
            throw new ListenerException(msg);
        }

        if (this.instanceExists(psConfig, instanceName)) {
            nodeName = psConfig.getNode(instanceName);
        }

        // create environment array for each remote cmd
        String[] env = instEnviron(psConfig, instanceName);

        //  get  list of listeners which are supposed to listen this environment
        String[] listeners = null;

        try {
            // Any getListeners failure is rewrapped as 1011 for this instance and node; the
            // original exception is only traced.
            listeners = this.getListeners(instanceName);
        }
        catch (ListenerException le) {
            Trace.out(le);


            Object[] args = {
                instanceName, nodeName
            };

            String msg = s_opsMsgBundle.getMessage(
                         "1011",
                         true, args);

            throw new ListenerException(msg);
        }

        // Create commands
        cmd = new RemoteCommand[listeners.length];

        try {
            for (int i=0;i<listeners.length;i++) {
                oper = new ReloadListenerOperation(listeners[i], psConfig.getOracleHome(), m_version);
                // All operations share one environment array, built once for this instance.
                oper.setEnvironment(env);
                cmd[i] = new RemoteCommand(nodeName, oper);
            }
        }
        catch (ClusterException ce) {
            Trace.out("reloadListener: cannot create cmd for node " +
                      nodeName);

            Trace.out(ce);
            Object[] args = {
                instanceName, nodeName
            };

            String msg = s_opsMsgBundle.getMessage("1008",
                                                   true, args);
            throw new ListenerException(msg, ce.getMessage());
        }

        clustercmd = new ClusterCmd();

        try {
            clustercmd.submit(cmd);
        }
        catch (ClusterException cex) {
            Trace.out("Could not submit" + cex.getMessage());
        }

        // process the result
        boolean resultsOK = true;
        StringBuffer errmsgbuf = new StringBuffer();
        // Every listener must reload with status zero for the call to succeed.
        for (int ndx=0;ndx<cmd.length;ndx++) {
            try {
                reloadListenerResult = (ReloadListenerResult)cmd[ndx].getOperationResult();
            }
            catch (ClusterException ce) {

                Trace.out("reloadListener: cannot get result");
                Trace.out(ce);


                Object[] args = {
                    instanceName, nodeName
                };

                String msg = s_opsMsgBundle.getMessage("1008",
                                                           true, args);

                throw new ListenerException(msg, ce.getMessage());
            }

            // process the result
            if (reloadListenerResult.getStatus() != 0) {
                resultsOK = false;
            }

            errmsgbuf.append(String.join(" ", reloadListenerResult.getOutput()) + " ");
        }

        if (!resultsOK) {
            Object[] args2 = {
                instanceName, nodeName
            };

            String msg = s_opsMsgBundle.getMessage(
                         "1008", true, args2);

            throw new ListenerException(msg, errmsgbuf.toString());
        }

        return true;
    }

    /**
     * Removes the configuration of this parallel server database.
     *
     */
    public void remove()
        throws DatabaseException {

        try {
            delete();
        }
        catch (ConfigurationException ce) {
            throw new DatabaseException(ce.getMessage());
        }
    }

    /**
     * No-op.
     */
    public void remove(boolean evenRunning) throws DatabaseException {
    }

    /**
     * Removes the specified instance from the parallel server database
     * configuration.
     *
     * @param instanceName name of the instance
     */
    public void removeInstance(String instanceName)
                        throws ConfigurationException,
                               InstanceException {

        if (!isDomainMatch()) {

            Object[] args = {
                instanceName,
                m_spName,
                s_rawMsgBundle.getMessage("1066", false)
            };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage(
                         "1009", true, args);
            Trace.out("deleteInstance: msg="+msg);

            throw new ConfigurationException(msg);
        }
        else {
            try {
                m_ocrTree.removeInstance(m_spName, instanceName);
            }
            catch (OCRException e) {
                Object[] args = {
                    instanceName, m_spName, e.getMessage()
                };

                // convert this into message.
                String msg = s_rawMsgBundle.getMessage(
                             "1009", true, args);
                throw new ConfigurationException(msg);
            }
        }
    }

    /**
     * No-op.
     */
    public void removeInstance(String instName, boolean force)
                            throws ConfigurationException, InstanceException {
    }

    /**
     * Renames an instance in the configuration.
     *
     * @param oldName String old instance name
     * @param newName String new instance name
     */
    public void renameInstance( String oldName,String newName)
        throws ConfigurationException {

        if (!isDomainMatch()) {
            // domain mismatch
            Object[] args = {
                oldName, m_spName,
                s_rawMsgBundle.getMessage("1066", false)
            };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage(
                         "1011", true, args);
            Trace.out("renameInstance: msg="+msg);

            throw new ConfigurationException(msg);
        }
        else {
            try {
                m_ocrTree.renameInstance(m_spName, oldName, newName);
            }
            catch (OCRException e) {

                Object[] args = {
                    oldName, newName, m_spName, e.getMessage()
                };

                // convert this into message.
                String msg = s_rawMsgBundle.getMessage(
                             "1011", true, args);
                throw new ConfigurationException(msg);
            }
        }
    }

    /**
     * Defines the configuration for a parallel server described by the
     * <code>ParellelServerConfig</code> argument.
     *
     * @param config database configuration
     */
    protected void setConfiguration(ParallelServerConfig config)
        throws ConfigurationException {

        Trace.out("in setConfiguration, version = " +
                  s_version.toString());

        try {
            // Writes through a fresh OCR tree for the current release s_version, not through this
            // object's m_ocrTree or for m_version.
            OCRTree ocrTree = OCRTree.init(s_version);
            ocrTree.setDatabaseConfiguration(config);
        }
        catch (OCRException e) {
            throw new ConfigurationException(e.getMessage());
        }
    }

    /**
     * Associates credentials with a parallel server database. The credentials
     * specified are used when the <code>start</code> and <code>stop</code>
     * operations are invoked.
     *
     * @param user username
     * @param pswd password
     * @param privilege privilege of the user
     */
    public void setCredentials(String user, String pswd, int privilege) {
        // Replaces any earlier credentials. start and stop attach them to every instance operation
        // they build.
        this.m_credentials = new Credentials(user,pswd,privilege);
    }

    /**
     * set the environment var value with the given name at the cluster
     * database level.
     *
     * @param   name env var name.
     * @param   val env var value.
     * @exception ConfigurationException
     */
    public void setEnv(String name, String val) throws ConfigurationException {
        // The single name and value are wrapped into one-element arrays; values pair with names by
        // index.
        setEnv(new String[] {name}, new String[] {val});
    }

    public void setEnv(String instanceName,
                       String name,
                       String value) throws ConfigurationException {
        setEnv(instanceName, new String[] { name },
                new String[] { value });
    }

    public void setEnv(String instanceName,
                       String[] names,
                       String[] values) throws ConfigurationException {

        if (!isDomainMatch()) {
            // domain mismatch
            Object[] args = {
                m_spName, instanceName,
                s_rawMsgBundle.getMessage("1066", false)
            };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage(
                         "1070", true, args);
            Trace.out("setEnv: msg="+msg);

            throw new ConfigurationException(msg);
        }
        else {
            try {
                m_ocrTree.setInstanceEnvironment(m_spName, instanceName, names, values);
            }
            catch (OCRException e) {
                Object[] args = {
                    m_spName, instanceName, e.getMessage()
                };

                // convert this into message.
                String msg = s_rawMsgBundle.getMessage(
                             "1070", true, args);
                throw new ConfigurationException(msg);
            }
        }
    }

    /**
     * set the environment var values with the given names at the cluster
     * database level.
     *
     * @param   names env var names.
     * @param   values env var values.
     * @exception ConfigurationException
     */
    public void setEnv(String[] names, String[] values)
        throws ConfigurationException {

        if (!isDomainMatch()) {
            Object[] args = { m_spName,
                              s_rawMsgBundle.getMessage("1066", false)
                            };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage(
                     "1069", true, args);
            Trace.out("setEnv: msg="+msg);

            throw new ConfigurationException(msg);
        }
        else {
            try {
                m_ocrTree.setDBEnvironment(m_spName, names, values);
            }
            catch (OCRException e) {
                Object[] args = { m_spName, e.getMessage() };

                // convert this into message.
                String msg = s_rawMsgBundle.getMessage(
                         "1069", true, args);
                throw new ConfigurationException(msg);
            }
        }
    }

    /**
     * Starts all the instances of the parallel server database with the
     * "parallel" option.
     *
     * @return value <code>true</code>
     */
    public boolean start() throws DatabaseException {

        // This always answers true. Failures arrive as DatabaseException from start(String).
        start("parallel");
        return true;
    }

    /**
     * Starts all the instances of the parallel server database with the
     * given options. Instances that are already running are skipped unless
     * the options contain "force".
     *
     * @param options startup options
     */
    public void start(String options) throws DatabaseException {

        ParallelServerConfig psConfig = null;
        String oracleHome = null;
        boolean forceWithYou = false;
        try {
            Trace.out("getting configuration for the db");
            psConfig = getConfiguration();
        }
        catch (ConfigurationException ce) {
            throw new DatabaseException(ce.getMessage());
        }
        Trace.out("got configuration for the db: config=" + psConfig);

        Vector startedNodes = new Vector();
        // These capacities only size the vectors, which start empty. remoteCmds and origCmd are
        // filled in step, so index i of origCmd names the instance of command i.
        Vector remoteCmds = new Vector(psConfig.getInstanceCount());
        Vector origCmd = new Vector(psConfig.getInstanceCount());

        // Get the Oracle Home
        oracleHome = psConfig.getOracleHome();
        psConfig.getEnvironment();

        // Force is detected in the options string, but the whole string still goes to each start
        // operation.
        forceWithYou = isForceWithYou(options);

        // Get all the instances of the ORACLE_HOME entity
        Vector instances = psConfig.getInstances();
        int size = instances.size();

        for (int i=0; i<size; i++) {
            Instance instance = (Instance) instances.elementAt(i);
            String nodeName = instance.getNode();
            String[] env = null;

            StartInstanceOperation oper = null;
            // A node stays in startedNodes while its start is pending. Removing it goes together
            // with its own closing EVENT_RESULT, and notifyEventAll closes whatever is still listed
            // when a step fails. Two instances on one node add the node twice, and each
            // removeElement drops only one copy.
            startedNodes.addElement(nodeName);

            // EVENT_START is sent before the running check, so a skipped node still gets an
            // opening and a closing event.
            notifyEvent(new ActionEvent(this, ActionEvent.EVENT_START, nodeName));

            // if the instance is already running skip adding this instance to cmd list
            if (!forceWithYou && isRunning(instance.getName())) {
                startedNodes.removeElement(nodeName);
                notifyEvent(new ActionEvent(this, ActionEvent.EVENT_RESULT, nodeName,
                                            ActionEvent.OPERATION_SUCCEEDED,
                                            ActionEvent.STATUS_UP));
                continue;
            }

            // create environment array for each remote cmd
            env = instEnviron(psConfig, instance.getName());

            // Null options fall back to "parallel". An empty string is passed through unchanged.
            if (options == null) {
                oper = new StartInstanceOperation(instance.getName(), "parallel", env, m_version);
            }
            else {
                oper = new StartInstanceOperation(instance.getName(), options, env, m_version);
            }
            oper.setOracleHome(oracleHome);

            // Credentials are attached only after setCredentials; the constructors always leave
            // them null.
            if (m_credentials != null) {
                oper.setCredentials(m_credentials);
            }

            RemoteCommand cmd = null;
            try {
                cmd = new RemoteCommand(nodeName, oper);
            }
            catch (ClusterException ce) {
                Trace.out("start: cannot create remote command on " + nodeName);
                Trace.out(ce);
                // Commands built for earlier instances are discarded without being submitted.
                notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED,
                               ActionEvent.STATUS_UNKNOWN);
                throw new DatabaseException(ce.getMessage());
            }

            // add the command object to the cmd array for submission to cluster
            remoteCmds.addElement(cmd);
            origCmd.addElement(instance.getName());
        } // for loop ends

        // If every instance was already running, nothing is submitted and no exception is raised.
        if (remoteCmds.isEmpty()) {
            return;
        }
        // copy vector operation objects to an array
        int cmdcnt = remoteCmds.size();
        // submit takes an array here. It is built in remoteCmds order, so rcmd[i] still pairs with
        // origCmd[i].
        RemoteCommand[] rcmd = new RemoteCommand[cmdcnt];
        for(int i=0;i<cmdcnt;i++) {
            rcmd[i] = (RemoteCommand)remoteCmds.elementAt(i);
        }
        //Submit the start operations on each node

        ClusterCmd clustercmd = new ClusterCmd();
        try {
            clustercmd.submit(rcmd);
        }
        catch (ClusterException cex) {
            Trace.out("Could not submit" + cex.getMessage());
            Trace.out(cex);
            // A submit error closes every pending node as failed and aborts before any result is
            // read.
            notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
            throw new DatabaseException(cex.getMessage());
        }

        // process the result
        Vector retErrMsgList = new Vector(cmdcnt);
        StringBuffer failedInsts = new StringBuffer();
        boolean isRunning = true;
        String nodeName = null;
        OperationResult tmpres = null;
        for(int i=0;i<cmdcnt;i++) {
            tmpres = null;
            nodeName = rcmd[i].getNode();
            try {
                tmpres = rcmd[i].getOperationResult();
                StartInstanceResult res = (StartInstanceResult)tmpres;

                // A failed instance does not stop the loop. Every result is read so that
                // retErrMsgList lists all failures.
                if (res.getStatus() != 0) {
                    isRunning = false;
                    String tmpInst = (String) origCmd.elementAt(i);

                    Trace.out("Failed to start " + tmpInst + " on node " + nodeName);

                    String[] output = res.getOutput();

                    for (int k=0; k<output.length; k++) {
                        Trace.out(output[k]);
                    }

                    InstanceFailure retInstance = new InstanceFailure(tmpInst, nodeName, output);

                    retErrMsgList.addElement(retInstance);
                    failedInsts.append(failedInsts.length() > 0 ? ", " : "").append(tmpInst);
                    startedNodes.removeElement(nodeName);
                    notifyEvent(new ActionEvent(this, ActionEvent.EVENT_RESULT, nodeName,
                                                ActionEvent.OPERATION_FAILED,
                                                ActionEvent.STATUS_UNKNOWN));
                }
                else {
                    startedNodes.removeElement(nodeName);
                    notifyEvent(new ActionEvent(this, ActionEvent.EVENT_RESULT, nodeName,
                                                ActionEvent.OPERATION_SUCCEEDED,
                                                ActionEvent.STATUS_UP));
                }
            }
            catch (ClusterException ce) {
                Trace.out("cannot get operation result");
                Trace.out(ce);
                // A missing result aborts at once. Every node still pending gets the failure pair,
                // including nodes whose results were not read yet.
                notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED,
                               ActionEvent.STATUS_UNKNOWN);
                throw new DatabaseException(ce.getMessage());
            }
        }

        if (!isRunning) {
            String errmsg = null;
            // If some but not all instances failed, the message is 1003 naming them; if all
            // failed, it is 1005 with the database name. With 3 commands, 1 failure yields 1003
            // and 3 failures yield 1005.
            if (retErrMsgList.size() < cmdcnt) {
                Object[] args = { failedInsts.toString() };
                errmsg = new String(s_opsMsgBundle.getMessage("1003", true, args));
            }
            else {
                Object[] args = { m_spName };

                errmsg = new String(s_opsMsgBundle.getMessage(
                    "1005", true, args));
            }

            // The InstanceFailure list travels with the exception, so callers can report each
            // instance's output.
            throw new DatabaseException(errmsg, retErrMsgList);
        }

        return;
    }

    /**
     * Starts a specific instance for a parallel server database with empty
     * options.
     *
     * @param instName name of the to be started instance
     * @return value <code>true</code>
     */
    public boolean startInstance(String instName)
        throws InstanceException {

        // Empty options mean no force. The empty string, not "parallel", reaches the start
        // operation.
        startInstance(instName, "");

        return true;
    }


    /**
     * Starts a specific instance for a parallel server database.
     *
     * @param instName name of the to be started instance
     * @param options startup options; "force" starts the instance even
     *        if it is already running
     * @return value <code>true</code>
     */
    public boolean startInstance(String instName, String options)
        throws InstanceException {

        String[] instNames = new String[1];
        instNames[0] = instName;
        startInstance(instNames, options);

        return true;
    }

    /**
     * Starts specific instances for a parallel server database. Instances
     * that are already running are skipped unless the options contain
     * "force".
     *
     * @param instNames names of the to be started instances
     * @param options startup options
     */
    public void startInstance(String[] instNames, String options)
        throws InstanceException {

        Vector startedNodes = new Vector();
        Vector remoteCmds = new Vector();
        String instname = null;
        String nodeName = null;
        String startupMode = null;
        String pfile = null;
        ParallelServerConfig psConfig = null;

        try {
            psConfig = this.getConfiguration();
        }
        catch (ConfigurationException ce) {
            throw new InstanceException(ce.getMessage());
        }

        Trace.out("open mode = " + startupMode + ", " +
                  "pfile = " + pfile);

        boolean forceWithYou = isForceWithYou(options);

        for (int ndx = 0 ; ndx < instNames.length ; ++ndx) {

            instname = instNames[ndx];

            //Get the nodename of the instance
            try {
                // nodeName carries over between iterations. It is always reassigned here because
                // instanceExists either returns true or throws.
                if (this.instanceExists(psConfig, instname)) {
                    nodeName = psConfig.getNode(instname);
                }
            }
            catch (ConfigurationException ce) {
                // One unknown instance aborts the whole batch, and nodes opened for earlier names
                // are closed as failed.
                notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED,
                               ActionEvent.STATUS_UNKNOWN);
                throw new InstanceException(ce.getMessage());
            }

            startedNodes.addElement(nodeName);
            notifyEvent(new ActionEvent(this, ActionEvent.EVENT_START, nodeName));
            String oracleHome = psConfig.getOracleHome();

            // if the instance is already running skip adding this instance to cmd list
            try {
                // Without force, running instances are skipped with the success pair
                // (OPERATION_SUCCEEDED, STATUS_UP) and get no command.
                if (!forceWithYou && isRunning(instname)) {
                    Trace.out("skipping running inst " + instname);

                    startedNodes.removeElement(nodeName);
                    notifyEvent(new ActionEvent(this, ActionEvent.EVENT_RESULT, nodeName,
                                                ActionEvent.OPERATION_SUCCEEDED,
                                                ActionEvent.STATUS_UP));
                    continue;
                }
            }
            catch (DatabaseException dbEx) {
                notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED,
                               ActionEvent.STATUS_UNKNOWN);
                throw new InstanceException(dbEx.getMessage());
            }
            // create environment array for each remote cmd
            String[] env = instEnviron(psConfig, instname);

            StartInstanceOperation oper =
                new StartInstanceOperation(instname, options, env, m_version);

            oper.setOracleHome(oracleHome);

            if (m_credentials != null) {
                oper.setCredentials(m_credentials);
            }

            // add the command object to the cmd array for submission to cluster
            try {
                remoteCmds.addElement(new RemoteCommand(nodeName, oper));
            }
            catch (ClusterException ce) {
                Trace.out("Could not create remote cmd " + ce.getMessage());
                notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED,
                               ActionEvent.STATUS_UNKNOWN);
                throw new InstanceException(ce.getMessage());
            }
        }

        // If every requested instance was already running, there is nothing to submit and no
        // exception.
        if (remoteCmds.size() == 0) {
            Trace.out("there is nothing to start");
            return;
        }

        ClusterCmd cc = new ClusterCmd();
        // ndx is assigned inside the try. The catch always throws, so the compiler accepts ndx as
        // definitely assigned when the loop starts.
        int ndx;
        try {
            // submit the operation
            Trace.out("submitting startinstance command");
            cc.submit(remoteCmds);

            // process the result
            ndx = 0;
        }
        catch (ClusterException cex) {
            Trace.out("Could not submit" + cex.getMessage());
            notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
            throw new InstanceException(cex.getMessage());
        }

        // Results are read in submission order. The first failed status aborts with message 1001
        // for that instance and node; later results are not read, and every node still pending is
        // closed as failed.
        for (; ndx < remoteCmds.size(); ndx++) {
            StartInstanceResult res = null;
            try {
                RemoteCommand rc = (RemoteCommand)remoteCmds.elementAt(ndx);
                res = (StartInstanceResult)rc.getOperationResult();
                nodeName = rc.getNode();
                // The instance name is taken from the operation itself, so the message matches the
                // command that actually ran.
                StartInstanceOperation io = (StartInstanceOperation)rc.getOperation();
                instname = io.getInstanceName();
            }
            catch (ClusterException ce) {
                Trace.out("ps.start(options): cannot get operation result");
                notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED,
                               ActionEvent.STATUS_UNKNOWN);
                throw new InstanceException(ce.getMessage());
            }

            if (res.getStatus() != 0) {
                Trace.out("ps.start(options): operation failed");

                Object[] args = { instname, nodeName };
                String msg = s_opsMsgBundle.getMessage(
                               "1001", true, args);
                notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED,
                               ActionEvent.STATUS_UNKNOWN);
                InstanceFailure ins = new InstanceFailure(instname, nodeName,
                                                          res.getOutput());
                throw new InstanceException(msg, ins);
            }
            else {
                startedNodes.removeElement(nodeName);
                notifyEvent(new ActionEvent(this, ActionEvent.EVENT_RESULT, nodeName,
                                            ActionEvent.OPERATION_SUCCEEDED,
                                            ActionEvent.STATUS_UP));
            }
        }
        return;
    }

    /**
     * Starts all the listeners configured to run on all the nodes running
     * the instances for the parallel server database specified.
     *
     * @return <code>true</code> if the operation succeeded,
     *         false otherwise.
     *
     */
    public boolean startListener()
    throws ConfigurationException, ListenerException {

        boolean result = false;
        RemoteCommand[] cmd = null;
        StartListenerOperation oper = null;
        StartListenerResult startListenerResult = null;
        ClusterCmd clustercmd = null;
        ParallelServerConfig psConfig = null;
        String[][] listeners;

        int count = 0;
        Trace.out("ParallelServer.java:StarListener...NEW...Inside StartListener");

        psConfig = this.getConfiguration();

        if (psConfig == null) {
            result = false;
            return result;
        }

        psConfig.getInstances();

        //for each instance
        //  get  list of listeners which are supposed to listen this environment
        //  create a RemoteCommand

        int i = 0;
        int j;

        String[] instNames = psConfig.enumerateInstances();
        listeners = new String[instNames.length][];

        Vector startedNodes = new Vector();
        String nodeName = null;
        // Each instance opens an EVENT_START for its node before its listeners are checked.
        for (i=0; i<instNames.length; i++) {
            if (instanceExists(psConfig, instNames[i])) {
                  nodeName = psConfig.getNode(instNames[i]);
            }

            startedNodes.addElement(nodeName);
            notifyEvent(new ActionEvent(this, ActionEvent.EVENT_START, nodeName));

            int listenerResult;
            try {
                listenerResult = isListenerRunning(instNames[i]);
            }
            catch(ListenerException ple) {
                notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED,
                               ActionEvent.STATUS_UNKNOWN);
                throw ple;
            }

            // An instance whose listeners are all running gets a null entry and adds nothing to
            // count, and the second loop skips it. Example: three instances with two listeners
            // each, the first already running, give count 4 and four commands.
            if (listenerResult == ALL_RUNNING) {
                Trace.out("listener for instance " + instNames[i] + " is already running. " +
                   "continue to the next instance ..");

                   listeners[i] = null;

                   startedNodes.removeElement(nodeName);

                   notifyEvent(new ActionEvent(this, ActionEvent.EVENT_RESULT, nodeName,
                                               ActionEvent.OPERATION_SUCCEEDED,
                                               ActionEvent.STATUS_UP));
            }
            else {
                Trace.out("ParallelServer.java:StartListener: trying to get listeners for instance " + instNames[i]);

                listeners[i] = this.getListeners(instNames[i]);
                count += listeners[i].length;
                Trace.out("ParallelServer.java:StartListener: count = " + count);
            }
        }

        // Create commands
        cmd = new RemoteCommand[count];

        // count gives the total number of listeners.
        // Now for each listener there is a remote command
        // also if there are multiple listeners in each node,
        // all them need to be started.

        // created each remote command that starts a listener
        try {
            j = 0;
            for (i=0; i<instNames.length; i++) {
                if (instanceExists(psConfig, instNames[i])) {
                    nodeName = psConfig.getNode(instNames[i]);
                }

                // A null entry marks an instance skipped above as already running.
                if (listeners[i] != null) {
                    for (int k=0; k<listeners[i].length; k++) {
                        Trace.out("Creating StartListenerOperation " +
                        " i = " + i + " for listener " + " :" +
                        listeners[i][k] );

                        oper = new StartListenerOperation(listeners[i][k], psConfig.getOracleHome(), m_version);
                        // create environment array for each remote cmd
                        oper.setEnvironment(instEnviron(psConfig, instNames[i]));

                        cmd[j++] = new RemoteCommand(nodeName, oper);
                    }
                }
            }

            Trace.out("ParallelServer.startListener: Created StartListener Objects");
        }
        catch (ClusterException ce) {
            Trace.out("startListener: cannot create cmd for node " +
                       nodeName);
            Trace.out(ce);
            notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);


            Object[] args = { m_spName };
            String msg = s_opsMsgBundle.getMessage("1007",
                                                    true, args);
            throw new ListenerException(msg, ce.getMessage());
        }

        // count is zero only if every instance was ALL_RUNNING, because getListeners never returns
        // an empty array. In that case nothing is submitted and each node was already closed
        // above.
        if (count == 0) {
            Trace.out("Nothing to submit");
            return true;
        }

        Trace.out("Submitting startListener Commands");
        clustercmd = new ClusterCmd();

        try {
            clustercmd.submit(cmd);
        }
        catch (ClusterException cex) {
            Trace.out("Could not submit" + cex.getMessage());
        }

        // process the result
        boolean resultsOK = true;
        StringBuffer errmsgbuf = new StringBuffer();
        String[] results = null;
        for (int ndx=0; ndx<cmd.length; ndx++) {
            try {
                startListenerResult = (StartListenerResult)cmd[ndx].getOperationResult();
            }
            catch (ClusterException ce) {
                Trace.out("startListener: cannot get result");
                Trace.out(ce);
                notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED,
                               ActionEvent.STATUS_UNKNOWN);

                Object[] args = { m_spName };
                String msg = s_opsMsgBundle.getMessage("1007",
                                                               true, args);
                throw new ListenerException(msg, ce.getMessage());
            }

            // process the result
            if (startListenerResult.getStatus() != 0) {
                resultsOK = false;
            }

            // collect the TNS error lines of the output
            results = startListenerResult.getOutput();

            // Only lines that begin with TNS- after trimming reach the exception detail, one per
            // line. All other output is dropped.
            if (results != null) {
                for (int ndx2=0; ndx2<results.length; ndx2++) {
                    if (results[ndx2].trim().startsWith("TNS-")) { // TNS Error
                        errmsgbuf.append(results[ndx2].trim());
                        errmsgbuf.append(System.getProperty("line.separator"));
                    }
                }
            }
        }

        if (!resultsOK) {
            // Any failed listener closes every pending node as failed.
            notifyEventAll(startedNodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);

            Object[] args2 = { m_spName };
            String msg = s_opsMsgBundle.getMessage(
                               "1007", true, args2);

            throw new ListenerException(msg, errmsgbuf.toString().trim());
        }

        // Nodes whose listeners were started stay pending until here and are closed together with
        // the success pair.
        notifyEventAll(startedNodes, ActionEvent.OPERATION_SUCCEEDED, ActionEvent.STATUS_UP);
        result = true;
        return result;
    }

    /**
     * Start the listener for the specified instance.
     *
     * @param   instanceName instance name.
     */
    public boolean startListener(String instanceName)
    throws ConfigurationException, ListenerException {
        // Takes the path without a force flag, so the running check always applies.
        return startListener(instanceName, false, false);
    }

    /**
     * Start the listener for the specified instance.
     *
     * @param   instanceName instance name.
     * @param   forceWithYou flag indicating whether the listener should be
                started even if it is already running
     */
    public boolean startListener(String instanceName, boolean forceWithYou)
    throws ConfigurationException, ListenerException {
        return startListener(instanceName, forceWithYou, true);
    }

    private boolean startListener(String instanceName, boolean forceWithYou, boolean hasForce)
    throws ConfigurationException, ListenerException {

        RemoteCommand[] cmd = null;
        StartListenerOperation oper = null;
        StartListenerResult startListenerResult = null;
        ClusterCmd clustercmd = null;
        String nodeName = null;

        ParallelServerConfig psConfig = this.getConfiguration();

        if (psConfig == null) {
            return false;
        }

        // find the node name associated with the instance
        if (instanceName == null) {
            Trace.out("instance name passed was null");
            throw new ConfigurationException();
        }

        if (this.instanceExists(psConfig, instanceName)) {
            nodeName = psConfig.getNode(instanceName);
        }

        if (nodeName == null) {
            throw new ConfigurationException();
        }

        // Without force, ALL_RUNNING returns true with no commands. SOME_RUNNING or NONE_RUNNING
        // starts every listener of the instance.
        if (!forceWithYou && isListenerRunning(instanceName) == ALL_RUNNING) {
            Trace.out("listener for instance " + instanceName + " is already running");
            return true;
        }

        // create environment array for each remote cmd
        String[] env = instEnviron(psConfig, instanceName);

        //  get  list of listeners which are supposed to listen this environment
        String[] listeners = null;

        try {
            listeners = this.getListeners(instanceName);
        }
        catch (Exception le) {
            // Any failure from getListeners becomes message 1011 for this instance and node; the
            // original is only traced.
            Trace.out(le);

            Object[] args = { instanceName, nodeName };
            String msg = s_opsMsgBundle.getMessage("1011",
                                                   true, args);
            throw new ListenerException(msg);
        }

        // Create commands
        cmd = new RemoteCommand[listeners.length];

        try {
            for (int i=0; i<listeners.length; i++) {
                // hasForce records which public overload was used. The one-argument form builds
                // operations without a force flag; the two-argument form always passes its flag,
                // including false.
                if (hasForce) {
                    oper = new StartListenerOperation(listeners[i], psConfig.getOracleHome(), forceWithYou, m_version);
                }
                else {
                    oper = new StartListenerOperation(listeners[i], psConfig.getOracleHome(), m_version);
                }
                oper.setEnvironment(env);
                cmd[i] = new RemoteCommand(nodeName, oper);
            }
        }
        catch (ClusterException ce) {
            Trace.out("startListener: cannot create cmd for node " +
            nodeName);

            Trace.out(ce);
            Object[] args = { instanceName, nodeName };
            String msg = s_opsMsgBundle.getMessage("1008",
                                                   true, args);
            throw new ListenerException(msg, ce.getMessage());
        }

        clustercmd = new ClusterCmd();

        try {
            clustercmd.submit(cmd);
        }
        catch (ClusterException cex) {
            Trace.out("Could not submit" + cex.getMessage());
        }

        // process the result
        boolean resultsOK = true;
        StringBuffer errmsgbuf = new StringBuffer();
        String[] results = null;
        // Every listener must return status zero. Output is filtered to TNS- lines as in
        // startListener().
        for (int ndx=0; ndx<cmd.length; ndx++) {
            try {
                startListenerResult = (StartListenerResult)cmd[ndx].getOperationResult();
            }
            catch (ClusterException ce) {

                Trace.out("startListener: cannot get result");
                Trace.out(ce);

                Object[] args = { instanceName, nodeName };
                String msg = s_opsMsgBundle.getMessage("1008",
                                                       true, args);
                throw new ListenerException(msg, ce.getMessage());
            }

            // process the result
            if (startListenerResult.getStatus() != 0) {
                resultsOK = false;
            }

            // collect the TNS error lines of the output
            results = startListenerResult.getOutput();

            if (results != null) {
                for (int ndx2=0; ndx2<results.length; ndx2++) {
                    if (results[ndx2].trim().startsWith("TNS-")) { // TNS Error
                        errmsgbuf.append(results[ndx2].trim());
                        errmsgbuf.append(System.getProperty("line.separator"));
                    }
                }
            }
        }

        if (!resultsOK) {

            Object[] args3 = { instanceName, nodeName };
            String msg = s_opsMsgBundle.getMessage(
                                "1008", true, args3);

            throw new ListenerException(msg, errmsgbuf.toString().trim());
        }

        return true;
    }

    /**
     * Stops a parallel server database with the <code>immediate</code>
     * option.
     *
     * @return <code>true</code> if the operation succeeded.
     */
    public boolean stop() throws DatabaseException {
        // Uses the "immediate" shutdown mode.
        return stop("immediate");
    }

    /**
     * Stops all running instances of a parallel server database with the
     * given shutdown mode.
     *
     * @param mode shutdown mode
     * @return value <code>true</code> if the operation succeeded.
     */
    public boolean stop(String mode) throws DatabaseException {

        ParallelServerConfig psConfig = null;
        try {
            psConfig = this.getConfiguration();
        }
        catch (ConfigurationException ce) {
            throw new DatabaseException(ce.getMessage());
        }

        // Create a list of operations and execute them through the cluster
        Vector remoteCmds = new Vector(psConfig.getInstanceCount());
        Vector origCmd = new Vector(psConfig.getInstanceCount());

        // Get the Oracle Home
        String oracleHome = psConfig.getOracleHome();

        psConfig.getEnvironment();

        Vector stoppingNodes = new Vector();

        // Get all the instances of the ORACLE_HOME entity
        for (Enumeration inst_enum = psConfig.getInstanceEnumerator(); inst_enum.hasMoreElements(); ) {
            Instance instance = (Instance)inst_enum.nextElement();
            String[] env = null;

            String nodeName = instance.getNode();
            stoppingNodes.addElement(nodeName);
            // EVENT_STOP opens the stop for each node, the counterpart of EVENT_START in start.
            notifyEvent(new ActionEvent(this, ActionEvent.EVENT_STOP, nodeName));

            // An instance that is not running is skipped and closed with (OPERATION_SUCCEEDED,
            // STATUS_DOWN), the same pair sent for a successful stop. isRunning answers false when
            // the configuration cannot be read, so nothing is stopped in that case.
            if (!isRunning(instance.getName())) {
                stoppingNodes.removeElement(nodeName);
                notifyEvent(new ActionEvent(
                     this, ActionEvent.EVENT_RESULT, nodeName,
                     ActionEvent.OPERATION_SUCCEEDED, ActionEvent.STATUS_DOWN));
                continue;
            }

            // create environment array for each remote cmd
            env = instEnviron(psConfig, instance.getName());

            StopInstanceOperation oper = new StopInstanceOperation(
                    instance.getName(), mode, env, m_version);

            oper.setOracleHome(oracleHome);

            if (m_credentials != null) {
                oper.setCredentials(m_credentials);
            }

            RemoteCommand cmd = null;

            try {
                cmd = new RemoteCommand(nodeName,oper);
            }
            catch (ClusterException ce) {
                Trace.out("stop: cannot create remote command on " +
                           nodeName);
                Trace.out(ce);

                notifyEventAll(stoppingNodes, ActionEvent.OPERATION_FAILED,
                               ActionEvent.STATUS_UNKNOWN);
                throw new DatabaseException(ce.getMessage());
            }

            remoteCmds.addElement(cmd);
            origCmd.addElement(instance.getName());

        } // for loop ends

        // If no instance is running, this returns true without submitting anything.
        if (remoteCmds.isEmpty()) {
            return true;
        }
        int cmdcnt = remoteCmds.size();

        //Submit the stop operations on each node
        RemoteCommand[] rcmd = new RemoteCommand[cmdcnt];
        for(int i=0;i<cmdcnt;i++) {
            rcmd[i] = (RemoteCommand)remoteCmds.elementAt(i);
        }

        ClusterCmd clustercmd = new ClusterCmd();
        try {
            clustercmd.submit(rcmd);
        }
        catch (ClusterException cex) {
            Trace.out("Could not submit" + cex.getMessage());
        }

        //process the result
        Vector retErrMsgList = new Vector(cmdcnt);
        boolean isDown = true;
        String nodeName = null;
        OperationResult tmpres = null;

        for(int i=0; i<cmdcnt; i++) {
            tmpres = null;
            nodeName = rcmd[i].getNode();
            try {
                tmpres = rcmd[i].getOperationResult();
                StopInstanceResult res = (StopInstanceResult)tmpres;

                // A failure does not stop the loop. Each failing instance adds an InstanceFailure
                // with its output and closes its node with (OPERATION_FAILED, STATUS_UNKNOWN).
                if (res.getStatus() != 0) {
                    isDown = false;
                    String tmpInst = (String)origCmd.elementAt(i);
                    Trace.out("Failed to stop " + tmpInst + " on node "
                            + nodeName);

                    String[] output = res.getOutput();

                    for (int j=0; j<output.length; j++) {
                        Trace.out(output[j]);
                    }

                    InstanceFailure retInstance = new
                    InstanceFailure(tmpInst,
                                        nodeName,
                                        output);

                    retErrMsgList.addElement(retInstance);
                    stoppingNodes.removeElement(nodeName);
                    notifyEvent(new ActionEvent(
                         this, ActionEvent.EVENT_RESULT, nodeName,
                         ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN));
                }
                else {
                    stoppingNodes.removeElement(nodeName);
                    notifyEvent(new ActionEvent(
                        this, ActionEvent.EVENT_RESULT, nodeName,
                        ActionEvent.OPERATION_SUCCEEDED, ActionEvent.STATUS_DOWN));
                }
            }
            catch (ClusterException ce) {
                Trace.out("cannot get operation result");
                Trace.out(ce);

                // A missing result aborts, and every node still pending is closed as failed.
                notifyEventAll(stoppingNodes, ActionEvent.OPERATION_FAILED,
                               ActionEvent.STATUS_UNKNOWN);
                throw new DatabaseException(ce.getMessage());
            }
        }

        if (!isDown) {
            String errmsg = null;
            // If some but not all stops failed, the message is 1004 without arguments; if all
            // failed, it is 1006 with the database name. With 4 commands, 2 failures yield 1004
            // and 4 yield 1006.
            if (retErrMsgList.size() < cmdcnt) {
                errmsg = new String(s_opsMsgBundle.getMessage(
                                    "1004", true));
            }
            else {
                Object[] args = { m_spName };

                errmsg = new String(s_opsMsgBundle.getMessage(
                                    "1006", true, args));
            }
            DatabaseException excep = new DatabaseException(errmsg, retErrMsgList);
            throw excep;
        }
        return true;
    }

    /**
     * Stops a specific instance of a parallel server database with the
     * <code>immediate</code> option.
     *
     * @param instanceName name of the instance
     * @return value <code>true</code> if the operation succeeded.
     */
    public boolean stopInstance(String instanceName)
                                        throws InstanceException {
        return stopInstance(instanceName, "immediate");
    }

    /**
     * Stops a specific instance of a parallel server database with the
     * given shutdown mode.
     *
     * @param instanceName name of the instance
     * @param mode shutdown mode
     * @return value <code>true</code> if the operation succeeded.
     */
    public boolean stopInstance(String instanceName, String mode)
                                    throws InstanceException {
        ParallelServerConfig psConfig = null;
        try {
            psConfig = this.getConfiguration();
        }
        catch (ConfigurationException ce) {
            throw new InstanceException(ce.getMessage());
        }

        String nodeName = null;
        try {
            // instanceExists throws for an unknown name, so nodeName is set whenever execution
            // continues.
            if (this.instanceExists(psConfig, instanceName)) {
                nodeName = psConfig.getNode(instanceName);
            }
        }
        catch (ConfigurationException ce) {
            throw new InstanceException(ce.getMessage());
        }

        Trace.out("ParallelServer: stopInstance==> node=" + nodeName);

        String oracleHome = psConfig.getOracleHome();

        Trace.out("ParallelServer: stopInstance==> oracleHome=" + oracleHome);

        // The environment is built before the running check, so it is computed even when nothing
        // is stopped.
        String[] env = instEnviron(psConfig, instanceName);
        Trace.out("stopInstance env length = " + env.length);

        try {
            // An instance that is not running counts as success: this returns true and sends no
            // command.
            if (!this.isRunning(instanceName)) {
                return true;
            }
        }
        catch (DatabaseException dbe) {
            throw new InstanceException(dbe.getMessage());
        }

        StopInstanceOperation oper = new StopInstanceOperation(instanceName, mode, env, m_version);
        oper.setOracleHome(oracleHome);

        if (m_credentials != null) {
            oper.setCredentials(m_credentials);
        }

        RemoteCommand cmd = null;

        try {
            cmd = new RemoteCommand(nodeName,oper);
        }
        catch (ClusterException ce) {
            Trace.out("unable to create remote command on " + nodeName);
            Trace.out(ce);

            throw new InstanceException(ce.getMessage());
        }

        // A single command runs directly through execute, not through ClusterCmd.
        cmd.execute();

        StopInstanceResult res = null;
        try {
            res = (StopInstanceResult)cmd.getOperationResult();
        }
        catch (ClusterException ce) {
            Trace.out("unable to get stop instance result");
            Trace.out(ce);
            throw new InstanceException(ce.getMessage());
        }

        // A failure carries message 1002 together with the instance's output in an
        // InstanceFailure.
        if (res.getStatus() != 0) {

            Object[] args5 = { instanceName, nodeName };
            String s = s_opsMsgBundle.getMessage(
                            "1002", true, args5);

            InstanceFailure ins = new InstanceFailure(instanceName, nodeName,
                                                      res.getOutput());
            throw new InstanceException(s, ins);
        }

        return true;
    }

    /**
     * Stops specific instances of a parallel server database with the
     * <code>immediate</code> option.
     *
     * @param instNames names of the instances
     */
    public void stopInstance(String[] instNames)
                                        throws InstanceException {
        stopInstance(instNames, "immediate");
    }

    /**
     * Stops specific instances of a parallel server database with the
     * given shutdown mode. Instances that are not running are skipped.
     *
     * @param instNames names of the instances
     * @param mode shutdown mode
     */
    public void stopInstance(String[] instNames, String mode)
                                    throws InstanceException {
        String instname = null;
        String nodeName = null;
        Vector cmdList = new Vector();
        StopInstanceOperation oper = null;

        ParallelServerConfig psConfig = null;

        Vector nodes = new Vector();

        try {
            psConfig = this.getConfiguration();
        }
        catch (ConfigurationException ce) {
            throw new InstanceException(ce.getMessage());
        }

        for (int ndx = 0 ; ndx < instNames.length ; ++ndx) {
            try {
                if (this.instanceExists(psConfig, instNames[ndx])) {
                    nodeName = psConfig.getNode(instNames[ndx]);
                }
            }
            catch (ConfigurationException ce) {
                notifyEventAll(nodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
                throw new InstanceException(ce.getMessage());
            }
            // Each node stays listed while its stop is pending, with the same open and close
            // pairing as in start.
            nodes.addElement(nodeName);
            notifyEvent(new ActionEvent(this, ActionEvent.EVENT_STOP, nodeName));

            Trace.out("ParallelServer: stopInstance==> node=" + nodeName);

            String oracleHome = psConfig.getOracleHome();

            Trace.out("ParallelServer: stopInstance==> oracleHome=" + oracleHome);

            String[] env = instEnviron(psConfig, instNames[ndx]);
            Trace.out("stopInstance env length = " + env.length);

            try {
                // Instances that are not running are skipped and closed with (OPERATION_SUCCEEDED,
                // STATUS_DOWN).
                if (!this.isRunning(instNames[ndx])) {
                    nodes.removeElement(nodeName);
                    notifyEvent(new ActionEvent(this, ActionEvent.EVENT_RESULT, nodeName,
                                                ActionEvent.OPERATION_SUCCEEDED,
                                                ActionEvent.STATUS_DOWN));
                    continue;
                }
            }
            catch (DatabaseException dbe) {
                notifyEventAll(nodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
                throw new InstanceException(dbe.getMessage());
            }

            oper = new StopInstanceOperation(instNames[ndx], mode, env, m_version);
            oper.setOracleHome(oracleHome);

            if (m_credentials != null) {
                oper.setCredentials(m_credentials);
            }

            try {
                cmdList.addElement(new RemoteCommand(nodeName, oper));
            }
            catch (ClusterException ce) {
                Trace.out("Could not create remote cmd " + ce.getMessage());
                notifyEventAll(nodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
                throw new InstanceException(ce.getMessage());
            }
        }

        // If no requested instance is running, this returns without submitting anything.
        if (cmdList.size() == 0) {
            Trace.out("there is nothing to stop");
            return;
        }

        ClusterCmd cc = new ClusterCmd();
        // ndx is assigned inside the try for the same reason as in startInstance: the catch always
        // throws.
        int ndx;
        try {
            // submit the operation
            cc.submit(cmdList);

            // process the result
            ndx = 0;
        }
        catch (ClusterException cex) {
            Trace.out("Could not submit" + cex.getMessage());
            notifyEventAll(nodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
            throw new InstanceException(cex.getMessage());
        }

        // The first failed status aborts with message 1002. Later results are not read, and all
        // nodes still pending are closed as failed.
        for (; ndx < cmdList.size(); ndx++) {
            OperationResult result;
            StopInstanceResult res = null;

            try {
                RemoteCommand rc = (RemoteCommand)cmdList.elementAt(ndx);

                res = (StopInstanceResult)rc.getOperationResult();
                nodeName = rc.getNode();
                oper = (StopInstanceOperation)rc.getOperation();
                instname = oper.getInstanceName();
                result = res;

            }
            catch (ClusterException ce) {
                Trace.out("ps.stop(options): cannot get operation result");
                notifyEventAll(nodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
                throw new InstanceException(ce.getMessage());
            }

            if (result.getStatus() != 0) {
                Trace.out("ps.stop(options): operation failed");

                Object[] args = {
                    instname,
                            nodeName};

                String msg = s_opsMsgBundle.getMessage(
                                "1002", true, args);
                notifyEventAll(nodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
                InstanceFailure ins = new InstanceFailure(
                                        instname, nodeName,
                                        res.getOutput());
                throw new InstanceException(msg, ins);
            }
            else {
                nodes.removeElement(nodeName);
                notifyEvent(new ActionEvent(this, ActionEvent.EVENT_RESULT, nodeName,
                                            ActionEvent.OPERATION_SUCCEEDED,
                                            ActionEvent.STATUS_DOWN));
            }
        }
        return;
    }

    /**
     * Stops all the listeners configured to run on all the nodes running
     * the instances for the parallel server database specified.
     *
     * @return <code>true</code> if the operation succeeded,
     *         false otherwise.
     *
     */
    public boolean stopListener()
    throws ConfigurationException, ListenerException {
        boolean result = false;
        RemoteCommand[] cmd = null;
        StopListenerOperation oper = null;
        StopListenerResult stopListenerResult = null;
        ClusterCmd clustercmd = null;
        ParallelServerConfig psConfig = null;
        String[][] listeners;
        int count = 0;

        psConfig = this.getConfiguration();

        if (psConfig == null) {
            result = false;
            return result;
        }

        psConfig.getInstances();

        //for each instance
        //  get  list of listeners which are supposed to listen this environment
        //  create a RemoteCommand

        int i = 0;
        int j;

        String[] instNames = psConfig.enumerateInstances();
        listeners = new String[instNames.length][];

        for(i=0;i<instNames.length;i++) {
            Trace.out("ParallelServer.java:StopListener: trying to get listeners for instance " + instNames[i]);

            // Each instance contributes its listener count to the size of cmd.
            listeners[i] = this.getListeners(instNames[i]);
            count += listeners[i].length;
            Trace.out("ParallelServer.java:StopListener: count = " + count);
        }

        // Create commands
        cmd = new RemoteCommand[count];

        String nodeName = null;
        // count gives the total number of listeners.
        // Now for each listener there is a remote command
        // also if there are multiple listeners in each node,
        // all them need to be stopped.

        // created each remote command that stops a listener
        try {
            j = 0;
            for (i=0;i<instNames.length;i++) {
                if (instanceExists(psConfig, instNames[i])) {
                    nodeName = psConfig.getNode(instNames[i]);
                }

                for (int k=0;k<listeners[i].length;k++) {
                    Trace.out("Creating StopListenerOperation for listener :" +
                   listeners[i][k] );

                    // The Oracle home is set after construction here rather than passed to the
                    // constructor.
                    oper = new StopListenerOperation(listeners[i][k],m_version);
                    oper.setOracleHome(psConfig.getOracleHome());

                    // create environment array for each remote cmd
                    oper.setEnvironment(instEnviron(psConfig, instNames[i]));

                    cmd[j++] = new RemoteCommand(nodeName, oper);
                }
            }
        }
        catch (ClusterException ce) {
            Trace.out("stopListener: cannot create cmd for node " +
                       nodeName);
            Trace.out(ce);

            Object[] args = { m_spName };
            String msg = s_opsMsgBundle.getMessage(
                               "1009",
                               true, args);
            throw new ListenerException(msg, ce.getMessage());
        }

        clustercmd = new ClusterCmd();

        try {
            clustercmd.submit(cmd);
        }
        catch (ClusterException cex) {
            Trace.out("Could not submit" + cex.getMessage());
        }

        // process the result
        boolean resultsOK = true;
        StringBuffer errmsgbuf = new StringBuffer();
        // Unlike stopListener(String), every listener here must return status zero. All outputs,
        // separated by spaces, form the exception detail.
        for (int ndx=0;ndx<cmd.length;ndx++) {
            try {
                stopListenerResult = (StopListenerResult)cmd[ndx].getOperationResult();
            }
            catch (ClusterException ce) {
                Trace.out("stopListener: cannot get result");
                Trace.out(ce);

                Object[] args = { m_spName };
                String msg = s_opsMsgBundle.getMessage("1009",
                                                               true, args);
                throw new ListenerException(msg, ce.getMessage());
            }

            // process the result
            if (stopListenerResult.getStatus() != 0) {
                resultsOK = false;
            }

            errmsgbuf.append(String.join(" ", stopListenerResult.getOutput()) + " ");
        }

        if (!resultsOK) {
            Object[] args2 = { m_spName };
            String msg = s_opsMsgBundle.getMessage("1009",
                                                           true, args2);
            throw new ListenerException(msg, errmsgbuf.toString());
        }

        result = true;
        return result;
    }

    /**
     * Stop the listener for the specified instance.
     *
     * @param   instanceName instance name.
     */
    public boolean stopListener(String instanceName)
    throws ConfigurationException, ListenerException {
        // A null name is rejected here, before the private method, with a ListenerException that
        // has no message.
        if (instanceName == null) {
            Trace.out("ParallelServer.stopListener:Passed instance name is null..ERROR");
            throw new ListenerException();
        }
        // The false, false arguments mean no force flag reaches the stop operations.
        return stopListener(instanceName, false, false);
    }

    /**
     * Stop the listener for the specified instance.
     *
     * @param   instanceName instance name.
     * @param   force force flag passed to the stop operation
     */
    public boolean stopListener(String instanceName, boolean force)
    throws ConfigurationException, ListenerException {
        if (instanceName == null) {
            Trace.out("ParallelServer.stopListener:Passed instance name is null..ERROR");
            throw new ListenerException();
        }
        return stopListener(instanceName, force, true);
    }

    private boolean stopListener(String instanceName, boolean force, boolean hasForce)
    throws ConfigurationException, ListenerException {

        Trace.out("Instance Name passed to stopListener is " + instanceName);
        RemoteCommand[] cmd = null;
        StopListenerOperation oper = null;
        StopListenerResult stopListenerResult = null;
        ClusterCmd clustercmd = null;
        String nodeName = null;

        ParallelServerConfig psConfig = this.getConfiguration();

        if (psConfig == null) {
            return false;
        }

        if (this.instanceExists(psConfig, instanceName)) {
            nodeName = psConfig.getNode(instanceName);
        }

        Trace.out("ParallelServer.stopListener: " +
            "The nodeName for instance " + instanceName + " is " + nodeName);

        if (nodeName == null) {

            Trace.out("ParallelServer.stopListener: Null Node obtained from " +
            "ParallelServerConfig for instance " + instanceName);

            Trace.out("Please check whether the instance name exists in " +
                      "the raw device configuration");

            throw new ConfigurationException();
        }
        // create environment array for each remote cmd
        String[] env = instEnviron(psConfig, instanceName);

        //  get  list of listeners which are supposed to listen this environment
        String[] listeners = null;

        // This call is not wrapped, so a ListenerException from getListeners reaches the caller
        // unchanged.
        listeners = this.getListeners(instanceName);

        // Create commands
        cmd = new RemoteCommand[listeners.length];

        try {
            for (int i=0;i<listeners.length;i++) {
                if (hasForce) {
                    // hasForce chooses between the stop constructors with and without the flag, as
                    // in startListener.
                    oper = new StopListenerOperation(listeners[i], force, m_version);
                }
                else {
                    oper = new StopListenerOperation(listeners[i], m_version);
                }
                oper.setOracleHome(psConfig.getOracleHome());
                oper.setEnvironment(env);
                cmd[i] = new RemoteCommand(nodeName, oper);
            }
        }
        catch (ClusterException ce) {
            Trace.out("stopListener: cannot create cmd for node " +
            nodeName);

            Trace.out(ce);
            Object[] args = { instanceName, nodeName };
            String msg = s_opsMsgBundle.getMessage("1010",
                                                   true, args);
            throw new ListenerException(msg, ce.getMessage());
        }

        clustercmd = new ClusterCmd();
        try {
            clustercmd.submit(cmd);
        }
        catch (ClusterException cex) {
            Trace.out("Could not submit" + cex.getMessage());
        }

        // process the result; succeeds if at least one listener stopped
        boolean resultsOK = false;
        StringBuffer errmsgbuf = new StringBuffer();
        for (int ndx=0;ndx<cmd.length;ndx++) {
            try {
                stopListenerResult = (StopListenerResult)cmd[ndx].getOperationResult();
            }
            catch (ClusterException ce) {

                Trace.out("stopListener: cannot get result");
                Trace.out(ce);

                Object[] args2 = { instanceName, nodeName };
                String msg = s_opsMsgBundle.getMessage("1010",
                                                       true, args2);
                throw new ListenerException(msg, ce.getMessage());
            }

            // process the result
            if (stopListenerResult.getStatus() == 0) {
                resultsOK = true;
            }
            errmsgbuf.append(String.join(" ", stopListenerResult.getOutput()) + " ");
        }

        if (!resultsOK) {
            Object[] args3 = { instanceName, nodeName };
            String msg = s_opsMsgBundle.getMessage("1010",
                                                   true, args3);
            throw new ListenerException(msg, errmsgbuf.toString());
        }

        return true;
    }

    /**
     * unset the environment var with the given name at the cluster
     * database level.
     *
     * @param   name env var name.
     * @exception ConfigurationException
     */
    public void unsetEnv(String name) throws ConfigurationException {
        unsetEnv(new String[] {name} );
    }

    /**
     * unset the environment var with the given name at the instance level.
     *
     * @param   instanceName instance name.
     * @param   name env var name.
     * @exception ConfigurationException
     */
    public void unsetEnv(String instanceName,
                         String name) throws ConfigurationException {
        unsetEnv(instanceName, new String[] { name } );
    }

    /**
     * Unset environment variables for the specified instance.
     *
     * @param   instanceName instance name.
     * @param   names the array of environment variable names.
     * @exception ConfigurationException
     */
    public void unsetEnv(String instanceName,
                         String[] names) throws ConfigurationException {

        if (!isDomainMatch()) {
            // domain mismatch
            Object[] args = {
                m_spName, instanceName,
                s_rawMsgBundle.getMessage("1066", false)
            };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage(
                         "1072", true, args);
            Trace.out("unsetEnv: msg="+msg);

            throw new ConfigurationException(msg);
        }
        else {
            try {
                m_ocrTree.unsetInstanceEnvironment(m_spName, instanceName, names);
            }
            catch (OCRException e) {
                Object[] args = {
                    m_spName, instanceName, e.getMessage()
                };

                // convert this into message.
                String msg = s_rawMsgBundle.getMessage(
                             "1072", true, args);
                throw new ConfigurationException(msg);
            }
        }
    }

    /**
     * Unset environment variables at the cluster database level.
     *
     * @param   names the array of environment variable names.
     * @exception ConfigurationException
     */
    public void unsetEnv(String[] names) throws ConfigurationException {

        if (!isDomainMatch()) {
            // domain mismatch
            Object[] args = {
                m_spName,
                s_rawMsgBundle.getMessage("1066", false)
            };

            // convert this into message.
            String msg = s_rawMsgBundle.getMessage(
                         "1071", true, args);
            Trace.out("unsetEnv: msg="+msg);

            throw new ConfigurationException(msg);
        }
        else {
            try {
                m_ocrTree.unsetDBEnvironment(m_spName, names);
            }
            catch (OCRException e) {
                Object[] args = {
                    m_spName, e.getMessage()
                };

                // convert this into message.
                String msg = s_rawMsgBundle.getMessage(
                             "1071", true, args);
                throw new ConfigurationException(msg);
            }
        }
    }

    /**
     * Accepts only non-null names made of letters, digits, '$', '_' and '#'.
     */
    protected void validateName(String name)
                        throws ConfigurationException {

        // The message is built once, up front, and used by both rejection paths.
        Object[] args = { name };
        String msg = s_opsMsgBundle.getMessage(
                         "1071", true, args);

        if (name == null) {
            throw new ConfigurationException(msg);
        }

        // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII. Example:
        // orcl_1 and db$#2 pass, while orcl-1 fails at '-', as do names containing a space or a
        // dot.
        for (int i=0; i<name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetterOrDigit(c) == false &&
                c != '$' &&
                c != '_' &&
                c != '#') {
                throw new ConfigurationException(msg);
            }
        }
    }
}
