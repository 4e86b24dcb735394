/*
 * Stores and loads cluster configuration for databases, their instances and services, nodes and
 * VIP address ranges as named keys written and read through m_ocr, with every key path built by an
 * OCRTreeDefinitionHA. Several readers take a shared cluster lock named "SRVM." plus a database,
 * node-root or database-root key, read the values, release the lock in a finally block and only
 * then build the result object. Writers of whole entries take the matching exclusive lock and
 * bracket their key changes with beginLog and endLog on m_srvmRecover, and some readers call
 * recover on the same key before reading. Variants with a locking flag, or with logging turned
 * off, let an outer method that already holds the lock and log call an inner writer, so one lock
 * and one log cover a whole replacement. Cluster lock, name-resolution and VIP construction
 * failures are rethrown as OCRException carrying the original message.
 */
package oracle.ops.mgmt.rawdevice;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Binary;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.VIPRangeConfiguration;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.database.ServiceComposite;
import oracle.ops.mgmt.database.ServiceInstance;
import oracle.ops.mgmt.has.ClusterLockException;
import oracle.ops.mgmt.nodeapps.NodeConfiguration;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.operation.ha.HALiterals;
import oracle.ops.mgmt.trace.Trace;

/**
 * Synchronized methods serialize callers on one object, while the cluster lock named "SRVM." plus
 * a key coordinates with other processes. Exclusive locks come from acquire and shared ones from
 * acquireShared. Each lock taken here is acquired before its try block and released in the
 * matching finally, so a failed acquire never triggers a release.
 */
public class OCRTreeHA extends OCRTree implements Constants, OCRKeyLiterals,
        HALiterals, RawDeviceConstants
{

    /**
     * Builds every key path used here. It is assigned in the constructor and handed out by
     * getTreeDefinition, so calls through getTreeDefinition() and direct use of this field reach
     * the same object.
     */
    private OCRTreeDefinitionHA m_ocrTreeDef = null;

    /**
     * Uses 7 as the default level.
     */
    protected OCRTreeHA(Version version) throws OCRException
    {
        // Passes OCR's own default constant rather than a literal, so this constructor always uses
        // the level that OCR.OCRJ_PROCR_DEFAULT_MT_LEVEL holds.
        this(version, OCR.OCRJ_PROCR_DEFAULT_MT_LEVEL);
    }

    protected OCRTreeHA(Version ver, int level) throws OCRException
    {
        // The superclass constructor has to run first, so the tree definition is only created
        // after it returns.
        super(ver, level);
        m_ocrTreeDef = new OCRTreeDefinitionHA();
    }

    /**
     * Registers one instance under database dbName while holding the exclusive lock on the
     * database key. It reads the Oracle home already stored for the database, then writes the
     * instance name, node and an enabled flag of "true", and creates the environment key. A new
     * instance therefore always starts enabled.
     */
    public void addInstance(String dbName, String instanceName,
            String nodeName) throws OCRException
    {

        String dbKey = getTreeDefinition().getDBKey(dbName);
        try
        {
            // Acquiring the lock happens outside the try, so if it fails the finally block below
            // never tries to release a lock that was not obtained.
            m_clusterLock .acquire("SRVM." + dbKey);
        } catch (ClusterLockException e)
        {
            throw new OCRException(e.getMessage());
        }
        try
        {
            // The database's Oracle home must already be stored, because each write below passes
            // it as the final argument, after dbKey.
            String oHome = m_ocr.getKeyValue(getTreeDefinition()
                    .getDBOHomeKey(dbName));
            // Sets the group name from the stored home before any key is written.
            m_ocr.setOracleGrpName(oHome);

            // The log on dbKey covers all four writes. If any of them throws, endLog is skipped,
            // but the finally block still releases the lock.
            m_srvmRecover.beginLog(dbKey, 11);
            String val = "addInstance: Creating INSTANCE XXX name key oHome= "
                    + oHome;
            Trace.out(val);

            m_ocr.setKeyValue(m_ocrTreeDef.getDBInstanceNameKey(dbName,
                    instanceName), instanceName, 2,
                    dbKey, oHome);

            m_ocr.setKeyValue(m_ocrTreeDef.getInstanceNodeKey(dbName,
                    instanceName), nodeName, 2,
                    dbKey, oHome);
            // Writes the text "true". Readers turn stored flags back into booleans with new
            // Boolean(String), which gives true only for "true" in any letter case.
            m_ocr.setKeyValue(m_ocrTreeDef.getInstanceEnabledKey(dbName,
                    instanceName), new Boolean(true).toString(),
                    2, dbKey, oHome);
            // Created without values. getDatabaseInstances later reads this env key for every
            // instance without first checking that it exists.
            m_ocr.createKey(getTreeDefinition().getInstanceEnvKey(dbName,
                    instanceName), 2, dbKey, oHome);

            m_srvmRecover.endLog(dbKey);

        } finally
        {
            Trace.out("Releasing shared CSS lock SRVM." + dbKey);
            try
            {
                // A release failure thrown from inside finally replaces any exception already
                // propagating from the try block.
                m_clusterLock.release("SRVM." + dbKey);
            } catch (ClusterLockException e)
            {
                throw new OCRException(e.getMessage());
            }
        }

    }

    /**
     * Returns a copy of oldName with every '.' replaced by '*' and all other characters kept, so
     * the length never changes. For example "sales.east" becomes "sales*east". A null input gives
     * null. getDatabaseServices uses the result to build per-service key paths from the names
     * listed under the services key.
     */
    private String convertServiceName(String oldName)
    {
        if (oldName == null)
        {
            return null;
        }

        int strLen = oldName.length();
        // The capacity equals the input length because each character maps to exactly one output
        // character.
        StringBuffer newName = new StringBuffer(strLen);
        for (int i = 0; i < strLen; i++)
        {
            char c = oldName.charAt(i);
            if (c == '.')
                newName.append('*');
            else
                newName.append(c);
        }

        return newName.toString();
    }

    /**
     * Loads a database's full configuration while holding the shared lock on its key. It throws
     * message "1001" if the database key is missing and "1078" if the stored version is missing or
     * differs from s_version. Instances and services are gathered through the helpers, the VIP
     * address is built only when an IP value is stored, and the ParallelServerConfig is built
     * after the lock is released.
     */
    public synchronized ParallelServerConfig getDatabaseConfiguration(
            String dbName) throws OCRException
    {
        // Acquire cluster lock
        String dbKey = m_ocrTreeDef.getDBKey(dbName);
        Trace.out("Acquiring shared CSS lock SRVM." + dbKey);
        try
        {
            // The lock is shared, so concurrent readers can proceed while writers that take the
            // exclusive lock on the same name have to wait.
            m_clusterLock .acquireShared( "SRVM." + dbKey);
        } catch (ClusterLockException e)
        {
            throw new OCRException(e.getMessage());
        }

        // These locals are declared outside the try so they can be used after the finally block.
        // Each of them is either assigned inside the try or the method exits by throwing.
        VIPAddress vipAddress = null;
        String casePreservingDBName;
        String oHome;
        Vector instances;
        Vector services;
        String[] env;
        String domain;
        String spFile;
        String dbNameParam;
        String role;
        String startOpt;
        Boolean enabled;

        try
        {
            // Recover log files
            if (m_srvmRecover != null)
                m_srvmRecover.recover(m_ocrTreeDef.getDBKey(dbName));

            // Check if db key exists
            if (!m_ocr.keyExists(dbKey))
            {
                Trace.out(dbKey + " does not exist");
                // The only argument passed to message "1001" is the requested dbName.
                String[] args =
                { dbName };
                throw new OCRException(s_rawMsgBundle.getMessage(
                        "1001", true, args));
            } else
                Trace.out("found the db key " + dbKey);
            // The value of the database key is the name that writeDatabaseConfiguration stored
            // there, which is config.getName() as it was passed in.
            casePreservingDBName = m_ocr.getKeyValue(dbKey);
            Trace.out("case preserving db name is " + casePreservingDBName);

            oHome = m_ocr.getKeyValue(m_ocrTreeDef.getDBOHomeKey(dbName));
            /*
             * get the version and test to see if it is different;
             * a missing version key counts as incompatible
             */
            String dbVersion = m_ocr.keyExists(m_ocrTreeDef.getDBVersionKey(dbName)) ? 
                                 m_ocr.getKeyValue(m_ocrTreeDef.getDBVersionKey(dbName)) : null;
            // Requires an exact string match with no trimming. listOracleHomes trims the stored
            // value before comparing, so a stored version with trailing spaces is accepted there
            // but rejected here.
            if (dbVersion == null || dbVersion.compareTo(s_version.toString()) != 0)
            {
                Trace.out(dbKey + " incompatible version");
                // Message "1078" receives both the database name and the Oracle home read above.
                String[] args = { dbName, oHome };
                throw new OCRException(
                        s_rawMsgBundle.getMessage(
                                        "1078", true,
                                        args));
            }
            // Both helpers are synchronized on this same object, and the monitor is reentrant for
            // the current thread. Each helper calls recover on the database key again before it
            // reads.
            instances = getDatabaseInstances(dbName);
            services = getDatabaseServices(dbName);

            env = m_ocr .getKeyValues( m_ocrTreeDef.getDBEnvKey(dbName));

            domain = m_ocr.getKeyValue(m_ocrTreeDef.getDBDomainKey(dbName));

            spFile = m_ocr.getKeyValue( m_ocrTreeDef .getDBSPFileKey( dbName ));

            dbNameParam = m_ocr .getKeyValue( m_ocrTreeDef .getDBNameKey( dbName ));

            role = m_ocr.getKeyValue(m_ocrTreeDef.getDBRoleKey(dbName));
            startOpt = m_ocr .getKeyValue( m_ocrTreeDef .getDBStartOptKey( dbName ));

            // VIP address
            String ipAddress = m_ocr.getKeyValue( m_ocrTreeDef .getDBCluaIPKey( dbName ));
            // A null IP value leaves vipAddress null and skips the netmask and interface reads
            // entirely.
            if (ipAddress != null)
            {
                InetAddress address = null;
                try
                {
                    // getByName accepts either a host name or a literal address. A name that
                    // cannot be resolved becomes an OCRException.
                    address = InetAddress.getByName(ipAddress);
                } catch (UnknownHostException e)
                {
                    throw new OCRException(e.getMessage());
                }
                // For an address created from a literal, getHostName tries a reverse lookup and
                // falls back to the address text if that lookup fails.
                String hostName = address.getHostName();
                String hostAddress = address.getHostAddress();

                String netmask = m_ocr .getKeyValue( m_ocrTreeDef .getDBCluaNetMaskKey( dbName ));

                String[] interfaces = m_ocr .getKeyValues( m_ocrTreeDef
                .getDBCluaInterfacesKey( dbName ));
                try
                {
                    vipAddress = new VIPAddress( hostName, hostAddress,
                            netmask, interfaces );
                } catch (VirtualIPException e)
                {
                    throw new OCRException(e.getMessage());
                }
            }

            // Gives true only when the stored value equals "true" ignoring case. A null value or
            // any other text gives false.
            enabled = new Boolean(m_ocr .getKeyValue( m_ocrTreeDef .getDBEnabledKey( dbName )));
        }
        finally
        {
            Trace.out("Releasing shared CSS lock SRVM." + dbKey);
            try
            {
                m_clusterLock.release("SRVM." + dbKey);
            } catch (ClusterLockException e)
            {
                throw new OCRException(e.getMessage());
            }
        }

        // Built from values read under the lock. By this point the lock has already been released.
        ParallelServerConfig psConfig = new ParallelServerConfig(
                casePreservingDBName, domain, instances, services,
                vipAddress, env, oHome, spFile, dbNameParam, role,
                startOpt, enabled.booleanValue());
        printParallelServerConfig(psConfig);
        return psConfig;
    }

    /**
     * Lists the subkeys under the database's instance key and builds one Instance per subkey name,
     * reading the node, environment and enabled flag for each. It returns an empty Vector, never
     * null, when the instance key is absent. It takes no lock itself, and its only caller here is
     * getDatabaseConfiguration, which holds the shared database lock.
     */
    private synchronized Vector getDatabaseInstances(String dbName)
            throws OCRException
    {
        Vector instances = new Vector();

        // check if instances exist
        if (!m_ocr.keyExists(m_ocrTreeDef.getDBInstanceKey(dbName)))
            return instances;

        // Recover log files
        if (m_srvmRecover != null)
            m_srvmRecover.recover(m_ocrTreeDef.getDBKey(dbName));

        // The subkey names become the Instance names, so they must match the names that
        // addInstance or setDatabaseInstances used when building the keys.
        String[] instanceNames = m_ocr.listSubKeys(m_ocrTreeDef
                .getDBInstanceKey(dbName));

        for (int i = 0; i < instanceNames.length; i++)
        {
            String name = m_ocrTreeDef.getDBInstanceNameKey(dbName, instanceNames[i] );
            String node = m_ocr .getKeyValue( m_ocrTreeDef .getInstanceNodeKey( dbName,
                    instanceNames[i] ));
            // Read without checking that the key exists. Writers in this class always write or
            // create each instance's env key.
            String[] env = m_ocr .getKeyValues( m_ocrTreeDef .getInstanceEnvKey( dbName,
                    instanceNames[i] ));
            Boolean enabled = new Boolean(m_ocr.getKeyValue(m_ocrTreeDef
                    .getInstanceEnabledKey(dbName, instanceNames[i])));

            // The enabled flag follows the same parsing as in getDatabaseConfiguration: only
            // "true", ignoring case, gives true.
            Instance instance = new Instance(instanceNames[i], node, env,
                    enabled.booleanValue());
            instances.addElement(instance);

        }

        return instances;
    }

    /**
     * Builds one ServiceComposite per subkey under the database's service key, each holding its
     * ServiceInstance array, TAF policy, environment, enabled flag and the database name stored at
     * the database key. It returns an empty Vector when the services key is absent.
     */
    private synchronized Vector getDatabaseServices(String dbName)
            throws OCRException
    {
        Vector services = new Vector();

        // check if services exist
        if (!m_ocr.keyExists(m_ocrTreeDef.getDBServiceKey(dbName)))
            return services;

        // Recover log files
        if (m_srvmRecover != null)
            m_srvmRecover.recover(m_ocrTreeDef.getDBKey(dbName));

        String dbKey = m_ocrTreeDef.getDBKey(dbName);
        // This is the same stored name that getDatabaseConfiguration uses as its case-preserving
        // name, and it is attached to every service.
        String dbCaseName = m_ocr.getKeyValue(dbKey);

        String[] shortServiceNames = m_ocr.listSubKeys(m_ocrTreeDef
                .getDBServiceKey(dbName));

        for (int i = 0; i < shortServiceNames.length; i++)
        {
            // The listed subkey name is only used in key lookups after '.' has been mapped to '*'.
            // The name given to the resulting objects is the unconverted listed name.
            String serviceKeyName = convertServiceName(shortServiceNames[i]);
            String[] instances = m_ocr.listSubKeys(m_ocrTreeDef
                    .getDBServiceInstancesKey(dbName, serviceKeyName));
            // Sized from the instance subkeys, so a service with no instance subkeys gets an empty
            // array.
            ServiceInstance[] serviceInstances = new ServiceInstance[instances.length];
            for (int j = 0; j < instances.length; j++)
            {
                String type = m_ocr.getKeyValue(m_ocrTreeDef
                        .getDBServiceInstTypeKey(dbName, serviceKeyName,
                                instances[j]));

                Boolean enabled = new Boolean(m_ocr.getKeyValue(m_ocrTreeDef
                        .getDBServiceInstEnabledKey(dbName, serviceKeyName,
                                instances[j])));

                // Each ServiceInstance carries the unconverted service name together with the
                // instance subkey name.
                serviceInstances[j] = new ServiceInstance(
                        shortServiceNames[i], instances[j], type, enabled
                                .booleanValue());
            }

            String[] env = m_ocr.getKeyValues(m_ocrTreeDef.getDBServiceEnvKey(
                    dbName, serviceKeyName));

            String TAFPolicy = m_ocr.getKeyValue(m_ocrTreeDef
                    .getDBServiceTAFKey(dbName, serviceKeyName));

            Boolean enabled = new Boolean(m_ocr.getKeyValue(m_ocrTreeDef
                    .getDBServiceEnabledKey(dbName, serviceKeyName)));

            ServiceComposite service = new ServiceComposite(
                    shortServiceNames[i], serviceInstances, TAFPolicy, env,
                    enabled.booleanValue(), dbCaseName);
            services.addElement(service);

        }

        return services;
    }

    /**
     * Reads the value directly, without a cluster lock and without calling recover, and traces
     * what it read.
     */
    public synchronized String getLocalOnlyKeyValue() throws OCRException
    {
        String value = m_ocr.getKeyValue(m_ocrTreeDef.getLocalOnlyKey());
        Trace.out("OCRTreeHA localOnly string = " + value);
        return value;
    }

    /**
     * Returns null when the node key is absent; that check happens before any lock is taken.
     * Otherwise it holds the shared lock on the node root, the same name that setNodeConfiguration
     * and removeNodeConfiguration lock exclusively, while it reads the name, home, optional
     * environment and optional VIP address.
     */
    public synchronized NodeConfiguration getNodeConfiguration(
            String osNodeName) throws OCRException
    {
        String key = m_ocrTreeDef.getNodeKey(osNodeName);
        // check if key exists
        if (!m_ocr.keyExists(key))
            return null;

        String rootName = m_ocrTreeDef.getNodeRootKey();
        
        Trace.out("Acquiring shared CSS lock SRVM." + rootName);
        try
        {
            m_clusterLock .acquireShared(  "SRVM." + rootName );
        } catch (ClusterLockException e)
        {
            throw new OCRException(e.getMessage());
        }

        String str;
        String oHome;
        String[] env = null;
        VIPAddress vipAddress = null;
        try
        {
        
            // The node key's value is the osNodeName that setNodeConfiguration wrote there.
            str = m_ocr.getKeyValue(key);

            oHome = m_ocr.getKeyValue(m_ocrTreeDef.getNodeOHomeKey(osNodeName));

            // env stays null when no environment key exists.
            if (m_ocr.keyExists(m_ocrTreeDef.getNodeEnvKey(osNodeName)))
                env = m_ocr .getKeyValues( m_ocrTreeDef .getNodeEnvKey( osNodeName ));

            // VIP address
            if (m_ocr.keyExists(m_ocrTreeDef.getNodeVIPKey(osNodeName)))
            {
                // setNodeConfiguration stores getHostAddress() text here, and getByName below
                // turns that text back into an InetAddress.
                String ipAddress = m_ocr
                .getKeyValue( m_ocrTreeDef .getNodeVIPIPKey( osNodeName ));
                InetAddress address = null;
                try
                {
                    address = InetAddress.getByName(ipAddress);
                } catch (UnknownHostException e)
                {
                    throw new OCRException(e.getMessage());
                }
                String hostName = address.getHostName();
                String hostAddress = address.getHostAddress();

                String netmask = m_ocr .getKeyValue( m_ocrTreeDef
                .getNodeVIPNetMaskKey( osNodeName ));

                String[] interfaces = m_ocr
                .getKeyValues( m_ocrTreeDef
                        .getNodeVIPInterfacesKey( osNodeName ));
                try
                {
                    vipAddress = new VIPAddress(hostName, hostAddress,
                            netmask, interfaces);
                } catch (VirtualIPException e)
                {
                    throw new OCRException(e.getMessage());
                }
            }
        }
        finally
        {
            Trace.out("Releasing shared CSS lock SRVM." + rootName);
            try
            {
                m_clusterLock.release("SRVM." + rootName);
            } catch (ClusterLockException e)
            {
                throw new OCRException(e.getMessage());
            }
        }
        // Built after the lock has been released, from values read while it was held.
        return new NodeConfiguration(str, oHome, vipAddress, env);
    }

    /**
     * Returns the HA tree definition. Callers such as addInstance and listOracleHomes reach
     * m_ocrTreeDef through this method.
     */
    public OCRTreeDefinition getTreeDefinition()
    {
        return m_ocrTreeDef;
    }

    /**
     * Rebuilds one range from the netmask key: the netmask string becomes a Binary, and so does
     * each address subkey name under it. For example, a netmask key with three subkeys yields
     * three address Binaries. It returns null when the key is missing or has no subkeys. No
     * cluster lock is taken here.
     */
    public synchronized VIPRangeConfiguration getVIPRangeConfiguration(
            String netmask) throws OCRException
    {
        String netmaskKey = m_ocrTreeDef.getVRangeNetMaskKey(netmask);

        // check if key exists
        if (!m_ocr.keyExists(netmaskKey))
        {
            Trace.out("key " + netmaskKey + " doesn't exist. returning null");
            return null;
        }

        // Recover log files
        String rootName = m_ocrTreeDef.getVRangeRootKey();
        // Recovery runs on the range root, the same key that setVIPRangeConfigurations logs on,
        // before the subkeys are listed.
        if (m_srvmRecover != null)
            m_srvmRecover.recover(rootName);

        String[] ipaddresses = m_ocr.listSubKeys(netmaskKey);

        if (ipaddresses == null || ipaddresses.length == 0)
            return null;

        // getVIPRangeConfiguration's netmask argument must be the same text that
        // setVIPRangeConfiguration used as the key name, which was
        // vipconf.getNetmask().toString().
        Binary netMaskBinary = new Binary(netmask);
        Binary[] binaries = new Binary[ipaddresses.length];

        for (int i = 0; i < ipaddresses.length; i++)
            binaries[i] = new Binary(ipaddresses[i]);

        try
        {
            return new VIPRangeConfiguration(netMaskBinary, binaries);
        } catch (VirtualIPException e)
        {
            throw new OCRException(e.getMessage());
        }
    }

    /**
     * Returns null when the range root is missing. Otherwise it returns an array with one slot per
     * netmask subkey, filled by getVIPRangeConfiguration, so a netmask with no address subkeys
     * leaves a null slot. setVIPRangeConfigurations skips such null slots.
     */
    public synchronized VIPRangeConfiguration[] getVIPRangeConfigurations()
            throws OCRException
    {
        // check if key exists
        if (!m_ocr.keyExists(m_ocrTreeDef.getVRangeRootKey()))
            return null;

        // Recover log files
        String rootName = m_ocrTreeDef.getVRangeRootKey();
        if (m_srvmRecover != null)
            m_srvmRecover.recover(rootName);

        String[] subkeys = m_ocr .listSubKeys( m_ocrTreeDef .getVRangeRootKey() );

        VIPRangeConfiguration[] config = new VIPRangeConfiguration[subkeys.length];

        // Each listed netmask subkey name is passed back in as a netmask argument, and each call
        // runs recover on the root again.
        for (int i = 0; i < subkeys.length; i++)
            config[i] = getVIPRangeConfiguration(subkeys[i]);

        return config;
    }

    /**
     * A direct read of the vote disk key, with no lock and no recovery, traced before it is
     * returned.
     */
    public synchronized String getVoteDiskKeyValue() throws OCRException
    {
        String value = m_ocr.getKeyValue(m_ocrTreeDef.getCSSVoteDiskKey());
        Trace.out("OCRTreeHA votedisk value = " + value);
        return value;
    }

    /**
     * Returns the node subkey names under the shared node-root lock, or an empty array when the
     * root key is absent. The returned value is computed before the finally block releases the
     * lock.
     */
    public synchronized String[] listNodes() throws OCRException
    {
        String rootName = m_ocrTreeDef.getNodeRootKey();
        
        Trace.out("Acquiring shared CSS lock SRVM." + rootName);
        try
        {
            m_clusterLock .acquireShared(  "SRVM." + rootName );
        } catch (ClusterLockException e)
        {
            throw new OCRException(e.getMessage());
        }

        try
        {

            if (m_ocr.keyExists(m_ocrTreeDef.getNodeRootKey()))
                return m_ocr.listSubKeys(m_ocrTreeDef.getNodeRootKey());
            else
                return new String[0];
        }
        finally
        {
            Trace.out("Releasing shared CSS lock SRVM." + rootName);
            try
            {
                m_clusterLock.release("SRVM." + rootName);
            } catch (ClusterLockException e)
            {
                throw new OCRException(e.getMessage());
            }
        }
    }

    public synchronized String[] listOracleHomes() throws OCRException
    {
        // The database list is read before the lock is taken. A null list makes the method return
        // null without ever locking.
        String dbNames[] = listDatabases();

        if (dbNames == null)
            return null;

        // The shared lock is on the database root rather than on any single database key.
        String rootKey = getTreeDefinition().getDBRootKey();
        Trace.out("Acquiring shared CSS lock SRVM." + rootKey);
        try
        {
            m_clusterLock.acquireShared("SRVM." + rootKey);
        } catch (ClusterLockException e)
        {
            throw new OCRException(e.getMessage());
        }

        try
        {
            // Homes are collected in database order with no removal of duplicates, so two
            // databases that share a home list it twice.
            Vector oHomes = new Vector(0);
            String[] oHomeSet = null;
            for (int i = 0; i < dbNames.length; i++)
            {
                String oHome = m_ocr.getKeyValue(getTreeDefinition().getDBOHomeKey(dbNames[i]));
                if (oHome == null)
                    continue;
    
                // make sure the version matches;
                // databases with a different version are skipped
                String dbVer = m_ocr.getKeyValue(getTreeDefinition().getDBVersionKey(dbNames[i]));
                Trace.out("HA dbVER = " + dbVer);
                Trace.out("version string = " + s_version.toString());
                // The stored version is trimmed before it is compared. For example, a stored "V "
                // matches when s_version prints "V", and a database whose version differs is left
                // out.
                if ( (dbVer == null) || (!(s_version.toString()).equals(dbVer.trim())))
                {
                    continue;
                }
                oHomes.addElement(oHome);
            }
    
            // When no database matches, oHomeSet stays null, so callers get null rather than an
            // empty array.
            if (oHomes.size() > 0)
            {
                oHomeSet = new String[oHomes.size()];
                oHomes.copyInto(oHomeSet);
            }
            return oHomeSet;
        }
        finally
        {
            Trace.out("Releasing shared CSS lock SRVM." + rootKey);
            try
            {
                m_clusterLock.release("SRVM." + rootKey);
            } catch (ClusterLockException e)
            {
                throw new OCRException(e.getMessage());
            }
        }

    }

    /**
     * removes a single service from the configuration
     */
    public void removeDatabaseService(ParallelServerConfig config,
            ServiceComposite service) throws OCRException
    {

        // Deletes the whole service key built from the config name and the service's modified
        // name. This method takes no cluster lock and opens no recovery log itself.
        String name = config.getName();
        String serviceName = service.getModifiedName();

        String serviceKey = m_ocrTreeDef.getDBServiceNameKey(name, serviceName);

        String removeMessage = "removing single service config: " + serviceKey;
        Trace.out(removeMessage);
        m_ocr.deleteKey(serviceKey, true);

    }

    /**
     * With locking true, it deletes the node key under the exclusive node-root lock inside a
     * recovery log on the node key. With locking false, only the delete runs. setNodeConfiguration
     * uses that form because it already holds the lock and has already begun a log on the same
     * key.
     */
    public synchronized void removeNodeConfiguration(String osNodeName, boolean locking)
            throws OCRException
    {
        String rootKey = m_ocrTreeDef.getNodeRootKey();
        String key = m_ocrTreeDef.getNodeKey(osNodeName);

        if (locking)
        {
            Trace.out("Acquiring exclusive CSS lock SRVM." + rootKey);
            try
            {
                m_clusterLock.acquire("SRVM." + rootKey);
            } catch (ClusterLockException e)
            {
                throw new OCRException(e.getMessage());
            }
        }

        try
        {
            // Logging is tied to locking so that the nested call from setNodeConfiguration does
            // not begin a second log on the node key that the caller has already opened.
            if (locking && m_srvmRecover != null)
                m_srvmRecover.beginLog(key, 7);

            // continue with operation
            m_ocr.deleteKey(key, true);

            if (locking && m_srvmRecover != null)
                m_srvmRecover.endLog(key);
        }

        finally
        {
            if (locking)
            {
                Trace.out("Releasing exclusive CSS lock SRVM." + rootKey);
                try
                {
                    m_clusterLock.release("SRVM." + rootKey);
                } catch (ClusterLockException e)
                {
                    throw new OCRException(e.getMessage());
                }
            }
        }

    }

    /**
     * Deletes every netmask subkey under the range root while leaving the root key itself in
     * place. With locking false, as setVIPRangeConfigurations calls it, no lock is taken and no
     * log is written here.
     */
    public synchronized void removeVIPRangeConfiguration(boolean locking) throws OCRException
    {
        String rootName = m_ocrTreeDef.getVRangeRootKey();
        if (locking)
        {
            Trace.out("Acquiring exclusive CSS lock SRVM." + rootName);
            try
            {
                m_clusterLock.acquire("SRVM." + rootName);
            } catch (ClusterLockException e)
            {
                throw new OCRException(e.getMessage());
            }
        }
        try
        {
            if (locking && m_srvmRecover != null)
                m_srvmRecover.beginLog(rootName, 7);
    
            // continue with operation
            String[] netmasks = m_ocr.listSubKeys(rootName);
            for (int i = 0; i < netmasks.length; i++)
            {
                // Rebuilds each full netmask key from its listed name, the same way
                // getVIPRangeConfiguration does.
                String key = m_ocrTreeDef.getVRangeNetMaskKey(netmasks[i]);
                m_ocr.deleteKey(key, true);
            }

            if (locking && m_srvmRecover != null)
                m_srvmRecover.endLog(rootName);
        } finally
        {
            if (locking)
            {
                Trace.out("Releasing exclusive CSS lock SRVM." + rootName);
                try
                {
                    m_clusterLock.release("SRVM." + rootName);
                } catch (ClusterLockException e)
                {
                    throw new OCRException(e.getMessage());
                }
            }
        }

    }

    /**
     * Under the exclusive database lock and one recovery log on dbKey, it writes the database
     * enabled flag and then each listed instance's enabled flag. Other stored fields stay as they
     * are, and instances that are stored but absent from psConfig keep their current flags.
     */
    public void setDBEnableDisable(String dbName, ParallelServerConfig psConfig)
            throws OCRException
    {

        String dbKey = m_ocrTreeDef.getDBKey(dbName);
        try
        {
            m_clusterLock.acquire("SRVM." + dbKey);
        } catch (ClusterLockException e)
        {
            throw new OCRException(e.getMessage());
        }
        try
        {
            String oHome = m_ocr.getKeyValue(getTreeDefinition().getDBOHomeKey(dbName));
            m_ocr.setOracleGrpName(oHome);

            // Called without a null check on m_srvmRecover, unlike the node and VIP methods.
            m_srvmRecover.beginLog(dbKey, 11);

            m_ocr.setKeyValue(m_ocrTreeDef.getDBEnabledKey(dbName), new Boolean(
                    psConfig.isEnabled()).toString(),
                    2, dbKey, oHome);

            Vector instances = psConfig.getInstances();
            for (int i = 0; i < instances.size(); i++)
            {
                Instance instance = (Instance) instances.elementAt(i);
                // Passes false so the helper works under the lock already held here instead of
                // acquiring and releasing its own.
                setInstanceEnableDisable(dbName, instance.getName(), instance, false);
            }

            m_srvmRecover.endLog(dbKey);

        } finally
        {
            Trace.out("Releasing shared CSS lock SRVM." + dbKey);
            try
            {
                m_clusterLock.release("SRVM." + dbKey);
            } catch (ClusterLockException e)
            {
                throw new OCRException(e.getMessage());
            }
        }
    }

    /**
     * For each instance in config, writes the name, node, enabled flag and environment. Stored
     * instances missing from config are not deleted. It takes no lock and opens no log, and its
     * caller here, writeDatabaseConfiguration, wraps it in its log on dbKey.
     */
    protected synchronized void setDatabaseInstances(
            ParallelServerConfig config) throws OCRException
    {

        String dbName = config.getName();
        String dbKey = m_ocrTreeDef.getDBKey(dbName);
        // The group name comes from the config's Oracle home, the same value passed as the final
        // argument to every write below.
        m_ocr.setOracleGrpName(config.getOracleHome());
        // Instances
        Vector instances = config.getInstances();
        for (int i = 0; i < instances.size(); i++)
        {
            Instance instance = (Instance) instances.elementAt(i);

            String name = instance.getName();
            m_ocr.setKeyValue(m_ocrTreeDef.getDBInstanceNameKey(dbName, name),
                    name, 2, dbKey, config
                            .getOracleHome());
            m_ocr.setKeyValue(m_ocrTreeDef.getInstanceNodeKey(dbName, name),
                    instance.getNode(), 2, dbKey,
                    config.getOracleHome());
            m_ocr.setKeyValue(m_ocrTreeDef.getInstanceEnabledKey(dbName, name),
                    new Boolean(instance.isEnabled()).toString(),
                    2, dbKey, config.getOracleHome());
            m_ocr.setKeyValues(m_ocrTreeDef.getInstanceEnvKey(dbName, name),
                    instance.getEnv(), 2, dbKey,
                    config.getOracleHome());
        }
    }

    /**
     * writes a single service to the configuration
     */
    public void setDatabaseService(ParallelServerConfig config,
                                   ServiceComposite service,
                                   boolean writeToLogFile) throws OCRException
    {

        // Keys are built from getModifiedName, while the service key's value holds getName. With
        // writeToLogFile set, a recovery log on the service key wraps the rewrite.
        // setDatabaseServices passes false and relies on its own log instead.
        String dbName = config.getName();
        String dbKey = m_ocrTreeDef.getDBKey(dbName);
        String serviceName = service.getModifiedName();
        String cleanServiceName = service.getName();

        String createMessage = "re-writing single service config: "
            + cleanServiceName;

        Trace.out(createMessage);

        // Services
        String serviceKey = m_ocrTreeDef.getDBServiceNameKey(dbName, serviceName);

        if (writeToLogFile)
        {
            if (m_srvmRecover != null)
                m_srvmRecover.beginLog(serviceKey, 11);
        }

        // Deleting the whole service key first removes instance subkeys that are no longer in the
        // service, so what is stored afterwards matches service exactly.
        m_ocr.deleteKey(serviceKey, true);

        // want the clean name -- meaning unmodified for rebuild-ability
        m_ocr.setKeyValue(serviceKey, cleanServiceName,
                2, dbKey, config.getOracleHome());

        Vector serviceInstances = service.getServiceInstances();

        // Each service instance writes three keys under the service: its name, its type and its
        // enabled flag as "true" or "false".
        for (int j = 0; j < serviceInstances.size(); j++)
        {

            ServiceInstance servInst = (ServiceInstance) serviceInstances
                    .elementAt(j);
            String instName = servInst.getInstanceName();
            m_ocr.setKeyValue(m_ocrTreeDef.getDBServiceInstNameKey(dbName,
                    serviceName, instName), instName,
                    2, dbKey, config.getOracleHome());

            m_ocr.setKeyValue(m_ocrTreeDef.getDBServiceInstTypeKey(dbName,
                    serviceName, instName), servInst.getType(),
                    2, dbKey, config.getOracleHome());
            m_ocr.setKeyValue(m_ocrTreeDef.getDBServiceInstEnabledKey(dbName,
                    serviceName, instName), new Boolean(servInst.getEnabled())
                    .toString(), 2, dbKey, config
                    .getOracleHome());

        }

        m_ocr.setKeyValue(m_ocrTreeDef.getDBServiceTAFKey(dbName, serviceName), service
                .getTAFPolicy(), 2, dbKey, config
                .getOracleHome());

        m_ocr.setKeyValues(m_ocrTreeDef.getDBServiceEnvKey(dbName, serviceName), service
                .getEnv(), 2, dbKey, config
                .getOracleHome());

        m_ocr.setKeyValue(m_ocrTreeDef.getDBServiceEnabledKey(dbName, serviceName),
                new Boolean(service.isEnabled()).toString(),
                2, dbKey, config.getOracleHome());

        if (writeToLogFile)
        {
            if (m_srvmRecover != null)
                m_srvmRecover.endLog(serviceKey);
        }

    }

    /*
     *  writes all services of the database to the configuration
     */
    protected synchronized void setDatabaseServices(ParallelServerConfig config, boolean opensRecoveryLog)
            throws OCRException
    {
        // Writes every service in config through setDatabaseService with per-service logging off.
        // When opensRecoveryLog is true, a single log on dbKey covers the whole loop. Services
        // stored in the configuration but missing from config are left in place.
        String dbName = config.getName();

        String dbKey = m_ocrTreeDef.getDBKey(dbName);
        m_ocr.setOracleGrpName(config.getOracleHome());

        if (opensRecoveryLog)
        {
            if (m_srvmRecover != null)
                m_srvmRecover.beginLog(dbKey, 11);
        }

        // services
        Vector services = config.getServices();
        for (int j = 0; j < services.size(); j++)
            setDatabaseService(config,
                               (ServiceComposite)services.elementAt(j),
                               false);

        if (opensRecoveryLog)
        {
            if (m_srvmRecover != null)
                m_srvmRecover.endLog(dbKey);
        }
    }

    public void setInstanceEnableDisable(String dbName, String instName,
            Instance instance) throws OCRException
    {
        // The public form always takes the exclusive database lock itself.
        setInstanceEnableDisable(dbName, instName, instance, true);
    }

    private void setInstanceEnableDisable(String dbName, String instName,
            Instance instance, boolean locking) throws OCRException
    {
        // Rewrites only the instance's enabled flag, for example "false" when instance.isEnabled()
        // is false. With locking, it holds the exclusive lock on the database key. No recovery log
        // is opened in this method, so under setDBEnableDisable the caller's log on dbKey covers
        // the write.
        String dbKey = m_ocrTreeDef.getDBKey(dbName);
        if (locking)
        {
            try
            {
                m_clusterLock.acquire("SRVM." + dbKey);
            } catch (ClusterLockException e)
            {
                throw new OCRException(e.getMessage());
            }
        }
        try
        {
            String oHome = m_ocr.getKeyValue(getTreeDefinition()
                    .getDBOHomeKey(dbName));
            m_ocr.setOracleGrpName(oHome);

            m_ocr.setKeyValue(m_ocrTreeDef.getInstanceEnabledKey(dbName, instName),
                    (new Boolean(instance.isEnabled())).toString(),
                    2, dbKey, oHome);
        } finally
        {
            if (locking)
            {
                Trace.out("Releasing shared CSS lock SRVM." + dbKey);
                try
                {
                    m_clusterLock.release("SRVM." + dbKey);
                } catch (ClusterLockException e)
                {
                    throw new OCRException(e.getMessage());
                }
            }
        }
    }

    public synchronized void setNodeConfiguration(NodeConfiguration nodeConf)
            throws OCRException
    {

        // Replaces a node's entry under the exclusive node-root lock and a log on the node key.
        // The old node key is deleted first through the non-locking remove, then the name, home,
        // optional VIP subtree and environment are written again. These writes pass the node root
        // key and null where database writes pass dbKey and the home.
        String osNodeName = nodeConf.getName();
        String key = m_ocrTreeDef.getNodeKey(osNodeName);
        String rootKey = m_ocrTreeDef.getNodeRootKey();
        Trace.out("Acquiring exclusive CSS lock SRVM." + rootKey);
        try
        {
            m_clusterLock.acquire("SRVM." + rootKey);
        } catch (ClusterLockException e)
        {
            throw new OCRException(e.getMessage());
        }

        try
        {
            if (m_srvmRecover != null)
                m_srvmRecover.beginLog(key, 11);

            // delete any previous node information
            removeNodeConfiguration(osNodeName, false);

            // Recreate the node key
            m_ocr.setKeyValue(m_ocrTreeDef.getNodeKey(osNodeName), osNodeName,
                    3, m_ocrTreeDef
                            .getNodeRootKey(), null);

            String oHome = nodeConf.getOracleHome();
            m_ocr.setKeyValue(m_ocrTreeDef.getNodeOHomeKey(osNodeName), oHome, 
                    3, m_ocrTreeDef
                            .getNodeRootKey(), null);
            
            // (Re)create VIP tag; a node without a VIP address has none
            VIPAddress vipAddress = nodeConf.getVIPAddress();
            // A null VIP address leaves no VIP key at all, and getNodeConfiguration then returns
            // no VIP address.
            if (vipAddress != null)
            {
                // The VIP key itself is written with a null value so that it exists as the parent
                // of the IP, netmask and interface keys. getNodeConfiguration checks for this key
                // before reading them.
                m_ocr.setKeyValue(m_ocrTreeDef.getNodeVIPKey(osNodeName), null,
                        3, m_ocrTreeDef
                                .getNodeRootKey(), null);

                // set VIP address information
                m_ocr.setKeyValue(m_ocrTreeDef.getNodeVIPIPKey(osNodeName),
                        vipAddress.getIPAddress().getHostAddress(),
                        3, m_ocrTreeDef
                                .getNodeRootKey(), null);
                m_ocr.setKeyValue(m_ocrTreeDef.getNodeVIPNetMaskKey(osNodeName),
                        vipAddress.getNetmask(),3,
                        m_ocrTreeDef.getNodeRootKey(), null);
                m_ocr.setKeyValues(m_ocrTreeDef.getNodeVIPInterfacesKey(osNodeName),
                        vipAddress.getInterfaces(), 3,
                        m_ocrTreeDef.getNodeRootKey(), null);
            }
            // Set environment
            m_ocr.setKeyValues(m_ocrTreeDef.getNodeEnvKey(osNodeName), nodeConf.getEnv(),
                    3, m_ocrTreeDef.getNodeRootKey(), null);

            if (m_srvmRecover != null)
                m_srvmRecover.endLog(key);

        } finally
        {
            Trace.out("Releasing exclusive CSS lock SRVM." + rootKey);
            try
            {
                m_clusterLock.release("SRVM." + rootKey);
            } catch (ClusterLockException e)
            {
                throw new OCRException(e.getMessage());
            }
        }

    }

    public synchronized void setVIPRangeConfiguration(VIPRangeConfiguration vipconf)
            throws OCRException
    {
        // The public form always takes the exclusive range-root lock and writes a log on the
        // netmask key.
        setVIPRangeConfiguration(vipconf, true);
    }

    private void setVIPRangeConfiguration(VIPRangeConfiguration vipconf,
            boolean locking) throws OCRException
    {
        // The netmask's string form names the netmask key and also goes into each address key.
        // getVIPRangeConfiguration later rebuilds Binaries from these strings.
        String netmask = vipconf.getNetmask().toString();
        String netmaskKey = m_ocrTreeDef.getVRangeNetMaskKey(netmask);

        String rootName = m_ocrTreeDef.getVRangeRootKey();
        
        if (locking)
        {
            Trace.out("Acquiring exclusive CSS lock SRVM." + rootName);
            try
            {
                m_clusterLock.acquire("SRVM." + rootName);
            } catch (ClusterLockException e)
            {
                throw new OCRException(e.getMessage());
            }
        }
        try
        {
            // When locking is false, the log is left to the caller. setVIPRangeConfigurations
            // holds one log on the root for the whole replacement.
            if (locking && m_srvmRecover != null)
                m_srvmRecover.beginLog(netmaskKey, 11);

            // Only keys are created, with no values. The address set is carried entirely by subkey
            // names, and existing address subkeys under this netmask are not removed here.
            m_ocr.createKey(netmaskKey, 4,
                    m_ocrTreeDef.getVRangeRootKey(), null);
            Trace.out("created key " + netmaskKey);

            Binary[] addresses = vipconf.getIPAddresses();
            for (int i = 0; i < addresses.length; i++)
            {
                // Binary.toString supplies the subkey name, and getVIPRangeConfiguration turns
                // that name back into a Binary with new Binary(String).
                String ip = addresses[i].toString();
                String ipKey = m_ocrTreeDef.getVRangeIPKey(netmask, ip);
                m_ocr.createKey(ipKey, 4,
                        m_ocrTreeDef.getVRangeRootKey(), null);

            }

            if (locking && m_srvmRecover != null)
                m_srvmRecover.endLog(netmaskKey);
        }

        finally
        {
            if (locking)
            {
                Trace.out("Releasing exclusive CSS lock SRVM." + rootName);
                try
                {
                    m_clusterLock.release("SRVM." + rootName);
                } catch (ClusterLockException e)
                {
                    throw new OCRException(e.getMessage());
                }
            }
        }

    }

    public synchronized void setVIPRangeConfigurations(
            VIPRangeConfiguration[] vips) throws OCRException
    {
        // Holds the exclusive range-root lock for the whole remove-then-write sequence, and both
        // helpers run with locking false under it.
        String rootName = m_ocrTreeDef.getVRangeRootKey();
        Trace.out("Acquiring exclusive CSS lock SRVM." + rootName);
        try
        {
            m_clusterLock.acquire("SRVM." + rootName);
        } catch (ClusterLockException e)
        {
            throw new OCRException(e.getMessage());
        }

        try
        {
            if (m_srvmRecover != null)
                m_srvmRecover.beginLog(rootName, 7);
    
            // This removes every netmask and then writes each entry; a null one (a netmask read
            // back with no addresses) is dropped. An empty array leaves no netmask keys under the
            // root. One log on the root covers the whole replacement.
            removeVIPRangeConfiguration(false);
    
            for (int i = 0; i < vips.length; i++)
                if (vips[i] != null)
                    setVIPRangeConfiguration(vips[i], false);
    
            if (m_srvmRecover != null)
                m_srvmRecover.endLog(rootName);
        }
        finally
        {
            Trace.out("Releasing exclusive CSS lock SRVM." + rootName);
            try
            {
                m_clusterLock.release("SRVM." + rootName);
            } catch (ClusterLockException e)
            {
                throw new OCRException(e.getMessage());
            }
        }

    }

    protected synchronized void writeDatabaseConfiguration(
            ParallelServerConfig config, boolean deleteDB)
            throws OCRException
    {
        // Writes a database's whole configuration inside one recovery log on dbKey, without taking
        // a cluster lock here. With deleteDB true, every subkey under dbKey is removed first while
        // the key itself stays. With deleteDB false, keys that config no longer covers, such as
        // old instances or VIP keys, remain.
        String dbName = config.getName();
        String dbKey = m_ocrTreeDef.getDBKey(dbName);

        Trace.out("OCRTreeHA.writeDatabaseConfiguration: dbKey " + dbKey);
        // Set before any write, because each write below passes the same Oracle home.
        m_ocr.setOracleGrpName(config.getOracleHome());
        // Open recovery log
        if (m_srvmRecover != null)
            m_srvmRecover.beginLog(dbKey, 11);

        // delete any existing keys
        if (deleteDB)
        {
            String[] subKeys = m_ocr.listSubKeys(dbKey);
            for (int i = 0; i < subKeys.length; i++)
            {
                // Full child keys are formed by joining dbKey and the listed subkey name with ".".
                m_ocr.deleteKey(dbKey + "." + subKeys[i], true);
            }
        }
            
        // Create db key
        Trace.out("creating db key " + dbKey);
        // The database key's value is dbName, which getDatabaseConfiguration returns as its
        // case-preserving name and getDatabaseServices attaches to each service.
        m_ocr.setKeyValue(dbKey, dbName, 1, null, 
                config.getOracleHome());
        
        m_ocr.setKeyValue(m_ocrTreeDef.getDBOHomeKey(dbName), config
                .getOracleHome(), 2, dbKey, config
                .getOracleHome());
        m_ocr.setKeyValue(m_ocrTreeDef.getDBDomainKey(dbName), config
                .getDomain(), 2, dbKey, config
                .getOracleHome());
        m_ocr.setKeyValue(m_ocrTreeDef.getDBSPFileKey(dbName), config
                .getSPFile(), 2, dbKey, config
                .getOracleHome());
        m_ocr.setKeyValue(m_ocrTreeDef.getDBNameKey(dbName), config.getDBName(), 
                2, dbKey, config.getOracleHome());
        m_ocr.setKeyValue(m_ocrTreeDef.getDBRoleKey(dbName), config.getRole(),
                2, dbKey, config.getOracleHome());
        m_ocr.setKeyValue(m_ocrTreeDef.getDBStartOptKey(dbName),
                config.getStartOpt(), 2, dbKey, config
                        .getOracleHome());
        // After the enabled flag, the version key receives s_version, which
        // getDatabaseConfiguration requires to match exactly and listOracleHomes after trimming.
        // Instances and services are then written through the helpers, services with their own
        // logs off so this method's log on dbKey covers them, followed by the database
        // environment.
        m_ocr.setKeyValue(m_ocrTreeDef.getDBEnabledKey(dbName), new Boolean(
                config.isEnabled()).toString(), 2,
                dbKey, config.getOracleHome());
        
        // keep track of release
        m_ocr.setKeyValue(m_ocrTreeDef.getDBVersionKey(dbName), s_version.toString(), 
                 2, dbKey, config.getOracleHome());
        
        // instances
        setDatabaseInstances(config);
        
        // Services
        setDatabaseServices(config, false);
        

        // Environment
        m_ocr.setKeyValues(m_ocrTreeDef.getDBEnvKey(dbName), config
                .getEnvironment(), 2, dbKey, config
                .getOracleHome());

        Trace.out("OCRTreeHA.setDatabaseConfiguration: getting VIP address");
        // VIP address
        VIPAddress vipAddress = config.getVIPAddress();
        Trace.out("OCRTreeHA.setDatabaseConfiguration: got VIP address");
        // VIP keys are written only when config carries an address. getDatabaseConfiguration
        // builds a VIP address whenever the IP key has a value.
        if (vipAddress != null)
        {
            Trace.out("vip address is not null");
            m_ocr.setKeyValue(m_ocrTreeDef.getDBCluaIPKey(dbName), vipAddress
                    .getIPAddress().getHostAddress(),
                    2, dbKey, config.getOracleHome());
            m_ocr.setKeyValue(m_ocrTreeDef.getDBCluaNetMaskKey(dbName),
                    vipAddress.getNetmask(), 2, dbKey,
                    config.getOracleHome());
            m_ocr.setKeyValues(m_ocrTreeDef.getDBCluaInterfacesKey(dbName),
                    vipAddress.getInterfaces(), 2,
                    dbKey, config.getOracleHome());
        } else
            Trace.out("no vip address available");

        // Reached only if every write above succeeded. An exception before this point leaves the
        // log on dbKey unended.
        if (m_srvmRecover != null)
            m_srvmRecover.endLog(dbKey);
        Trace.out("OCRTreeHA.writeDatabaseConfiguration: returning");

    }

}
