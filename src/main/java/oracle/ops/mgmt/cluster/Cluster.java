package oracle.ops.mgmt.cluster;

import java.util.Vector;

import oracle.ops.mgmt.command.LocalCommand;
import oracle.ops.mgmt.command.RemoteCommand;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.QueryCluster;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.operation.FileExistsTestOperation;
import oracle.ops.mgmt.operation.ListParallelServersOperation;
import oracle.ops.mgmt.operation.ListParallelServersResult;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.operation.ReloadListenerOperation;
import oracle.ops.mgmt.operation.ReloadListenerResult;
import oracle.ops.mgmt.rawdevice.OCR;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.rawdevice.OCRTree;
import oracle.ops.mgmt.rawdevice.OCRTreeDefinition;
import oracle.ops.mgmt.rawdevice.OCRTreeDefinitionHA;
import oracle.ops.mgmt.rawdevice.OCRTreeHA;
import oracle.ops.mgmt.rawdevice.RawDeviceException;
import oracle.ops.mgmt.rawdevice.RawDeviceResult;
import oracle.ops.mgmt.trace.Trace;

/** The Cluster class provides interfaces for Parallel Server/RAC. An
 * administrator may create, use, list or manage instances on a 
 * cluster database. Methods will use the currently active Cluster 
 * configuration version by default.
 */
public class Cluster
  implements Constants
{
  // Store the currently active Clusterware version for re-use.
  private static Version s_version = new Version();
  
  
  /** Unable to construct a Cluster */
  private Cluster()
  {
  }

  /** Create a cluster database. Checks that the active nodes can be
   *  obtained, then initializes a parallel server object for dbName
   *  and creates it in the given Oracle Home directory.
   *   
   *  @param dbName global database name
   *  @param oracleHome name of the Oracle Home directory
   * @return the parallel server object created
   * @throws ConfigurationException            
   */
  public static ParallelServer createParallelServer(String dbName, 
                                                    String oracleHome)
    throws ConfigurationException
  {
    try
    {
      // Called only to check that the active nodes can be read; the result is discarded. A failure
      // stops creation before any ParallelServer is initialized.
      GetActiveNodes.create();
    }
    catch(ClusterException e)
    {
      throw new ConfigurationException(e.getMessage());
    }
    ParallelServer ps = ParallelServer.init(dbName, s_version);
    try
    {
      ps.create(oracleHome);
    }
    catch (DatabaseException e)
    {
      throw new ConfigurationException(e.getMessage());
    }
    return ps;
  }

  /** Create a cluster database instance. Same as previous method
   *  with an addition parameter
   * 
   *  @param dbName name of database 
   *  @param ohome home directory for database
   *  @param instanceName name of instance
   * @throws ConfigurationException
   * @return ParallelServer object
   */
  public static ParallelServer createParallelServer(String dbName, 
                                                    String ohome, 
                                                    String instanceName)
    throws ConfigurationException
  {
    // s_version is a Version, so this resolves to the four-argument overload taking a Version, not
    // the one taking a node name.
    return createParallelServer(dbName, ohome, instanceName, s_version);
  }

  /** Create a cluster database instance.
   *   
   *  @param dbName name of database 
   *  @param ohome home directory for database
   *  @param instanceName name of instance
   *  @param nodeName name of node
   * @throws ConfigurationException
   * @return ParallelServer object
   */
  public static ParallelServer createParallelServer(String dbName, 
                                                    String ohome, 
                                                    String instanceName,
                                                    String nodeName) 
    throws ConfigurationException
  {
    // No VIP or device locations; the active version is used.
    return createParallelServer(dbName, ohome, instanceName, nodeName, 
                                null, null, null, null, s_version);
  }

  /** Create a cluster database instance.
   *   
   *  @param dbName name of database 
   *  @param ohome home directory for database
   *  @param instanceName name of instance
   *  @param nodeName name of node
   *  @param vip virtual IP address
   * @throws ConfigurationException
   * @return ParallelServer object
   */
  public static ParallelServer createParallelServer(String dbName, 
                                                    String ohome, 
                                                    String instanceName,
                                                    String nodeName, 
                                                    VIPAddress vip) 
    throws ConfigurationException
  {
    return createParallelServer(dbName, ohome, instanceName, nodeName, 
                                vip, null, null, null, s_version);
  }

  /** Create a cluster database instance.
   *   
   *  @param dbName name of database 
   *  @param oracleHome home directory for database
   *  @param instanceName name of instance
   *  @param nodeName name of node
   *  @param vip virtual IP address
   *  @param dataDeviceDir data device directory
   *  @param dataDeviceFile data device file
   *  @param logDeviceDir log device directory
   *  @param version
   * @throws ConfigurationException
   * @return ParallelServer object
   */
  public static ParallelServer createParallelServer(String dbName, 
                                                    String oracleHome, 
                                                    String instanceName,
                                                    String nodeName, 
                                                    VIPAddress vip, 
                                                    String dataDeviceDir, 
                                                    String dataDeviceFile, 
                                                    String logDeviceDir, 
                                                    Version version) 
    throws ConfigurationException
  {
    try
    {
      GetActiveNodes.create();
    }
    catch(ClusterException e)
    {
      throw new ConfigurationException(e.getMessage());
    }
    // The database is created in oracleHome with the VIP, then the instance on nodeName; the
    // configuration has no place for the device locations.
    ParallelServer ps = ParallelServer.init(dbName, version);
    try
    {
      ps.create(oracleHome, vip);
      ps.createInstance(instanceName, nodeName);
    }
    catch (DatabaseException e)
    {
      throw new ConfigurationException(e.getMessage());
    }
    catch (InstanceException e)
    {
      throw new ConfigurationException(e.getMessage());
    }
    return ps;
  }

  /** Create a cluster database instance.
   *   
   *  @param dbName name of database 
   *  @param ohome home directory for database
   *  @param instanceName name of instance
   *  @param nodeName name of node
   *  @param vip virtual IP address
   *  @param version
   *            @throws ConfigurationException
   *  @return ParallelServer object
   */
  public static ParallelServer createParallelServer(String dbName, 
                                                    String ohome, 
                                                    String instanceName,
                                                    String nodeName, 
                                                    VIPAddress vip,
                                                    Version version) 
    throws ConfigurationException
  {
    return createParallelServer(dbName, ohome, instanceName, nodeName, vip, 
                                null, null, null, version);
  }

  /** Create a cluster database instance, the instance on this node.
   *  
   * @throws ConfigurationException
   * @return ParallelServer object
   */
  public static ParallelServer createParallelServer(String dbName, 
                                                    String oracleHome, 
                                                    String instanceName,
                                                    Version version)
    throws ConfigurationException
  {
    String nodeName = null;
    try
    {
      nodeName = GetActiveNodes.create().getNodeName();
    }
    catch(ClusterException e)
    {
      throw new ConfigurationException(e.getMessage());
    }
    return createParallelServer(dbName, oracleHome, instanceName, nodeName,
                                null, null, null, null, version);
  }

  /** Create a cluster database instance.
   *  
   */
  public static ParallelServer createParallelServer(String dbName, 
                                                    String oracleHome, 
                                                    Version version)
    throws ConfigurationException
  {
    try
    {
      GetActiveNodes.create();
    }
    catch(ClusterException e)
    {
      throw new ConfigurationException(e.getMessage());
    }
    ParallelServer ps = ParallelServer.init(dbName, version);
    try
    {
      ps.create(oracleHome);
    }
    catch (DatabaseException e)
    {
      throw new ConfigurationException(e.getMessage());
    }
    return ps;
  }

  /**
   * Turn a node (i.e. network) name into a hostname
   * @param name the node (i.e. network) name
   * @throws ClusterException
   * @return the hostname of the host
   */
  public static String getHostName(String name) 
    throws ClusterException
  {
    ClusterException exc = null;

    String hostname = GetActiveNodes.getHostName(name);
    Trace.out("hostname = " + hostname);
    return hostname;
  }

  /** Get the current local node.
   * @return local node name
   * @throws ClusterException
   */
  public static String getLocalNode()
   throws ClusterException
  {
    return GetActiveNodes.create().getNodeName();
  }

  /** Retrieves the nodes available for Parallel Server creation. */
  public static String[] getNodes()
   throws ClusterException
  {
    return GetActiveNodes.create().getNodeList();
  }

  /** Get an existing parallel server object if found on the currently
   *  selected Oracle Home directory.
   *  @param dbName global database name
   * @throws ConfigurationException
   * @return ParallelServer object
   */
  public static ParallelServer getParallelServer(String dbName)
    throws ConfigurationException
  {
    try
    {
      // Any exception, not only ClusterException, becomes a ConfigurationException; the lookup
      // then uses a null Oracle Home.
      GetActiveNodes.create();
    }
    catch(Exception e)
    {
      throw new ConfigurationException(e.getMessage());
    }
    return getParallelServer(dbName, null, s_version);
  }

  /** Get an existing parallel server object for the specified Oracle 
   *  Home directory name.
   */
  public static ParallelServer getParallelServer(String dbName, 
                                                 String oracleHome)
    throws ConfigurationException
  {
    // Unlike the one-argument overload, this one does not check the active nodes first.
    return getParallelServer(dbName, oracleHome, s_version);
  }

  /** Get an existing parallel server object for the specified Oracle 
   *  Home directory name.
   *  
   *  @param dbName global database name
   *  @param oracleHome name of the Oracle Home directory
   *  @param version
   *  @throws ConfigurationException
   *  @return ParallelServer object
   */
  public static ParallelServer getParallelServer(String dbName, 
                                                 String oracleHome, 
                                                 Version version)
    throws ConfigurationException
  {
    // Returns null instead of throwing when the database is not configured for that home.
    if (isParallelServerConfigured(dbName, oracleHome, version))
      return ParallelServer.init(dbName, oracleHome, version);
    return null;
  }

  /** Return the current configuration version used by Clusterware */
  public static Version getVersion()
  { 
    // Shared static instance; every overload without a version argument uses it.
    return s_version;
  }

  /** Return the current configuration version used by Clusterware */
  public static String getVersionString()
  { 
    return s_version.toString();
  }

  /** Get whether Clusterware is configured to run in a cluster.
   *  
   *  @return true if a cluster; otherwise false
   */
  public static boolean isCluster()
  {
    try
    {
      // "localnode" names the local node, as in isShared. Any failure reads as "not a cluster", so
      // callers cannot tell the two apart.
      return isCluster("localnode", s_version);
    }
    catch(ClusterInfoException e)
    {
      Trace.out(e);
      return false;
    }
    catch(ClusterException e)
    {
      Trace.out(e);
      return false;
    }
  }

  /** Determine whether the specified node is configured to run in a cluster. 
   *  This method does NOT create a Cluster object to retrieve the cluster 
   *  configuration.
   *  @param nodeName name of the node to query
   *  @param version
   *  @return true if a cluster; otherwise false
   *  @throws ClusterInfoException
   *  @throws ClusterException
   */
  public static boolean isCluster(String nodeName, Version version)
    throws ClusterInfoException, ClusterException
  {
    // Order matters: a local-only node is never a cluster, and before 10i every other node is.
    // Only after both checks is the OCR local_only key read.
    if (ClusterInfo.isLocalOnly(nodeName, version))
      return false;
    if (Version.isPre10i(version))
      return true;
    try
    {
      OCRTreeHA tree = (OCRTreeHA)OCRTree.init(version, OCR.OCRJ_PROCR_DEFAULT_MT_LEVEL);
      String value = tree.getLocalOnlyKeyValue();
      // Only the value "false" returns true. A missing key or any other value raises the PRKC 1060
      // message with the node, the key name and the config location.
      if (value != null && value.equalsIgnoreCase("false"))
        return true;
      // select and init object
      SystemFactory sfactory = new SystemFactory();
      NativeSystem nativesystem = sfactory.CreateSystem();
      Object[] oo = new Object[]
        {
          nodeName,
          "local_only",
          nativesystem.getConfigLocation(version)
        };
      MessageBundle mb = MessageBundle.getMessageBundle("Prkc");
      String msg = mb.getMessage("1060", true, oo);
      throw new ClusterException(msg);
    }
    catch(OCRException e)
    {
      throw new ClusterException(e.getMessage(), e);
    }
  }
  
  /** Verify that the file exists on the given node
   * 
   * @param node string of the node name to run command on
   * @param file string of the absolute filename to check for existence
   * @throws ClusterException
   * @return true if file exists, false otherwise
   */
  public static boolean isExists(String node, String file)
    throws ClusterException
  {
    boolean successful = false;
    // A null node or file gives false without running any command.
    if (node == null | file == null )
    {
      Trace.out("Null passed as a parameter");
      return successful;
    }
    FileExistsTestOperation op = new FileExistsTestOperation(node, file);
    RemoteCommand rcmd = null;
    try
    {
      rcmd = new RemoteCommand(node, op);
    }
    catch(ClusterException e)
    {
      Trace.out("Couldnt create new remoteCommand");
      Trace.out(e);
      // Only the message is carried over; the original exception is traced, not chained.
      throw new ClusterException(e.getMessage());
    }
    rcmd.execute();
    OperationResult opr = null;
    try
    {
      opr = rcmd.getOperationResult();
    }
    catch (ClusterException e)
    {
      Trace.out("isExists: can't get result");
      Trace.out(e);
      throw new ClusterException(e.getMessage());
    }
    // Only status 0 counts as existing; any other status gives false.
    if (opr.getStatus() != 0)
    {
      Trace.out("isExists failed: " + opr.getStatus());
    }
    else
      successful = true;
    
    return successful;
  }

  /** Determine whether a parallel server exists in the current 
   *  Oracle Home directory.
   *  
   *  @param dbName global database name for clusterware operations
   *  @return true if parallel database instance found; otherwise false
   *  
   */
  public static boolean isParallelServerConfigured(String dbName) 
  {
    return isParallelServerConfigured(dbName, null);
  }

  /** Determine whether a parallel server exists in the specified
   *  Oracle Home directory.
   *  
   *  @param dbName global database name for clusterware operations
   *  @param oracleHome name of the Oracle Home directory
   *  @return true if parallel database instance found; otherwise false
   */
  public static boolean isParallelServerConfigured(String dbName, 
                                                   String oracleHome) 
  {
    return isParallelServerConfigured(dbName, oracleHome, s_version);
  }

  /** Determine whether a cluster database exists in a specified
   *  ORACLE_HOME directory.
   *  
   *  @param dbName global database name for clusterware operations
   *  @param oracleHome name of the Oracle Home directory
   *  @param version name of the version to use
   *  @return true if parallel database instance found; otherwise false
   */
  public static boolean isParallelServerConfigured(String dbName, 
                                                   String oracleHome, 
                                                   Version version)
  {
    try
    {
      OCRTree lOcrTree = OCRTree.init(version, OCR.OCRJ_PROCR_DEFAULT_MT_LEVEL);
      return lOcrTree.isDatabaseConfigured(dbName, oracleHome);
    }
    catch (OCRException ocre)
    {
      // An OCR failure is reported as "not configured".
      return false;
    }
  }

  
  /**
   * Static synchronized, so calls are serialized on the class. The call to the three-argument
   * overload re-enters the same lock.
   */
  public static synchronized boolean isShared (String pathname, 
                         String [] nodelist) throws SharedDeviceException
  {
  
    if(nodelist == null)
    {
      Trace.out("Cluster.isShared: nodeList passed is null");
      return false;
    }
    
    // Every listed node must be a cluster node, compared ignoring case; otherwise the result is
    // false.
    if(!verifyNodeList(nodelist))
    {
      Trace.out("Cluster.isShared: could not verify node list");
      return false;
    }
    // Must get the localname also
    String localName = null;
    try
    {
      localName = GetActiveNodes.create().getNodeName();
    }
    catch (ClusterException e)
    {
      // On failure localName stays null, and the node list is then passed on unchanged.
      Trace.out("Cluster.isShared: unable to get local node name");
    }

    return isShared(pathname, nodelist,localName); 
  }
  
  public static synchronized boolean isShared (String pathname, 
                         String [] nodelist, String localNode) 
                                   throws SharedDeviceException
  {
    NativeResult res = null;
    String[] nodes = null; // needs to be modified arg
    
    if(pathname == null)
    {
      Trace.out("Cluster.isShared: pathName passed is null");
      return false;
    }
    
    if(nodelist == null)
    {
      Trace.out("Cluster.isShared: nodeList passed is null");
      return false;
    }
    
    if(nodelist.length < 1)
    {
      Trace.out("Cluster.isShared: nodeList length is less than 1");
      return false;
    }

    // Works on a copy, so the caller's array is not altered.
    nodes = new String[nodelist.length];

    SystemFactory sfactory = new SystemFactory();
    NativeSystem nativesystem = sfactory.CreateSystem();

    // If the name of the local node is known, replace it in the node
    // list with "localnode"; otherwise pass the node list unchanged.
    if(localNode != null)
    {
      for (int i=0; i<nodelist.length; i++)
      {
        // Exact, case-sensitive match, unlike verifyNodeList, which ignores case. Every matching
        // entry is replaced.
        if (nodelist[i].compareTo(localNode) == 0)
        {
          nodes[i] = "localnode";
        }
        else
        {
          nodes[i] = nodelist[i];
        }
      }
    }
    else
    {
      System.arraycopy(nodelist, 0, nodes, 0, nodelist.length);
    }

    String result = nativesystem.isShared(pathname, nodes);

    res = new NativeResult(result);
    
    if (res.getStatus())
      return true;
    else
      return false; //  The file system must not be shared
  }

  /** Determine if Clusterware is running on a vendor cluster.
   */
  public static boolean isVendorCluster()
  {
    QueryCluster qc = new QueryCluster();
    return qc.isCluster();
  }

  /** Retrieve a list of all the ORACLE_HOME directories configured on the 
   *  local node.
   * 
   *  @param version
   *  @throws OCRException
   *  @return String array of directory names
   */
  public static synchronized String[] listOracleHomes(Version version) 
    throws OCRException
  {
    OCR lOcr = null;
    OCRTree lOcrTree = OCRTree.init(version, OCR.OCRJ_PROCR_DEFAULT_MT_LEVEL);
    return lOcrTree.listOracleHomes();
  }
  
  /** Retrieve a list of all the parallel server databases configured
   *  on the local node.
   *  @throws ConfigurationException
   *  @return String arrays of database names
   */
  public static String[] listParallelServers() 
    throws ConfigurationException
  {
    try
    {
      // Checked first, so a cluster failure becomes a ConfigurationException before the listing
      // runs.
      GetActiveNodes.create();
    }
    catch(Exception e)
    {
      throw new ConfigurationException(e.getMessage());
    }
    ListParallelServersOperation lpo = new ListParallelServersOperation(s_version);
    LocalCommand command = new LocalCommand(lpo);
    command.execute();
    OperationResult opr = null;
    opr = command.getOperationResult();
    // Any non-zero status raises the PRKR 1027 message; the numeric status is only traced.
    if (opr.getStatus() != 0)
    {
      Trace.out("Parallel Server list failed: " + opr.getStatus());
      MessageBundle mb = MessageBundle.getMessageBundle("Prkr");
      String msg = mb.getMessage("1027", true);
      throw new ConfigurationException(msg);
    }
    return ((ListParallelServersResult)opr).getResult();
  }

  /** Retrieve a list of all the parallel server databases configured
   *  in the specified ORACLE_HOME directory.
   */
  public static String[] listParallelServers(String oracleHome) 
    throws OCRException
  {
    return listParallelServers(oracleHome, s_version);
  }

  /** Retrieve a list of all the parallel server databases configured 
   * in  the specified ORACLE_HOME directory.
   *  @param oracleHome name of the Oracle Home directory
   *  @return String array of database names
   */
  public static String[] listParallelServers(String oracleHome, 
                                             Version version) 
  throws OCRException
  {
    OCRTreeDefinition pcwDef = null;
    OCR lOcr = null;
    String[] result = null;
    
    // A null home gives an empty array, as does a missing database root key, so the result is
    // never null.
    if(oracleHome == null)
      return new String[0];

    // The current version uses the HA tree definition
    if(version.equals(s_version))
    {
      // Only the currently active version uses the HA tree definition; every other version uses
      // the base definition. Both branches open OCR with the same argument.
      pcwDef = new OCRTreeDefinitionHA();
      Trace.out("listParallelServers : " + "Latest version. PCW installed" +
                " trying " + "DEFAULT MT level");
      try
      {
        lOcr = OCR.init(OCR.OCRJ_PROCR_DEFAULT_MT_LEVEL);
      }
      catch(OCRException e)
      {
        Trace.out("listParallelServers : " +  
                           "Fatal error in OCR init [" +
                            Integer.toString(e.getErrorCode()) + "]");
        throw e;
      }
    }
    else
    {
      pcwDef = new OCRTreeDefinition();
      Trace.out("listParallelServers : " + "9.2 version." );
      try
      {
        lOcr = OCR.init(OCR.OCRJ_PROCR_DEFAULT_MT_LEVEL);
      }
      catch(OCRException e)
      {
        Trace.out("listParallelServers : " +  "Error in OCR init");
        Trace.out("listParallelServers : " +  
                           "Fatal error in OCR init [" +
                            Integer.toString(e.getErrorCode()) + "]");
        throw e;
      }
    }
    if(lOcr.keyExists(pcwDef.getDBRootKey()))
    {
      // Search for all available database
      String[] dbList = lOcr.listSubKeys(pcwDef.getDBRootKey());

      Vector dbListVect = new Vector(dbList.length);
      String dbKeyVal;
      for(int lVIndex = 0; lVIndex < dbList.length; lVIndex++) 
      {
        Trace.out("Trying to find the Oracle Home name for key " + pcwDef.getDBOHomeKey(dbList[lVIndex]));
        // Databases with no Oracle Home entry are skipped, and the home match ignores case.
        String oHome = lOcr.getKeyValue(pcwDef.getDBOHomeKey(dbList[lVIndex]));
        Trace.out("Oracle Home Name found "  + oHome);
        
        // Check for oracle home entry
        if ( (oHome != null) && (oHome.equalsIgnoreCase(oracleHome)) )
        {
          // check if database key has a value
          dbKeyVal = lOcr.getKeyValue(pcwDef.getDBKey(dbList[lVIndex]));
          // The stored database key value is preferred; the subkey name is used when that value is
          // null or empty.
          Trace.out("dbList["+ lVIndex + "]: " +  dbList[lVIndex] + " dbKeyVal: " + dbKeyVal);

          // we have a key value so add that
          if ((dbKeyVal != null) && (dbKeyVal.length() >0))
          {
            // set the key val
            dbListVect.addElement(dbKeyVal);
          }
          else
          {
            // no key value so add the database name
            dbListVect.addElement(dbList[lVIndex]);
          }
        }
      }
      
      dbListVect.trimToSize();
      result = new String[dbListVect.size()];
      dbListVect.copyInto(result);
    }
    else
      result = new String[0];
    return result;
  }
 
  /** Reloads the network listeners for the current
   *  Oracle Home directory on all the nodes specified.
   *  @param nodelist List of nodes on which to reload listener
   *  @param oracleHome home directory for parallel database instance
   *  @param node name of the node that the error messages name
   *  @throws ClusterException
   *  @throws ListenerException
   *  @return true if the listener is reloaded on all the nodes.
   */
  public static boolean reloadListener( String[] nodelist, 
                      String oracleHome, String node) 
    throws ClusterException, ListenerException
  {
    StringBuffer errorMessage = new StringBuffer();
    RemoteCommand command[] = null;

    try
    {
      GetActiveNodes.create();
    }
    catch(ClusterException e)
    {
      Trace.out(e);
      throw e;
    }
    
    MessageBundle mb = MessageBundle.getMessageBundle("Prkp");
    
    command = new RemoteCommand[nodelist.length];
    
    try
    {
      for(int i=0; i<nodelist.length; i++)
      {
        // the listener of a node is named after it, as in nodeapps.Listener
        ReloadListenerOperation lro = new ReloadListenerOperation(
                        "LISTENER_" + nodelist[i].toUpperCase(), oracleHome);
      
        // Each operation runs with ORACLE_HOME set to the given home.
        String orahomepath = "ORACLE_HOME=" + oracleHome;

        String[] env = {orahomepath};
        lro.setEnvironment(env);
      
        command[i] = new RemoteCommand(nodelist[i], lro);
      }
    }
    catch (ClusterException e)
    {
      Trace.out("reloadListener: cannot create cmds for node " + node);
      Trace.out(e);
      // A creation failure aborts before anything is submitted.
      String msg = mb.getMessage("1043", true, new String[] {node});
      throw new ListenerException( msg, e.getMessage());
    }
 
    ClusterCmd ccmd = new ClusterCmd();
    try
    {
      // A submit failure is only traced. Results are still read below, and the first one that
      // cannot be read throws.
      ccmd.submit( command);
    }
    catch (ClusterException cle)
    {
      Trace.out("Could not submit reload listener commands:" + cle.getMessage());
    }

    boolean result = true;
    OperationResult opr = null;
    for (int i = 0; i < command.length; i++)
    {
      try
      {
        opr = command[i].getOperationResult();
      }
      catch (ClusterException e)
      {
        Trace.out("reloadListener: cannot get result");
        Trace.out(e);
        String msg = mb.getMessage("1043", true, new String[] {node});
        throw new ListenerException(msg, e.getMessage());
      }
      // Failures are collected as node:output lines, so one exception reports every node that
      // failed.
      if (((ReloadListenerResult)opr).getStatus() != 0)
      {
        result = false;
        errorMessage.append(nodelist[i] + ":" +
                            String.join(" ", ((ReloadListenerResult)opr).getOutput()) + "\n");
      }
    }
    if (result == false)
    {
      String msg = mb.getMessage("1043", true, new String[] {node});
      throw new ListenerException(msg, errorMessage.toString());
    }
    // Reached only when every node succeeded; any failure throws, so false is never returned.
    return true;
  }

  /** Check if the OCR repository exists. Test if OCR exists
   ** @return true if ocr exists
    */
  public static boolean repositoryExists()
  {
    boolean result = true;
    OCR lOcr;
    try
    {
      // Opening OCR is the test, and any exception means no repository. Returning from finally
      // also discards anything thrown in the try block.
      lOcr = OCR.init(OCR.OCRJ_PROCR_REBOOT_LEVEL);
    }
    catch (Exception e)
    {
      result = false;
    } 
    finally 
    {
      return result;
    }
  }

  /** 
    * Validate a raw Device to check if it is correctly set up.
    * 
    * @param rawDevice Name of the raw Device that needs to be validated
    *
    * @return          Result of the operation
    *                  True - if the rawDevice is found to be correctly set up
    * @exception RawDeviceException If the validation fails or the native
    *                  call reports an error.
    */

  public static boolean validateRawDevice(String rawDevice) 
    throws RawDeviceException
  {
    
    RawDeviceResult rDevRes = null;
    String rDevResult = null;
    
    SystemFactory sfactory = new SystemFactory();
    NativeSystem nativeSystem = sfactory.CreateSystem();

    // Call native C function
    try
    {
      // Native errors are rewrapped with their message only.
      rDevResult = nativeSystem.validateRawDevice(rawDevice);
    }
    catch (NativeException ne)
    {
      throw new RawDeviceException(ne.getMessage());
    }

    // Retrieve the status and the Error Message (if any)
    rDevRes = new RawDeviceResult(rDevResult);
    // The result is true or an exception: a false status throws with the native error message, so
    // false is never returned.
    boolean result = rDevRes.getStatus();
    String errMsg = "";
    if(!result)
    {
      errMsg = rDevRes.getErrorMessage();
      throw new RawDeviceException(errMsg);
    }
    return result;
  }

  /**
   * Checks that every entry names a cluster node, ignoring case, and an empty list passes.
   * Duplicates pass while the list is no longer than the cluster's: with nodes {a, b}, {a, a}
   * passes and {a, a, a} fails on length.
   */
  private static boolean verifyNodeList(String[] nodelist)
  {
    ClusterException exc = null;
    
    String[] nodes = null;
    try
    { 
      nodes = Cluster.getNodes();
    }
    catch(ClusterException ce)
    {
      Trace.out("Got exception " + ce + " while trying the get the node" +
                                                " names from the clusterware");
      // If the cluster nodes cannot be read, the list counts as unverified.
      return false;
    }
    Trace.out("Cluster Nodes:");
    for(int i = 0; i < nodes.length; i++)
      Trace.out(nodes[i]);
    for(int i = 0; i < nodelist.length; i++)
      Trace.out(nodelist[i]);

    if(nodelist.length > nodes.length)
       return false;
    else
    {
      boolean foundit = false;
      // Check to make sure all the nodes are in list
      for(int lI = 0; lI < nodelist.length; lI++)
      {
        //ignore case
        foundit = false;
        for(int j=0; j< nodes.length; j++)
        {
          if(nodes[j].equalsIgnoreCase(nodelist[lI]))
          {
            foundit = true;
          }
        }
        if(!foundit)
        {
          return false;
        }
      }
      // found all nodes in list
      return true;
    }
  }

}
