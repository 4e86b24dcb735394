/*
 * Moves a database's OCR configuration from the 9.2 format to the format of the current Version,
 * under a new Oracle home. processCmdArgs must run first, because it sets the database name,
 * domain and new home that upgradeMain uses. upgradeDatabaseConfig reads the old configuration
 * into fields (domain, old home, spfile, instances, nodes), removes it, and creates the new one
 * with its instances, adding a cluster alias VIP address when the cluster supports it. Those
 * fields are shared with doCancel, which upgradeMain calls only after the old configuration has
 * been removed, to rebuild the 9.2 configuration from them.
 */
package oracle.ops.mgmt.database.config.upgrade;

import java.net.InetAddress;
import java.net.UnknownHostException;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.database.ParallelServerHA;
import oracle.ops.mgmt.database.config.DatabaseConfigConverter;
import oracle.ops.mgmt.has.ClusterAlias;
import oracle.ops.mgmt.has.ClusterAliasException;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.CmdLineParser;
import oracle.ops.util.MissingArgumentException;
import oracle.ops.util.ParamMissingArgumentException;
import oracle.ops.util.UnexpectedArgumentException;

/**
 * UpgradeDBConfig upgrades the OCR configuration of a database from the pre-10G (9.2) format
 * to the 10G format.
 */
public class UpgradeDBConfig
{

  // The list of arguments to CmdLineParser
  public static final String[] PARAMS = {"dbname", "orahome"};
  /**
   * No optional parameters are accepted; this array goes to CmdLineParser together with PARAMS.
   */
  public static final String[] OPTIONAL = {};
  private String m_dbName = null;
  /**
   * Set from the command line, then replaced by the domain stored in the old configuration.
   */
  private String m_dbDomain = null;
  private String m_gdbName = null;
  private String m_oldOracleHome = null;
  private String m_newOracleHome = null;
  private String m_spfileName = null;
  /**
   * Instances and nodes are paired by index: instance i is re-created on node i, both on upgrade
   * and on cancel.
   */
  private String[] m_instances = null;
  private String[] m_nodes = null;

  // flag to cancel the database configuration
  private boolean m_bEnableCancel = false;

  /**
   * Creates a VIP object.
   * 
   * @param node - nodename
   * @param oracleHome - the Oracle Home
   * @param ipAddress - hostname or IP address to convert
   * @return VIP - constructed VIP object, or null if no VIP address could be created
   * @throws VirtualIPException - for failure to create VIP
   */
  public VIP createVIP(String node, String oracleHome, String ipAddress) throws VirtualIPException
  {
    // Any VirtualIPException is traced here and replaced by a new one that carries only the
    // message.
    try
    {
      VIPAddress vipAddress = createVIPAddress(node, ipAddress);

      // If VIP address is null then return null.
      if (vipAddress == null)
      {
        return null;
      }

      // The VIP is keyed by node and Oracle home, and create registers the address under it.
      VIP vip = new VIP(node, oracleHome);
      vip.create(vipAddress);
      return vip;
    } catch (VirtualIPException vipe)
    {
      Trace.out(vipe);
      throw new VirtualIPException(vipe.getMessage());
    }
  }

  /**
   * Creates a VIPAddress object.
   * 
   * @param node - nodename
   * @param ipAddress - hostname or IP address to convert
   * @return - VIPAddress object
   */
  private VIPAddress createVIPAddress(String node, String ipAddress) throws VirtualIPException
  {
    Trace.out("Create VIPAddress object");
    VIPAddress vipAddress = new VIPAddress(node, ipAddress, "255.255.255.0", null);
    if (vipAddress != null)
    {
      Trace.out("getVIPAddress: node=" + node + " vipAddress=" + vipAddress);
    }
    return vipAddress;
  }


  /**
   * Method to cancel the upgrade operation.
   */
  private void doCancel()
  {
    Trace.out("Cancelling upgrade operation");

    // The default Version is the one upgradeDatabaseConfig writes, so this removes a new
    // configuration that was fully or partly created.
    Version ver = new Version();
    Trace.out("Deleting " + ver + " version of database repository from OCR");

    ParallelServer parallelServer = null;
    try
    {
      parallelServer = Cluster.getParallelServer(m_dbName, m_dbDomain, ver);
    } catch (ConfigurationException confige)
    {
      Trace.out("Failed to get parallelserver object for OCR");
      Trace.out(confige);
      // If the lookup fails, nothing is restored and the database is left without either
      // configuration.
      return;
    }
    // Null means no new configuration exists yet, so the code goes straight to rebuilding the old
    // one.
    if (parallelServer != null)
    {
      Trace.out("Deleting the database configuration");
      try
      {
        parallelServer.remove();
      } catch (DatabaseException confige)
      {
        Trace.out("Failed to delete the database configuration");
        Trace.out(confige);
        // A failed removal stops the cancel before the 9.2 configuration is recreated.
        return;
      }
    }
    Trace.out("SP File name = " + m_spfileName);
    // Rebuilds the 9.2 configuration with the old home and spfile captured before the removal.
    Version version = Version.get92Version();
    Trace.out("Creating database configuration of version:" + version);
    ParallelServer ha = null;
    try
    {
      ha = ParallelServer.init(m_dbName, m_dbDomain, version);
      ha.create(m_oldOracleHome, m_spfileName);
    } catch (ConfigurationException | DatabaseException confige)
    {
      Trace.out("Failed to create HA database: " + m_gdbName);
      Trace.out(confige);
      return;
    }
    Trace.out("Adding instances to the database : " + m_gdbName);
    try
    {
      for (int i = 0; i < m_instances.length; ++i)
      {
        Trace.out("Adding instance: " + m_instances[i] + " running on node: " + m_nodes[i]
            + " to OCR");
        ha.createInstance(m_instances[i], m_nodes[i]);
      }
    } catch (InstanceException instancee)
    {
      Trace.out("Failed to add instances to the database:" + m_gdbName);
      Trace.out(instancee);
      // Instances added before the failure stay in OCR.
      return;
    }
  }

  /**
   * Method to get VIP address of cluster alias for a give database.
   * 
   * @param gdbName - global database name
   * @throws VirtualIPException - for failure to get VIP address
   */

  public VIPAddress getDBCluaVIPAddr(String gdbName, String oracleHome) throws VirtualIPException
  {
    // Reuses an existing VIP named after the global database name; otherwise resolves the alias by
    // host lookup and creates a VIP for it.
    VIPAddress dbCluaAddr = null;
    VIP dbCluaVIP = null;
    String dbClua = null;

    try
    {
      dbCluaVIP = new VIP(gdbName, oracleHome);
      // An existing VIP is returned as it is, without any host lookup.
      if (dbCluaVIP.exists())
      {
        dbCluaAddr = dbCluaVIP.getVIPAddress();
        return dbCluaAddr;
      }
      dbClua = getDBClusterAlias(gdbName);
      // A null or empty alias means neither lookup in getDBClusterAlias succeeded; the upgrade is
      // then aborted before the old configuration is removed.
      if (dbClua != null && dbClua.length() != 0)
      {
        dbCluaVIP = createVIP(gdbName, oracleHome, dbClua);
        dbCluaAddr = dbCluaVIP.getVIPAddress();

      }
      else
      {
        throw new VirtualIPException("No Cluster Alias defined for database");
      }
    } catch (VirtualIPException nve)
    {
      Trace.out(nve);
      throw new VirtualIPException(nve.getMessage());
    }

    return dbCluaAddr;
  }

  /**
   * Method to get cluster alias of a give database
   * 
   * @param gdbName - global database name
   * @return dbClua - Gets the cluster alias for database
   * @throws VirtualIPException - for failure to resolve the cluster alias address
   */

  private String getDBClusterAlias(String gdbName) throws VirtualIPException
  {
    InetAddress address = null;
    String dbClua = null;
    String ipAddr = null;

    try
    {
      // For a lookup by name, getHostName returns the name as given, so on success dbClua equals
      // gdbName.
      address = InetAddress.getByName(gdbName);
      ipAddr = address.getHostAddress();
      dbClua = address.getHostName();
    } catch (UnknownHostException e)
    {
      String exceptMesg = e.getMessage();
      Trace.out("Failed to retrieve ip for gdbName=" + gdbName + "\n " + exceptMesg);
  
      // Retries with the part before the first dot, e.g. "orcl.dom" becomes "orcl".
      int indx = gdbName.indexOf(".");
      // A name without a dot gets no second try, and null is returned.
      if (indx != -1)
      {
        String dbName = gdbName.substring(0, indx);
        try
        {
          address = InetAddress.getByName(dbName);
          ipAddr = address.getHostAddress();
          dbClua = address.getHostName();
        } catch (UnknownHostException une)
        {
          exceptMesg = une.getMessage();
          Trace.out("Failed to retrieve ip for dbName=" + dbName + "\n " + exceptMesg);
        }
      }
    }

    // dbClua is still null here when both lookups failed.
    Trace.out("gdbName=" + gdbName + " dbClua=" + dbClua + " ipAddress=" + ipAddr);

    return dbClua;
  }

  /**
   * Parses the dbname and orahome parameters; each of the three parser exceptions becomes an
   * UpgradeException with the same message.
   */
  public void processCmdArgs(String[] args) throws UpgradeException
  {
    Trace.out("Processing command line arguments passed");
    // Flags are shared with DatabaseConfigConverter and use "-" as the prefix.
    CmdLineParser parser = new CmdLineParser("-", DatabaseConfigConverter.FLAGS, PARAMS, OPTIONAL);
    try
    {
      parser.parse(args);
    } catch (MissingArgumentException mae)
    {
      throw new UpgradeException(mae.getMessage());
    } catch (ParamMissingArgumentException pmaex)
    {
      throw new UpgradeException(pmaex.getMessage());
    } catch (UnexpectedArgumentException unaex)
    {
      throw new UpgradeException(unaex.getMessage());
    }

    // get the database name from command line arguments
    String dbName = parser.getParam("dbname");
    // Splits at the first dot, e.g. "orcl.a.b" gives name "orcl" and domain "a.b". A leading dot
    // (index 0) is not split, so ".x" is kept whole with a null domain.
    int indx = dbName.indexOf(".");
    if (indx > 0)
    {
      // User provided global database name so split
      // it to database name and domain
      m_dbName = dbName.substring(0, indx);
      m_dbDomain = dbName.substring(indx + 1);
    }
    else
    {
      m_dbName = dbName;
      m_dbDomain = null;
    }

    // get Oracle home of the database from command line
    m_newOracleHome = parser.getParam("orahome");

  }

  /**
   * Steps run in a fixed order: read the old configuration, resolve the alias VIP, remove the old
   * configuration, then create the new one and its instances.
   */
  private void upgradeDatabaseConfig() throws UpgradeException
  {
    Trace.out("downgradeDatabaseConfig: database = " + m_dbName);
    ParallelServer parallelServer = null;
    ParallelServerConfig pConfig = null;
    try
    {
      Version version = Version.get92Version();
      // Looks up the configuration in the 9.2 format only.
      parallelServer = Cluster.getParallelServer(m_dbName, m_dbDomain, version);
    } catch (ConfigurationException confige)
    {
      throw new UpgradeException(confige.getMessage());
    }
    if (parallelServer == null)
    {
      Trace.out("Couldn't get an handle to database object");
      // Returns without throwing, so upgradeMain takes its success path.
      return;
    }
    // Get the config object of the parallel server
    try
    {
      pConfig = parallelServer.getConfiguration();
    } catch (ConfigurationException e)
    {
      throw new UpgradeException(e.getMessage());
    }

    Trace.out("Getting database details....");
    // The stored domain overrides the one from the command line; e.g. "orcl" with domain "dom"
    // gives the global name "orcl.dom".
    m_dbDomain = pConfig.getDomain();
    m_gdbName = m_dbName;
    if (m_dbDomain != null)
    {
      m_gdbName = m_dbName + "." + m_dbDomain;
    }
    m_oldOracleHome = pConfig.getOracleHome();
    m_spfileName = pConfig.getSPFile();
    String[] instances = pConfig.enumerateInstances();
    // These copies are kept in fields so doCancel can rebuild the instances after the old
    // configuration is gone.
    m_instances = new String[instances.length];
    for (int i = 0; i < instances.length; ++i)
    {
      m_instances[i] = instances[i];
    }
    String[] nodes = pConfig.enumerateNodes();
    m_nodes = new String[nodes.length];
    for (int i = 0; i < nodes.length; ++i)
    {
      m_nodes[i] = nodes[i];
    }

    Trace.out("Upgrading database OCR configuration");
    VIPAddress dbCluaVIPAddr = null;
    try
    {
      ClusterAlias clua = new ClusterAlias();
      // The alias is resolved before anything is removed, so a failure here leaves the old
      // configuration intact and the cancel flag false.
      if (clua.isSupported())
      {
        Trace.out("Cluster Alias in  supported");
        // The VIP is created under the new Oracle home.
        dbCluaVIPAddr = getDBCluaVIPAddr(m_gdbName, m_newOracleHome);
      }
      else
      {
        Trace.out("Cluster Alias is not supported");
      }
    } catch (ClusterAliasException cluae)
    {
      Trace.out(cluae);
      throw new UpgradeException(cluae.getMessage());
    } catch (VirtualIPException vipe)
    {
      Trace.out(vipe);
      throw new UpgradeException(vipe.getMessage());
    }

    // Remove the old database configuration
    try
    {
      Trace.out("Removing pre-10gconfiguration of database:" + m_gdbName);
      parallelServer.remove();
      // From here on, any UpgradeException makes upgradeMain run doCancel.
      m_bEnableCancel = true;
    } catch (DatabaseException dae)
    {
      Trace.out("Failed to delete the database: " + m_gdbName);
      throw new UpgradeException(dae.getMessage());
    }

    // Check if configuration was deleted from OCR
    if (!Cluster.isParallelServerConfigured(m_dbName, m_dbDomain))
    {
      // These checks are only traced and do not stop the upgrade.
      Trace.out("Done deleting of " + m_gdbName + " from OCR.");
    }
    else
    {
      Trace.out("Database configuration deletion failed");
    }

    // Insert database detailes in OCR
    Trace.out("SP File name = " + m_spfileName);
    Trace.out("DBCLUA VIP Address = " + dbCluaVIPAddr);
    ParallelServerHA ha = null;
    // The default Version is the format of the new configuration; doCancel removes this same
    // version.
    Version version = new Version();
    try
    {
      // Without an alias VIP address the database has none.
      ha = (ParallelServerHA) ParallelServer.init(m_dbName, m_dbDomain, version);
      // dbCluaVIPAddr stays null when cluster alias is not supported.
      ha.create(m_newOracleHome, m_dbDomain, dbCluaVIPAddr, m_spfileName, null, null);
    } catch (ConfigurationException | DatabaseException confige)
    {
      Trace.out("Failed to create the 10g config for database: " + m_gdbName);
      throw new UpgradeException(confige.getMessage());
    }

    // Add instances
    try
    {
      for (int i = 0; i < m_instances.length; ++i)
      {
        Trace.out("Adding instance: " + m_instances[i] + " running on node: " + m_nodes[i]
            + " to OCR");
        ha.createInstance(m_instances[i], m_nodes[i]);
      }
    } catch (InstanceException instancee)
    {
      Trace.out("Failed to add instances to the database:" + m_gdbName);
      // Failing here triggers doCancel, which removes the partial new configuration and restores
      // the old one.
      throw new UpgradeException(instancee.getMessage());
    }

    // Chec if configuration is done
    if (Cluster.isParallelServerConfigured(m_dbName, m_dbDomain, version))
    {
      // The final check is only traced.
      Trace.out("Done creation of " + m_gdbName + " in OCR.");
    }
    else
    {
      Trace.out("Database configuration creation failed");
    }
  }

  /**
   * Never throws; success or failure shows only in the trace.
   */
  public void upgradeMain()
  {
    Trace.out("Inside upgradeMain");
    try
    {
      upgradeDatabaseConfig();
      Trace.out("database '" + m_dbName + "' is upgraded successfully");
    } catch (UpgradeException e)
    {
      Trace.out("failed to upgrade the database: " + m_dbName);
      Trace.out(e);
      // Cancel runs only after the old configuration was removed; earlier failures leave it
      // untouched.
      if (m_bEnableCancel)
      {
        Trace.out("Cancelling the upgrade operation");
        doCancel();
      }
    }

  }

}
