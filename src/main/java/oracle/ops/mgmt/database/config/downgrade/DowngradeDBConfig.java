package oracle.ops.mgmt.database.config.downgrade;

import java.util.Vector;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceAlreadyStoppedException;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.database.config.DatabaseConfigConverter;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.CmdLineParser;
import oracle.ops.util.MissingArgumentException;
import oracle.ops.util.ParamMissingArgumentException;
import oracle.ops.util.UnexpectedArgumentException;

/**
 * Rewrites the OCR configuration of RAC databases from the current version into 9.2 format. Each
 * database's details are captured in an HADatabase before its services and configuration are
 * deleted and recreated with Version.get92Version(). Each captured HADatabase is kept in
 * m_haDatabases before anything is deleted, so doCancel can recreate it in the current version.
 */
public class DowngradeDBConfig
{
    /**
     * Here orahome is a required parameter and dbname is optional. dbname may be a global name of
     * the form "name.domain".
     */
    public static final String[] PARAMS = new String[] { DatabaseConfigConverter.ORACLEHOME };
    public static final String[] OPTIONAL = new String[] { DatabaseConfigConverter.DATABASE };

    // To store the HA database configurations
    private Vector m_haDatabases = null;

    // Name of the database
    private String m_dbName = null;

    // Database domain
    private String m_dbDomain = null;

    // Oracle home of the new software
    private String m_newOracleHome = null;

    // Oracle home that will be used for v92
    private String m_oldOracleHome = null;

    private static MessageBundle s_msgBundle = MessageBundle.getMessageBundle("Prkp");

    /**
     *  This method cancels the downgrade operation
     *  deletes the 92 version of database from OCR and recreates the database in the current version
     */

    private void cancelDowngrade(HADatabase haDB)
    {
        // Recreation uses the old oracle home read from the current configuration before the
        // downgrade, not the new home the 9.2 configuration was created with.
        String oracleHome = haDB.getOldOracleHome();
        String dbName = haDB.getDBName();
        String gdbName = haDB.getGDBName();
        String dbDomain = haDB.getDBDomain();
        String[] nodes = haDB.getNodes();
        String[] instances = haDB.getInstances();

        Version V = Version.get92Version();

        // first remove the 92 version of database
        Trace.out("Deleting " + V + " version of database repository from OCR");
        ParallelServer db = null;
        try
        {
            // A null result means no 9.2 configuration exists, so there is nothing to delete and
            // recreation goes ahead.
            db = Cluster.getParallelServer(dbName, dbDomain, V);
        }
        catch (ConfigurationException e)
        {
            Trace.out("Failed to get parallelserver object for OCR");
            Trace.out(e);
            // Every failure in this method is only traced and ends it. No exception propagates, so
            // doCancel goes on with the next database.
            return;
        }

        // remove database if already exists in OCR
        if (db != null)
        {
            Trace.out("Deleting the database configuration");
            try
            {
                db.delete();
            }
            catch (ConfigurationException e)
            {
                Trace.out("Failed to delete the database configuration");
                Trace.out(e);
                return;
            }
        }

        // now, recreate the database with the current version
        String spfile = haDB.getSPFile();
        Trace.out("SP File name = " + spfile);
        VIPAddress dbCluAddr = haDB.getVIPAddress();
        Trace.out("dbCluAddr = " + dbCluAddr);
        // A default-constructed Version is the current version the database is restored to.
        V = new Version();
        Trace.out("Creating database configuration of version:" + V);

        ParallelServer haDb = null;

        try
        {
            // create ha database with V versioning
            haDb = ParallelServer.init(dbName, dbDomain, V);
            haDb.create(oracleHome, dbDomain, dbCluAddr, spfile, null, null);
        }
        catch (ConfigurationException | DatabaseException e)
        {
            Trace.out("Failed to create HA database: " + gdbName);
            Trace.out(e);
            return;
        }

        // Add instances to the oracle database
        Trace.out("Adding instances to the database : " + gdbName);
        try
        {
            // instances and nodes are parallel arrays: nodes[i] is the node of instances[i], so
            // both must have the same length. setInstances and setNodes never leave them null.
            for (int i = 0; i < instances.length; i++)
            {
                Trace.out("Adding instance: " + instances[i] + " running on node: " + nodes[i] + " to OCR");
                haDb.createInstance(instances[i], nodes[i]);
            }

        }
        catch (InstanceException e)
        {
            Trace.out("Failed to add instances to the database:" + gdbName);
            Trace.out(e);
            return;
        }

        // create HA services
        if (createHAServices(haDb, haDB))
        {
            Trace.out("Done creating HA services for the database");
        }
        else
        {
            Trace.out("Failed to create HA services for the database");
        }

    }

    /**
     * This method creates the HA services for the given database
     * @param haDb database whose services to be configured
     * @param haDB HA database
     */
    protected boolean createHAServices(ParallelServer haDb, HADatabase haDB)
    {

        Trace.out("Creating HA services for the database");
        String dbName = haDB.getDBName();
        String dbDomain = haDB.getDBDomain();
        String gdbName = haDB.getGDBName();
        HAService[] haServices = haDB.getHAServices();
        // With no services there is nothing to create, and the result is success.
        if (haServices == null || haServices.length == 0)
        {
            Trace.out("Database:" + gdbName + " has no HA services to configure");
            return true;
        }

        // create haService for the database
        Service haService = null;
        // A failed service does not stop the loop. Its message is collected and the remaining
        // services are still created.
        Vector failedServices = new Vector(haServices.length);
        for (int i = 0; i < haServices.length; i++)
        {
            Trace.out("Configuring HA service: " + haServices[i]);
            try
            {
                haService = new Service(haServices[i].getName(), haDb);
                haService.create(haServices[i].getInstances(HAService.PREFERRED),
                        haServices[i].getInstances(HAService.AVAILABLE), haServices[i].getTAFString());
            }
            catch (ServiceException e)
            {
                failedServices.addElement(e.getMessage());
                Trace.out("Failed to configure service: " + haServices[i].getName());
                Trace.out(e);
            }
        }
        if (failedServices.size() != 0)
        {
            Trace.out(failedServices.toString());
        }
        // The result is true whether or not services failed. Failed service messages are only
        // written to the trace.
        return true;
    }

    /**
     * This method deletes the services configured in 92 versions of OCR from OCR
     * @param haDb database object
     * @param config database configuration
     */
    protected boolean deleteHAServices(ParallelServer haDb, ParallelServerConfig config) throws DowngradeException
    {
        Trace.out("Deleting HA services from the OCR");
        Service haService = null;
        // The services to delete are listed from the live configuration, not from the captured
        // HAService list.
        String[] services = config.enumerateServices();
        if (services == null || services.length == 0)
        {
            Trace.out("Database: " + config.getDBName() + " has no HA services configured to remove");
            return true;
        }
        try
        {
            // Each service is stopped, unless it is already, before it is removed. The first
            // other ServiceException ends the loop, and services already removed stay removed.
            for (int i = 0; i < services.length; i++)
            {
                haService = new Service(services[i], haDb);
                // remove haService for the database
                Trace.out("Trying to stop the service: " + services[i]);
                try
                {
                    haService.stop();
                }
                catch (ServiceAlreadyStoppedException e)
                {
                    Trace.out(e);
                }
                Trace.out("Now trying to remove the service");
                haService.remove();
            }
        }
        catch (ServiceException e)
        {
            Trace.out(e);
            throw new DowngradeException(e.getMessage());
        }
        return true;
    }

    /**
     * This method performs the cancel operation of downgrade
     */
    private void doCancel()
    {

        Trace.out("Performing cancel operation");
        // revert every database downgraded so far
        if (m_haDatabases.size() > 0)
        {
            HADatabase[] s = new HADatabase[m_haDatabases.size()];
            m_haDatabases.copyInto(s);
            for (int i = 0; i < s.length; i++)
            {
                cancelDowngrade(s[i]);
            }
        }
    }

    /**
     * This method downgrades the Oracle HA database configuration
     */
    public boolean downgradeDBConfig() throws DowngradeException
    {

        Trace.out("Downgrading the database configuration...");
        String[] dbs = null;
        try
        {
            Trace.out("Getting the list of HA databases from the repository");
            dbs = Cluster.listParallelServers();

            // check if the dbs is empty
            if (dbs == null || dbs.length == 0)
            {
                Trace.out("No HA database repository inside OCR for downgrade");
                return true;
            }

            // m_haDatabases is reset for each run, so a cancel only touches databases from this
            // run.
            m_haDatabases = new Vector(dbs.length);
            ParallelServer db = null;

            String dbName = null;
            String dbDomain = null;
            int posDot = -1;
            for (int i = 0; i < dbs.length; i++)
            {
                Trace.out("Downgrading OCR repository config for database:" + dbs[i]);
                dbName = dbs[i];
                dbDomain = null;
                // The name is split at the first dot only when the dot is not the first character.
                // For example, "orcl.example.com" gives dbName "orcl" and dbDomain "example.com".
                // A name without a dot is used whole with a null domain.
                posDot = dbs[i].indexOf(".");
                if (posDot > 0)
                {
                    dbName = dbs[i].substring(0, posDot);
                    dbDomain = dbs[i].substring(posDot + 1);
                }
                Trace.out("dbName = " + dbName);
                Trace.out("dbDomain = " + dbDomain);

                // A database whose configuration does not read in the current version is treated
                // as already being in 9.2 format and is skipped.
                boolean current = false;
                try
                {
                    current = Cluster.isParallelServerConfigured(dbName, dbDomain)
                        && Cluster.getParallelServer(dbName, dbDomain).getConfiguration() != null;
                }
                catch (ConfigurationException e)
                {
                    Trace.out(e);
                }
                if (current)
                {
                    Trace.out("Downgrading database: " + dbs[i]);
                    downgradeDatabaseConfig(dbs[i]);
                }
                else
                {
                    Trace.out(dbs[i] + " is already in 92 format");
                }
            }

        }
        catch (ConfigurationException e)
        {
            Trace.out(e);
            throw new DowngradeException(e.getMessage());
        }
        catch (DowngradeException e)
        {
            Trace.out(e);
            Trace.out("Cancelling downgrading of database configuration");
            // revert back to the old database configuration
            doCancel();
            throw new DowngradeException(e.getMessage());
        }

        return true;
    }

    /**
     * This method downgrades the configuration of a single database
     */
    private void downgradeDatabaseConfig(String gdbName) throws DowngradeException
    {

        Trace.out("downgradeDatabaseConfig: database = " + gdbName);
        ParallelServer db = null;
        ParallelServerConfig dbc = null;

        String dbDomain = null;
        String dbName = gdbName;
        int posDot = gdbName.indexOf(".");
        if (posDot > 0)
        {
            dbName = gdbName.substring(0, posDot);
            dbDomain = gdbName.substring(posDot + 1);
        }

        try
        {
            // get an handle to the database object
            db = Cluster.getParallelServer(dbName, dbDomain);
        }
        catch (ConfigurationException e)
        {
            throw new DowngradeException(e.getMessage());
        }

        // With no handle the database is skipped and not recorded for cancel.
        if (db == null)
        {
            Trace.out("Couldn't get an handle to database object");
            return;
        }
        try
        {
            // get the configuration objects
            dbc = db.getConfiguration();
        }
        catch (ConfigurationException e)
        {
            throw new DowngradeException(e.getMessage());
        }

        // first get database details
        Trace.out("Getting database details....");
        // The snapshot is taken before anything is deleted below. It is the only source from which
        // cancelDowngrade can recreate the database.
        HADatabase haDb = new HADatabase(dbName, dbc.getDomain());
        haDb.setOldOracleHome(dbc.getOracleHome());
        // The new home comes from the command line and is used for the 9.2 configuration. The old
        // home is kept for cancelling.
        haDb.setNewOracleHome(m_newOracleHome);
        haDb.setVIPAddress(dbc.getVIPAddress());
        haDb.setSPFile(dbc.getSPFile());
        haDb.setInstances(dbc.enumerateInstances());
        haDb.setNodes(dbc.enumerateNodes());

        // get the HA services configured for the database
        try
        {
            HAService[] s = retrieveDatabaseServices(db, dbc);
            haDb.setHAServices(s);
        }
        catch (ConfigurationException e)
        {
            throw new DowngradeException(e.getMessage());
        }
        catch (ServiceException e)
        {
            throw new DowngradeException(e.getMessage());
        }

        Trace.out("Downgrading database OCR configuration");

        // delete the current database configuration
        gdbName = haDb.getGDBName();
        dbDomain = haDb.getDBDomain();
        String oracleHome = haDb.getNewOracleHome();
        String spfile = haDb.getSPFile();
        String[] instances = haDb.getInstances();
        String[] nodes = haDb.getNodes();

        // add the database to m_haDatabase such that
        // in case of an error, we can cancel downgrade properly
        m_haDatabases.addElement(haDb);

        // first remove the HA services of 10g database
        Trace.out("Deleting HA services of database");
        // Services are removed before the database configuration they belong to.
        deleteHAServices(db, dbc);
        Trace.out("Done deleteing HA Services");
        // remove the database configuration
        try
        {
            Trace.out("Removing HA configuration of database:" + gdbName);
            db.remove();
        }
        catch (DatabaseException e)
        {
            Trace.out("Failed to delete the RACHA database: " + gdbName);
            throw new DowngradeException(e.getMessage());
        }

        // check if the 10g repository exists in OCR
        if (!Cluster.isParallelServerConfigured(dbName, dbDomain))
        {
            Trace.out("Done deleting of " + gdbName + " from OCR.");
        }
        else
        {
            Trace.out("Database configuration deletion failed");
        }

        // now, create the 9iR2 database
        Trace.out("SP File name = " + spfile);
        ParallelServer newDb = null;
        Version v92 = Version.get92Version();

        try
        {
            // create ha database with V92 versioning
            newDb = ParallelServer.init(dbName, dbDomain, v92);
            newDb.create(oracleHome, spfile);
        }
        catch (ConfigurationException | DatabaseException e)
        {
            Trace.out("Failed to create the 9iR2 database: " + gdbName);
            throw new DowngradeException(e.getMessage());
        }

        // Add instances to the oracle database
        try
        {
            for (int i = 0; i < instances.length; i++)
            {
                Trace.out("Adding instance: " + instances[i] + " running on node: " + nodes[i] + " to OCR");
                newDb.createInstance(instances[i], nodes[i]);
            }
        }
        catch (InstanceException e)
        {
            Trace.out("Failed to add instances to the database:" + gdbName);
            throw new DowngradeException(e.getMessage());
        }

        // check if the 9iR2 repository exists in OCR
        if (Cluster.isParallelServerConfigured(dbName, dbDomain, v92))
        {
            Trace.out("Done creation of " + gdbName + " in OCR.");
        }
        else
        {
            Trace.out("Database configuration creation failed");
        }
    }

    /**
     *  downgradeMain  - the entry point for downgrading possibly
     *  one RAC database's OCR configuration
     *
     * If a database name was given on the command line, only that
     * database configuration is downgraded, otherwise all of them
     */
    public void downgradeMain()
    {
        Trace.out("Inside downgradeMain");
        Trace.out("Command line parsing - OK");
        Trace.out("Oracle home entered = " + m_newOracleHome);
        Trace.out("Database name entered = " + m_dbName);

        // A dbname on the command line limits the downgrade to that one database.
        if (m_dbName != null)
        {
            String gdbName = m_dbName;
            if (m_dbDomain != null)
            {
                gdbName = gdbName + "." + m_dbDomain;
            }
            // downgrade for a single database
            m_haDatabases = new Vector(1);
            try
            {
                downgradeDatabaseConfig(gdbName);
                Trace.out("database '" + gdbName + "' is downgraded successfully");
            }
            catch (DowngradeException e)
            {
                Trace.out("failed to downgrade the database: " + gdbName);
                Trace.out(e);
                // The failure is traced and doCancel runs. The exception is not passed to the
                // caller.
                doCancel();
            }
        }
        else
        {
            // downgrade for all RAC databases.
            try
            {
                downgradeDBConfig();
                Trace.out("databases are downgraded successfully");
            }
            catch (DowngradeException e)
            {
                // A failure across all databases is only printed to standard error, and
                // downgradeMain returns normally.
                System.err.println(e.getMessage());
            }
        }
    }

    /**
     * This method processes the command line arguments
     * @param args parameters taken from the command line
     */
    public void processCmdArgs(String[] args) throws DowngradeException
    {

        Trace.out("Processing command line arguments passed");
        // create a command line parser object
        CmdLineParser p = new CmdLineParser(DatabaseConfigConverter.OPT, DatabaseConfigConverter.FLAGS, PARAMS,
                OPTIONAL);
        try
        {
            // parse the command line arguments confronting to the command syntax
            p.parse(args);
        }
        catch (MissingArgumentException e)
        {
            throw new DowngradeException(e.getMessage());
        }
        catch (ParamMissingArgumentException e)
        {
            throw new DowngradeException(e.getMessage());
        }
        catch (UnexpectedArgumentException e)
        {
            throw new DowngradeException(e.getMessage());
        }

        // get the database name
        String gdbName = p.getParam(DatabaseConfigConverter.DATABASE);
        if (gdbName != null)
        {
            // The name is split at the first dot, the same way downgradeDBConfig splits listed
            // names.
            int posDot = gdbName.indexOf(".");
            if (posDot > 0)
            {
                m_dbName = gdbName.substring(0, posDot);
                m_dbDomain = gdbName.substring(posDot + 1);
            }
            else
            {
                m_dbName = gdbName;
                m_dbDomain = null;
            }
        }
        // get the new oracle home to downgrade
        m_newOracleHome = p.getParam(DatabaseConfigConverter.ORACLEHOME);
    }

    /**
     * This method gets the services configured for the database
     * @param db database whose services to be retrieved
     * @param dbc database config of database
     */
    public HAService[] retrieveDatabaseServices(ParallelServer db, ParallelServerConfig dbc)
            throws ConfigurationException, ServiceException
    {
        Trace.out("Retrieving the services configured for the database");
        // retrieve the services
        String[] services = dbc.enumerateServices();
        if (services == null || services.length == 0)
        {
            // null stands for "no services". setHAServices turns it into an empty array.
            return null;
        }
        HAService[] s = new HAService[services.length];

        Service haService = null;
        String[] instances = null;
        String[] preferred = null;
        String[] available = null;

        for (int i = 0; i < services.length; i++)
        {
            haService = new Service(services[i], db);

            instances = haService.getInstances();
            // The new HAService marks every instance NOT_USED. The preferred and available marks
            // then overwrite that, and because available is applied last, an instance listed in
            // both ends up AVAILABLE.
            s[i] = new HAService(services[i], instances);
            s[i].setTAF(haService.getTAFPolicy());
            preferred = haService.getPreferred();
            // The preferred list is used without a null check, while the available list may be
            // null.
            for (int j = 0; j < preferred.length; j++)
            {
                s[i].setInstanceStatus(preferred[j], HAService.PREFERRED);
            }

            available = haService.getAvailable();
            if (available != null)
            {
                for (int k = 0; k < available.length; k++)
                {
                    s[i].setInstanceStatus(available[k], HAService.AVAILABLE);
                }
            }
        } // for
        return s;
    }
}
