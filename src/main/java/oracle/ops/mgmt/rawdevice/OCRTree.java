/*
 * Stores and reads cluster database configuration as a tree of OCR keys: a database root key, one
 * key per database holding Oracle home, domain, SPFile and environment, and per-instance node and
 * environment keys. Key paths come from an OCRTreeDefinition and values go through an OCR handle.
 * Most operations take a cluster lock named "SRVM." plus an OCR key before their OCR work and
 * release it in a finally block; multi-key writes sit between SRVMRecover beginLog and endLog, and
 * reads call recover first. The two init methods cache one tree per Version and pick OCRTreeHA
 * when the version equals the default Version. The environment set and unset methods load the
 * whole configuration, merge name=value strings in memory, then write back only the environment
 * key.
 */
package oracle.ops.mgmt.rawdevice;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.VIPRangeConfiguration;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.database.ServiceComposite;
import oracle.ops.mgmt.has.ClusterLock;
import oracle.ops.mgmt.has.ClusterLockException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.NodeConfiguration;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.trace.Trace;

/** This class implements the content of the database storage tree defined by
  * an OCRTreeDefinition object.  It provides database, instance and
  * environment specific operations on the OCR, guarded by cluster locks.
  * <p>
  * Example usage:
  * <pre>
  *   // Create the OCRTree object
  *   OCRTree tree = OCRTree.init(version);
  *   // Get a List of all of the databases
  *   String[] dbList = tree.listDatabases();
  *   // Get the database information
  *   ParallelServerConfig psc = tree.getDatabaseConfiguration(dbList[0]);
  *   // Delete the database itself
  *   tree.removeDatabaseConfiguration(psc.getName());
  * </pre>
*/
public class OCRTree implements Constants, OCRKeyLiterals, RawDeviceConstants
{
  /** Internal OCR object used to access the database tree */
  protected OCR         m_ocr           = null;

  /**
   * Recovery log wrapped around multi-key writes and consulted before reads; it stays null when
   * the tree was built at OCR.OCRJ_PROCR_REBOOT_LEVEL, so methods that call it need a tree built
   * at another level.
   */
  protected SRVMRecover m_srvmRecover   = null;

  /**
   * Shared "Prkr" message bundle, assigned again by each constructed tree; it supplies the
   * localized text of the OCRExceptions thrown for missing databases, missing instances and empty
   * unsets.
   */
  protected static MessageBundle s_rawMsgBundle = null;

  /**
   * Builds the key path strings for databases, instances and their attributes; getTreeDefinition
   * returns it, and recover calls read it directly.
   */
  private OCRTreeDefinition  m_ocrTreeDef = null;

  /**
   * Cache of trees keyed by Version, filled only by the two init methods, so equal Version objects
   * share one tree and its OCR handle and cluster lock.
   */
  protected static Hashtable s_instanceTable = new Hashtable();

  /**
   * Cluster-wide lock whose names are "SRVM." followed by an OCR key: the database root key
   * serializes adding or removing databases, while one database key serializes changes inside that
   * database.
   */
  protected ClusterLock m_clusterLock;

  /**
   * Default Version; init compares the requested version with it to choose OCRTreeHA over this
   * class.
   */
  protected static Version s_version = new Version();

  /**
   * Used by init(Version) for versions other than the default one.
   */
  protected OCRTree(Version version)  throws OCRException
  {
    // The default level is not the reboot level, so this path always creates an SRVMRecover.
    this(version, OCR.OCRJ_PROCR_DEFAULT_MT_LEVEL);
  }

  /**
   * Opens the OCR at the given level, loads the message bundle, and creates the key definition,
   * recovery log and cluster lock in that order; a lock creation failure is rethrown as
   * OCRException with the lock's message.
   */
  protected OCRTree(Version version, int level) throws OCRException
  {
     Trace.out("calling OCR.init at level " + level);
     // The OCR handle must exist before SRVMRecover.init, which takes it as its argument.
     m_ocr = OCR.init(level);
     s_rawMsgBundle = MessageBundle.getMessageBundle("Prkr");
     m_ocrTreeDef = new OCRTreeDefinition();

     Trace.out("Initializing SRVMRecover");
     // SRVMRecover is created only when level is not 2; with level 2 m_srvmRecover stays null.
     if (level != OCR.OCRJ_PROCR_REBOOT_LEVEL)
     {
       m_srvmRecover = SRVMRecover.init(m_ocr);
     }
     Trace.out("Finished initializing SRVMRecover");

     try
     {
       m_clusterLock  = new ClusterLock();
     }
     catch(ClusterLockException e)
     {
       throw new OCRException(e.getMessage());
     }
  }

  /**
   * Locks the database root key rather than the database key, because a new database becomes a
   * child of the root. The configuration is written with clobber false, so no existing subkeys are
   * deleted first. If the release in finally throws, its OCRException replaces any exception from
   * the write.
   */
  public synchronized void addDatabaseConfiguration( ParallelServerConfig psc)
    throws OCRException
  {
    String dbName = psc.getName();
    String dbRootKey = getTreeDefinition().getDBRootKey();

    Trace.out("Adding database " + dbName);

    // get exclusive access to DB_Config root key
    Trace.out( "Acquiring exclusive CSS lock SRVM." + dbRootKey);
    try
    {
      m_clusterLock.acquire("SRVM." + dbRootKey);
    }
    catch( ClusterLockException e )
    {
      throw new OCRException( e.getMessage() );
    }

    try
    {
      writeDatabaseConfiguration(psc, false);
    }
    finally
    {
      Trace.out( "Releasing exclusive CSS lock SRVM." + dbRootKey);
      try
      {
        m_clusterLock.release("SRVM." + dbRootKey);
      }
      catch( ClusterLockException e )
      {
        throw new OCRException( e.getMessage() );
      }
    }
    Trace.out("returning from addDatabaseConfiguration");
  }

  /**
   * Records the instance's node and creates its environment key under the exclusive database lock,
   * with both writes between one beginLog and endLog pair. The method is not synchronized, so only
   * the cluster lock orders it against other callers.
   */
  public void addInstance(String dbName, String instName, String node)
    throws OCRException
  {
    String dbKey = getTreeDefinition().getDBKey(dbName);

    // get exclusive access to the Database
    try
    {
      m_clusterLock.acquire("SRVM." + dbKey);
    }
    catch( ClusterLockException e )
    {
      throw new OCRException( e.getMessage() );
    }

    try
    {
      m_srvmRecover.beginLog(dbKey, 11);

      String instanceKey = getTreeDefinition().getInstanceNodeKey(dbName, instName);
      m_ocr.setKeyValue(instanceKey, node, 2, dbKey, null);

      instanceKey = getTreeDefinition().getInstanceEnvKey(dbName, instName);
      m_ocr.createKey(instanceKey, 2, dbKey, null);
      // If either OCR call above throws, this endLog is skipped and control goes straight to the
      // lock release.
      m_srvmRecover.endLog(dbKey);
    }
    finally
    {
      Trace.out( "Releasing shared CSS lock SRVM." + dbKey);
      try
      {
        m_clusterLock.release("SRVM." + dbKey);
      }
      catch( ClusterLockException e )
      {
        throw new OCRException( e.getMessage() );
      }
    }
  }

  /**
   * Under a shared lock on the database key, runs recovery, checks that the database key exists
   * and has no version key, then reads instances, environment, domain and SPFile. The
   * ParallelServerConfig is built from those values after the lock is released, and the result is
   * traced before it is returned.
   */
  public synchronized ParallelServerConfig getDatabaseConfiguration(String dbName)
    throws OCRException
  {
    String dbKey = getTreeDefinition().getDBKey(dbName);
    String dbOracleHome;
    String dbDomain;
    String dbSPFile = null;
    String[] dbEnv;
    Vector dbInstances;
    Vector dbServices;
    VIPAddress vip = null;
    // Every configuration built here gets isDisabled true, services null and VIP null; none of
    // these is read from OCR by this class.
    boolean isDisabled = true;

    // get shared access to the Database
    Trace.out( "Acquiring shared CSS lock SRVM." + dbKey);
    try
    {
      m_clusterLock.acquireShared("SRVM." + dbKey);
    }
    catch( ClusterLockException e )
    {
      throw new OCRException( e.getMessage() );
    }

    try
    {
      // Recovery for this database runs under the shared lock before any of its keys is read.
      m_srvmRecover.recover(m_ocrTreeDef.getDBKey(dbName));

      // A missing database key raises message "1001" with the database name as its argument.
      if( !m_ocr.keyExists( dbKey) )
      {
        Trace.out(dbKey + " does not exist");
        Object[] args = {dbName};
        String message = s_rawMsgBundle.getMessage("1001", true, args);
        throw new OCRException(message);
      }
      else
      {
        Trace.out("found the db key " + dbKey);
      }

      dbOracleHome = m_ocr.getKeyValue(getTreeDefinition().getDBOHomeKey(dbName));

      // A database that has a version key is not read by this class: it is rejected with message
      // "1078", which gets the name and the Oracle home read just above. listOracleHomes skips
      // such databases the same way.
      if( m_ocr.keyExists(m_ocrTreeDef.getDBVersionKey(dbName)) )
      {
        Trace.out(dbKey + " incompatible version");
        Object[] args = {dbName, dbOracleHome};
        String message = s_rawMsgBundle.getMessage("1078", true, args);
        throw new OCRException(message);
      }

      // getDatabaseInstances is called while the shared cluster lock is held; it runs recover
      // again for the same database.
      dbInstances = getDatabaseInstances(dbName);
      dbServices = null;
      dbEnv = m_ocr.getKeyValues(getTreeDefinition().getDBEnvKey(dbName));
      dbDomain = m_ocr.getKeyValue(getTreeDefinition().getDBDomainKey(dbName));
      dbSPFile = m_ocr.getKeyValue(getTreeDefinition().getDBSPFileKey(dbName));
    }
    finally
    {
      Trace.out( "Releasing shared CSS lock SRVM." + dbKey);
      try
      {
        m_clusterLock.release("SRVM." + dbKey);
      }
      catch( ClusterLockException e )
      {
        throw new OCRException( e.getMessage() );
      }
    }

    ParallelServerConfig psc = new ParallelServerConfig(dbName, dbDomain, dbInstances, dbServices, vip, dbEnv, dbOracleHome, dbSPFile, isDisabled);
    printParallelServerConfig(psc);
    return(psc);
  }

  /**
   * Returns an empty Vector, not null, when the database has no instance parent key; otherwise one
   * Instance per subkey, with node and environment read from that instance's keys. It takes no
   * cluster lock itself; its caller getDatabaseConfiguration holds the shared database lock.
   */
  private synchronized Vector getDatabaseInstances(String dbName)
    throws OCRException
  {
    Vector instanceVector = new Vector();
    String instNode;
    String[] instEnv;
    String instKey;
    String[] rawInstNames;
    boolean isDisabled = true;
    String instByNameKey = getTreeDefinition().getDBInstanceKey(dbName);

    if(!m_ocr.keyExists(instByNameKey))
    {

      return(instanceVector);
    }

    m_srvmRecover.recover(m_ocrTreeDef.getDBKey(dbName));

    rawInstNames = m_ocr.listSubKeys(getTreeDefinition().getDBInstanceKey(dbName));

    for(int i = 0; i < rawInstNames.length; i++)
    {
      instKey =  getTreeDefinition().getDBInstanceNameKey(dbName, rawInstNames[i]);

      instNode = m_ocr.getKeyValue(getTreeDefinition().getInstanceNodeKey(dbName, rawInstNames[i]));

      instEnv = m_ocr.getKeyValues(getTreeDefinition().getInstanceEnvKey(dbName, rawInstNames[i]));

      // Each Instance is built with isDisabled true, matching the database-level default above.
      instanceVector.addElement(new Instance(rawInstNames[i], instNode,
                                             instEnv, isDisabled));
    }

    return(instanceVector);
  }

  private synchronized Vector getDatabaseServices( String dbName)
    throws OCRException
  {
    Trace.out("**WARNING** Running EMPTY OCRTree method");
    return( null);
  }

  public synchronized NodeConfiguration getNodeConfiguration(String name)
    throws OCRException
  {
    Trace.out("**WARNING** Running EMPTY OCRTree method");
    return( null);
  }

  public OCRTreeDefinition getTreeDefinition()
  {
     return(m_ocrTreeDef);
  }

  public synchronized VIPRangeConfiguration
  getVIPRangeConfiguration(String interfaceName) throws OCRException
  {
    Trace.out("**WARNING** Running EMPTY OCRTree method");
    return( null);
  }

  public synchronized VIPRangeConfiguration[] getVIPRangeConfigurations()
    throws OCRException
  {
    Trace.out("**WARNING** Running EMPTY OCRTree method");
    return( null );
  }

  /**
   * Returns the cached tree for this Version, creating it on first request. Being static
   * synchronized, two threads asking for the same new version cannot build two trees. Example: two
   * calls with equal versions return the same object, and the second one builds nothing.
   */
  public static synchronized OCRTree init(Version version)
    throws OCRException
  {
    Trace.out("in OCRTree.init" + ", version = " + version.toString());

    OCRTree otree = null;

    otree = (OCRTree)s_instanceTable.get(version);

    if(otree == null)
    {
      if( version.equals(s_version) )
      {
        otree = new OCRTreeHA(version);
      }
      else
      {
        otree =  new OCRTree(version);
      }

      // The tree is cached only after construction succeeds; if a constructor throws, nothing is
      // stored and the next call tries again.
      s_instanceTable.put(version, otree);
    }

    return(otree);
  }

  /**
   * Same selection and caching as init(Version), but the level reaches the constructor that opens
   * the OCR.
   */
  public static synchronized OCRTree init(Version version, int level)
    throws OCRException
  {
    Trace.out("calling OCRTree.init");

    OCRTree otree = null;

    // A cached instance is returned whatever level is passed, so the level only takes effect on
    // the first call for a given Version.
    otree = (OCRTree)s_instanceTable.get(version);

    if(otree == null)
    {
      if( version.equals(s_version) )
      {
        otree = new OCRTreeHA(version, level);
      }
      else
      {
        otree =  new OCRTree(version, level);
      }

      s_instanceTable.put(version, otree);
    }

    return(otree);
  }

  /**
   * Under a shared root lock, returns true when the database key exists and either no domain is
   * given or the stored domain matches ignoring case. Example: stored "example.com" with
   * domainName "EXAMPLE.COM" gives true, with "other.com" gives false. It also returns true when
   * only the base definition's database key exists. The outer catch rethrows the same OCRException
   * unchanged.
   */
  public boolean isDatabaseConfigured(String dbn, String domainName)
    throws OCRException
  {
     try
     {

     boolean isConfigured = false;
     // ott is a plain OCRTreeDefinition, independent of what getTreeDefinition returns, so the
     // fallback below checks the base definition's key path.
     OCRTreeDefinition ott=new OCRTreeDefinition();

// top-level database root name
     String dbRootKey = getTreeDefinition().getDBRootKey();

// get shared access to top-level root key
     Trace.out( "Acquiring shared CSS lock SRVM." + dbRootKey);
     try
     {
       m_clusterLock.acquireShared("SRVM." + dbRootKey);
     }
     catch( ClusterLockException e )
     {
       throw new OCRException( e.getMessage() );
     }

     try
     {
       m_srvmRecover.recover(m_ocrTreeDef.getDBKey(dbn));

// check whether the database is present
       if (m_ocr.keyExists(getTreeDefinition().getDBKey(dbn)))
       {
// check whether the domain name matches, if given
         if (domainName == null)
         {
           isConfigured = true;
         }
         else if (domainName.equalsIgnoreCase(m_ocr.getKeyValue(
                                        getTreeDefinition().getDBDomainKey(dbn))))
         {
           isConfigured = true;
         }
         else
         {
           isConfigured = false;
         }
       }
// is the database present as an incompatible database?
       else if (m_ocr.keyExists(ott.getDBKey(dbn)))
       {
         isConfigured = true;
       }
       else
       {
         isConfigured = false;
       }
     }
     finally
     {
       Trace.out( "Releasing shared CSS lock SRVM." + dbRootKey);
       try
       {
         m_clusterLock.release("SRVM." + dbRootKey);
       }
       catch( ClusterLockException e )
       {
         throw new OCRException( e.getMessage() );
       }
     }

     return(isConfigured);
   }
   catch(OCRException e)
   {
     throw e;
   }
  }

  /**
   * Under a shared root lock, returns the names of the root's subkeys, or null (not an empty
   * array) when the root key does not exist. The return inside try still runs the finally release.
   */
  public synchronized String[] listDatabases() throws OCRException
  {
     try
     {

// top-level database root name
     String dbRootKey = getTreeDefinition().getDBRootKey();

// get shared access to top-level root key
     Trace.out( "Acquiring shared CSS lock SRVM." + dbRootKey);
     try
     {
       m_clusterLock.acquireShared("SRVM." + dbRootKey);
     }
     catch( ClusterLockException e )
     {
       throw new OCRException( e.getMessage() );
     }

     try
     {
// check whether the database root is present
       if ( m_ocr.keyExists( getTreeDefinition().getDBRootKey() ) )
         return(m_ocr.listSubKeys( getTreeDefinition().getDBRootKey() ));
       else
         return( null );
     }
     finally
     {
// release shared access to top-level root key
       Trace.out( "Releasing shared CSS lock SRVM." + dbRootKey);
       try
       {
         m_clusterLock.release("SRVM." + dbRootKey);
       }
       catch( ClusterLockException e )
       {
         throw new OCRException( e.getMessage() );
       }
     }
   }
   catch(OCRException e)
   {
     throw e;
   }
  }

  public synchronized String[] listNodes() throws OCRException
  {
    Trace.out("**WARNING** Running EMPTY OCRTree method");
    return( null );
  }


  /**
   * Get the Oracle Homes list of all of the database in the cluster.
   *
   */
   public synchronized String[] listOracleHomes() throws OCRException
   {
     String[] homeArray = null;

     String[] dbList = listDatabases();

     if (dbList != null)
     {
        String dbRootKey = getTreeDefinition().getDBRootKey();
// get shared access to top-level root key
        Trace.out( "Acquiring shared CSS lock SRVM." + dbRootKey);
        try
        {
          m_clusterLock.acquireShared("SRVM." + dbRootKey);
        }
        catch( ClusterLockException e )
        {
          throw new OCRException( e.getMessage() );
        }
// Need this vector because we need to check the oracle home of every database.
        Vector homeVector = new Vector(0);

        String homeTmp = null;
        try
        {

        for (int i =0; i < dbList.length ; i++)
        {
          homeTmp = m_ocr.getKeyValue(getTreeDefinition().getDBOHomeKey(dbList[i]));

          if (homeTmp != null)
          {
            String version = m_ocr.getKeyValue(getTreeDefinition().getDBVersionKey(dbList[i]));
           Trace.out( "non-HA dbVER = "+version );
           // A null version value is the only case kept; any version key value excludes that
           // database.
           if( version == null )
              homeVector.addElement(homeTmp);
          }


        }

        if (homeVector.size() > 0)
        {
          homeArray = new String[homeVector.size()];
          homeVector.copyInto(homeArray);
        }
      }
      finally
      {
// release shared access to top-level root key
       Trace.out( "Releasing shared CSS lock SRVM." + dbRootKey);
       try
       {
         m_clusterLock.release("SRVM." + dbRootKey);
       }
       catch( ClusterLockException e )
       {
         throw new OCRException( e.getMessage() );
       }
     }
      }
       return(homeArray);
   }


  /**
   * Overwrites the instance's node value under the exclusive database lock. This single write is
   * not wrapped in beginLog and endLog.
   */
  public void moveInstance(String dbName, String instName, String node)
    throws OCRException
  {
    String dbKey = getTreeDefinition().getDBKey(dbName);

    // get exclusive access to the Database
    try
    {
      m_clusterLock.acquire("SRVM." + dbKey);
    }
    catch( ClusterLockException e )
    {
      throw new OCRException( e.getMessage() );
    }

    try
    {
      String instanceKey = getTreeDefinition().getInstanceNodeKey(dbName, instName);
      m_ocr.setKeyValue(instanceKey, node, 2, dbKey, null);
    }
    finally
    {
      Trace.out( "Releasing shared CSS lock SRVM." + dbKey);
      try
      {
        m_clusterLock.release("SRVM." + dbKey);
      }
      catch( ClusterLockException e )
      {
        throw new OCRException( e.getMessage() );
      }
    }
  }

  /**
   * Writes only trace output; it reads the configuration and changes nothing in OCR.
   */
  protected synchronized void printParallelServerConfig(ParallelServerConfig psc)
  {
     String name = psc.getName();
     Trace.out("Printing content of database name=" + name);

     Trace.out("domain=" + psc.getDomain());
     Trace.out("oraclehome=" + psc.getOracleHome());
     Trace.out("spfile=" + psc.getSPFile());
     Trace.out("enabled=" + psc.isEnabled());

     String[] oraEnvs;
     oraEnvs = psc.getEnvironment();
     if (oraEnvs != null)
     {
       for (int i=0; i<oraEnvs.length; i++)
       {
         Trace.out("envs: " + oraEnvs[i]);
       }
     }

     Trace.out("Finishing printing content of database name=" + name);
  }

  /**
   * Deletes the database key recursively under the exclusive root lock, inside a recovery log
   * entry for the database key.
   */
  public void removeDBConfiguration(String dbn) throws OCRException
  {
    String dbRootKey = getTreeDefinition().getDBRootKey();
    String dbKey = getTreeDefinition().getDBKey(dbn);

    // get exclusive access to DB_Config root key
    try
    {
      m_clusterLock.acquire("SRVM." + dbRootKey);
    }
    catch( ClusterLockException e )
    {
      throw new OCRException( e.getMessage() );
    }

    try
    {
      m_srvmRecover.beginLog(dbKey, 11);
      m_ocr.deleteKey( dbKey, true );
      m_srvmRecover.endLog(dbKey);
    }
    finally
    {
      Trace.out( "Releasing shared CSS lock SRVM." + dbRootKey);
      try
      {
        m_clusterLock.release("SRVM." + dbRootKey);
      }
      catch( ClusterLockException e )
      {
        throw new OCRException( e.getMessage() );
      }
    }
  }

  /**
   * Public entry point that always locks and logs by passing doLock true.
   */
  public synchronized void removeDatabaseConfiguration(String dbn)
    throws OCRException
  {
    removeDatabaseConfiguration(dbn, true);
  }



   /**
    * With doLock false neither the root lock nor the recovery log is used, and only the recursive
    * delete of the database key runs.
    */
   protected synchronized void removeDatabaseConfiguration(String dbn, boolean doLock)
    throws OCRException
  {
     String dbKey = getTreeDefinition().getDBKey(dbn);
     String dbRootKey = getTreeDefinition().getDBRootKey();

     Trace.out("in removeDatabaseConfiguration");

     if (doLock)
     {
        // get exclusive access to DB_Config root key
       Trace.out( "Acquiring exclusive CSS lock " + dbRootKey);
       try
       {
         m_clusterLock.acquire("SRVM." + dbRootKey);
       }
       catch( ClusterLockException e )
       {
         throw new OCRException( e.getMessage() );
       }
     }

     try
     {
       if (doLock)
       {
         m_srvmRecover.beginLog(dbKey, 7);
       }
       Trace.out("deleting db key " + dbKey);
         m_ocr.deleteKey(dbKey, true);
       if (doLock)
       {
         m_srvmRecover.endLog(dbKey);
       }
        }
        finally
        {
            if (doLock)
            {
               Trace.out( "Releasing exclusive CSS lock SRVM." + dbRootKey);
               try
               {
                  m_clusterLock.release("SRVM." + dbRootKey);
               }
               catch( ClusterLockException e )
               {
                  throw new OCRException( e.getMessage() );
               }
            }
        }
  }

  public void removeDatabaseService(ParallelServerConfig psc,
                       ServiceComposite service)  throws OCRException
  {
  }

  /**
   * Deletes the instance's key recursively under the exclusive database lock.
   */
  public void removeInstance(String dbName, String instName)
    throws OCRException
  {
    String dbKey = getTreeDefinition().getDBKey(dbName);

    // get exclusive access to the Database
    try
    {
      m_clusterLock.acquire("SRVM." + dbKey);
    }
    catch( ClusterLockException e )
    {
      throw new OCRException( e.getMessage() );
    }

    try
    {
      m_srvmRecover.beginLog(getTreeDefinition().getDBInstanceNameKey(dbName, instName), 11);
      m_ocr.deleteKey( getTreeDefinition().getDBInstanceNameKey(dbName, instName), true );
      m_srvmRecover.endLog(dbKey);
    }
    finally
    {
      Trace.out( "Releasing shared CSS lock SRVM." + dbKey);
      try
      {
        m_clusterLock.release("SRVM." + dbKey);
      }
      catch( ClusterLockException e )
      {
        throw new OCRException( e.getMessage() );
      }
    }
  }

  public synchronized void removeNodeConfiguration(String node, boolean clobber)
    throws OCRException
  {
    Trace.out("**WARNING** Running EMPTY OCRTree method");
    return;
  }

  public synchronized void removeVIPRangeConfiguration( boolean clobber)
    throws OCRException
  {
    Trace.out("**WARNING** Running EMPTY OCRTree method");
    return;
  }

  /**
   * Renames by copying the old instance subtree to the new name, adjusting the copied value, and
   * only then deleting the old key, so a failed copy leaves the old instance in place. Example:
   * renaming "inst1" to "inst3" copies inst1's keys under inst3, sets inst3's value to "inst3" if
   * it held a non-empty name, then removes inst1.
   */
  public void renameInstance(String dbName, String oldInstName, String newInstName)
    throws OCRException
  {
    String dbKey = getTreeDefinition().getDBKey(dbName);

    // get exclusive access to the Database
    try
    {
      m_clusterLock.acquire("SRVM." + dbKey);
    }
    catch( ClusterLockException e )
    {
      throw new OCRException( e.getMessage() );
    }

    try
    {
      m_srvmRecover.beginLog(getTreeDefinition().getDBInstanceNameKey(dbName, oldInstName), 11);
      m_ocr.copyRecurse(getTreeDefinition().getDBInstanceNameKey(dbName, oldInstName), getTreeDefinition().getDBInstanceNameKey(dbName, newInstName), 2);
      // where the instance key holds the instance's name (the current format), it holds the new one
      String name = m_ocr.getKeyValue(getTreeDefinition().getDBInstanceNameKey(dbName, newInstName));
      if (name != null && name.length() > 0)
        m_ocr.setKeyValue(getTreeDefinition().getDBInstanceNameKey(dbName, newInstName), newInstName, 2, dbKey, null);
      m_ocr.deleteKey( getTreeDefinition().getDBInstanceNameKey(dbName, oldInstName), true );
      m_srvmRecover.endLog(dbKey);
    }
    finally
    {
      Trace.out( "Releasing shared CSS lock SRVM." + dbKey);
      try
      {
        m_clusterLock.release("SRVM." + dbKey);
      }
      catch( ClusterLockException e )
      {
        throw new OCRException( e.getMessage() );
      }
    }
  }

  public void setDBEnableDisable(String dbn, ParallelServerConfig psc)
    throws OCRException
  {
  }

  /**
   * Replaces the stored database environment with the whole array held by psc, under the exclusive
   * database lock; it does not merge and is not logged.
   */
  private void setDBEnvironment( String dbn, ParallelServerConfig psc)
    throws OCRException
  {
    String dbKey = getTreeDefinition().getDBKey(dbn);

    // get exclusive access to the Database
    try
    {
      m_clusterLock.acquire("SRVM." + dbKey);
    }
    catch( ClusterLockException e )
    {
      throw new OCRException( e.getMessage() );
    }

    try
    {
      String envKey = getTreeDefinition().getDBEnvKey(dbn);
      m_ocr.setKeyValues( envKey, psc.getEnvironment(), 2, dbKey, null );
    }
    finally
    {
      Trace.out( "Releasing shared CSS lock SRVM." + dbKey);
      try
      {
        m_clusterLock.release("SRVM." + dbKey);
      }
      catch( ClusterLockException e )
      {
        throw new OCRException( e.getMessage() );
      }
    }
  }

  /**
   * Merges name=value pairs into the stored database environment. Each stored entry's first token
   * before '=' is compared with envNames; a match becomes NAME=newValue, other entries are kept,
   * and unmatched names are appended. Example: stored ["A=1","B=2"], names ["B","C"], values
   * ["9","3"] gives ["A=1","B=9","C=3"]. envNames must be non-null since its length sizes
   * envSetInPSC, and envVals is read by the same index.
   */
  public void setDBEnvironment(String dbn, String[] envNames,
                               String[] envVals) throws OCRException
  {
     if(envNames != null)
     {
       for(int i = 0; i < envNames.length; i++)
       {
         Trace.out("env[" + i + "]: " + envNames[i] + "=" + envVals[i]);
       }
     }

     ParallelServerConfig psc = this.getDatabaseConfiguration(dbn);

     if (psc == null)
     {
       Object[] args = {dbn};
       String message = s_rawMsgBundle.getMessage("1001", true, args);
       throw new OCRException(message);
     }
     String[] oraEnv = psc.getEnvironment();
     boolean[] envSetInPSC = new boolean[envNames.length];
     Vector envVector = new Vector();
     if(oraEnv != null)
     {
       Trace.out("setEnv: oraEnv length=" +  oraEnv.length);
       for(int i = 0; i < oraEnv.length; i++)
       {
         // StringTokenizer skips empty tokens, so an entry with no token, such as an empty string,
         // is dropped from the rewritten list.
         StringTokenizer nameValPair = new StringTokenizer(oraEnv[i], "=");
         if (nameValPair != null)
         {
           if (nameValPair.hasMoreTokens())
           {
             String existingName = nameValPair.nextToken();
             for (int j=0; j<envNames.length; j++)
             {
               // The first matching name wins because of the break; with names ["B","B"] and
               // values ["1","2"], the stored B becomes B=1 and B=2 is appended at the end because
               // envSetInPSC[1] stays false.
               if (envNames[j].compareTo(existingName) == 0)
               {
                 oraEnv[i] = existingName + "=" + envVals[j];
                 Trace.out("setEnv: oraEnv[" + i + "] =" + oraEnv[i]);
                 envSetInPSC[j] = true;
                 break;
               }
             }
             envVector.addElement(oraEnv[i]);
           }
         }
       }
     }
// fill in any envNames that haven't been replaced
     for (int i= 0; i<envNames.length; i++)
     {
       if (!envSetInPSC[i])
       {
         envVector.addElement(envNames[i] + "=" + envVals[i]);
       }
     }
     envVector.trimToSize();
     String[] newEnv = new String[envVector.size()];
     for(int i = 0; i < envVector.size(); i++)
     {
       newEnv[i] = (String)(envVector.elementAt(i));
     }

     // The read above and this write run under separate lock periods: getDatabaseConfiguration
     // releases its shared lock before the private setter takes the exclusive one.
     psc.setEnvironment(newEnv);
     this.setDBEnvironment(dbn, psc);
  }

  /**
   * Locks only this database's key, then rewrites it with clobber true, so all existing subkeys
   * are deleted before the new values are written.
   */
  public synchronized void setDatabaseConfiguration(ParallelServerConfig psc)
    throws OCRException
  {
    String dbn = psc.getName();
    String dbKey = getTreeDefinition().getDBKey(dbn);

    Trace.out(getClass().getName()+".setDatabaseConfiguration: Came in for "
              + dbKey);

    // get exclusive access to database root key
    Trace.out( "Acquiring exclusive CSS lock SRVM." + dbKey);
    try
    {
      m_clusterLock.acquire( "SRVM." + dbKey );
    }
    catch( ClusterLockException e )
    {
      throw new OCRException( e.getMessage() );
    }

    try
    {
      writeDatabaseConfiguration(psc, true);
    }
    finally
    {
      Trace.out( "Releasing exclusive CSS lock SRVM." + dbKey);
      try
      {
        m_clusterLock.release( "SRVM." + dbKey );
      }
      catch( ClusterLockException le )
      {
        throw new OCRException( le.getMessage() );
      }
    }
  }

  /**
   * Writes node and environment keys only for instances in the list; it deletes nothing. Instances
   * dropped from the list disappear only when writeDatabaseConfiguration ran with clobber true,
   * and remain after an add with clobber false.
   */
  protected synchronized void setDatabaseInstances(ParallelServerConfig psc)
    throws OCRException
  {
    String dbn = psc.getName();
    String dbKey = getTreeDefinition().getDBKey(dbn);

    m_ocr.setOracleGrpName(psc.getOracleHome());


    Instance instance;
    String instanceName;
    String instanceNode;
    String[] instanceEnv;
    String instanceNodeKey;
    String instanceEnvKey;

    Vector instanceList = psc.getInstances();

    for(int i = 0; i < instanceList.size(); i++)
    {
      instance = (Instance)instanceList.elementAt(i);
      instanceName = instance.getName();

      instanceNodeKey = getTreeDefinition().getInstanceNodeKey(dbn, instanceName);
      instanceNode = instance.getNode();
      m_ocr.setKeyValue(instanceNodeKey, instanceNode, 2, dbKey, null);

      instanceEnvKey = getTreeDefinition().getInstanceEnvKey(dbn, instanceName);
      instanceEnv = instance.getEnv();
      m_ocr.setKeyValues( instanceEnvKey, instanceEnv, 2, dbKey, null );

    }
  }

  public void setDatabaseService(ParallelServerConfig psc,
                       ServiceComposite service, boolean clobber)
    throws OCRException
  {

  }

  protected synchronized void setDatabaseServices(ParallelServerConfig psc)
    throws OCRException
  {
    Trace.out("**WARNING** Running EMPTY OCRTree method");
  }

  // Not implemented here; does nothing.
  public void setInstanceEnableDisable(String dbName, String instName,
                                       Instance instance)
    throws OCRException
  {
  }

  /**
   * Replaces one instance's stored environment with instance.getEnv() under the exclusive database
   * lock, without merging or logging.
   */
  private void setInstanceEnvironment( String dbn, String instName, Instance instance)
    throws OCRException
  {
    String dbKey = getTreeDefinition().getDBKey(dbn);

    // get exclusive access to the Database
    try
    {
      m_clusterLock.acquire("SRVM." + dbKey);
    }
    catch( ClusterLockException e )
    {
      throw new OCRException( e.getMessage() );
    }

    try
    {
      String instanceEnvKey = getTreeDefinition().getInstanceEnvKey(dbn, instName);
      m_ocr.setKeyValues( instanceEnvKey, instance.getEnv(), 2, dbKey, null );
    }
    finally
    {
      Trace.out( "Releasing shared CSS lock SRVM." + dbKey);
      try
      {
        m_clusterLock.release("SRVM." + dbKey);
      }
      catch( ClusterLockException e )
      {
        throw new OCRException( e.getMessage() );
      }
    }
  }

  /**
   * Same merge as the database-level setDBEnvironment, applied to one instance's environment. An
   * instance missing from the configuration raises message "1003" with the instance and database
   * names. Only the environment key is written back; psc.setInstance changes the in-memory copy
   * alone.
   */
  public void setInstanceEnvironment(String dbn, String instName,
                                String[] envNames, String[] envVals)
                                throws OCRException
  {
     if(envNames != null)
     {
       for(int i = 0; i < envNames.length; i++)
       {
         Trace.out("env[" + i + "]: " + envNames[i] + "=" + envVals[i]);
       }
     }

     ParallelServerConfig psc = this.getDatabaseConfiguration(dbn);
     if (psc == null)
     {
       Object[] args = {dbn};
       String message = s_rawMsgBundle.getMessage("1001", true, args);
       throw new OCRException(message);
     }
     Instance instance = psc.getInstance(instName);
     if (instance == null)
     {
       Object[] args = {instName, dbn};
       String message = s_rawMsgBundle.getMessage("1003", true, args);
       throw new OCRException(message);
     }
     String[] instEnv = instance.getEnv();
     boolean[] envSetInPSC = new boolean[envNames.length];
     Vector envVector = new Vector();
     if(instEnv != null)
     {
       Trace.out("setEnv: instEnv length=" +  instEnv.length);
       for(int i = 0; i < instEnv.length; i++)
       {
         Trace.out("setEnv: instEnv[" + i + "] = " + instEnv[i]);
         StringTokenizer nameValPair = new StringTokenizer(instEnv[i], "=");
         if (nameValPair != null)
         {
           if (nameValPair.hasMoreTokens())
           {
             String environName = nameValPair.nextToken();
             Trace.out("setEnv: environName = " + environName);
             for (int j=0; j<envNames.length; j++)
             {
               if (envNames[j].compareTo(environName) == 0)
               {
                 instEnv[i] = environName + "=" + envVals[j];
                 Trace.out("setEnv: instEnv[" + i + "] =" + instEnv[i]);
                 envSetInPSC[j] = true;
                 break;
               }
             }
             envVector.addElement(instEnv[i]);
             Trace.out("setEnv: instEnv[" + i + "] =" + instEnv[i]);
           }
         }
       }
     }

     for (int i=0; i<envNames.length; i++)
     {
       if (!envSetInPSC[i])
       {
         envVector.addElement(envNames[i] + "=" + envVals[i]);
       }
     }
     envVector.trimToSize();
     String[] newEnv = new String[envVector.size()];
     for (int i=0; i<envVector.size(); i++)
     {
       newEnv[i] = (String)(envVector.elementAt(i));
     }
     instance.setEnv(newEnv);
     psc.setInstance(instance);
     this.setInstanceEnvironment(dbn, instName, instance);
  }

  public synchronized void setNodeConfiguration(NodeConfiguration config)
    throws OCRException
  {
    Trace.out("**WARNING** Running EMPTY OCRTree method");
  }

  public synchronized void setVIPRangeConfiguration(VIPRangeConfiguration vipRangeConfiguration)
    throws OCRException
  {
    Trace.out("**WARNING** Running EMPTY OCRTree method");
  }

  public synchronized void setVIPRangeConfigurations(VIPRangeConfiguration[] vipRangeConfigurations)
    throws OCRException
  {
    Trace.out("**WARNING** Running EMPTY OCRTree method");
  }

  /**
   * Removes every stored database entry whose name is in envNames and writes the rest back.
   * Example: stored ["A=1","B=2"], unset ["B","Z"] writes ["A=1"]; unset ["Z"] keeps both entries,
   * so the sizes match and message "1057" is thrown. A null stored environment also gives "1057".
   */
  public void unsetDBEnvironment(String dbn, String[] envNames)
    throws OCRException
  {
     ParallelServerConfig psc = this.getDatabaseConfiguration(dbn);
     if (psc == null)
     {
       Object[] args = {dbn};
       String message = s_rawMsgBundle.getMessage("1001", true, args);
       throw new OCRException(message);
     }
     String[] oraEnv = psc.getEnvironment();
     Vector envVector = new Vector();
     if(oraEnv != null)
     {
       Trace.out("unsetEnv: oraEnv length=" +  oraEnv.length);
       for(int i = 0; i < oraEnv.length; i++)
       {
         boolean deleteEnv = false;
         StringTokenizer nameValPair = new StringTokenizer(oraEnv[i], "=");
         if (nameValPair != null)
         {
           if (nameValPair.hasMoreTokens())
           {
             String existingName = nameValPair.nextToken();
             Trace.out("unsetEnv: existing env name: " + existingName);
             for (int j=0; j<envNames.length; j++)
             {
               if (existingName.compareTo(envNames[j]) == 0)
               {
                 deleteEnv = true;
                 break;
               }
             }
             if (!deleteEnv)
             {
               envVector.addElement(oraEnv[i]);
             }
           }
         }
       }
     }

     envVector.trimToSize();
     for(int i = 0; i < envVector.size(); i++)
     {
       Trace.out("envVector.elementAt(" + i + ")=" + envVector.elementAt(i));
     }
     // The check compares sizes, so an entry with no token dropped by the tokenizer also counts:
     // stored ["","A=1"] with unset ["Z"] writes ["A=1"] without error.
     if (oraEnv != null && envVector.size() != oraEnv.length)
     {
       String[] newEnv = new String[envVector.size()];
       for(int i = 0; i < envVector.size(); i++)
       {
         newEnv[i] = (String)(envVector.elementAt(i));
       }
       psc.setEnvironment(newEnv);
       this.setDBEnvironment(dbn, psc);
     }
     else
     {
       String message = s_rawMsgBundle.getMessage("1057", true);
       throw new OCRException(message);
     }
  }

  /**
   * Removes the named entries from one instance's environment. Unlike the database-level version,
   * it uses the namesDeleted flag, so entries dropped only for having no token do not cause a
   * write, and no match, or a null environment, raises message "1057".
   */
  public void unsetInstanceEnvironment(String dbn, String instName,
                                String[] envNames) throws OCRException
  {
     ParallelServerConfig psc = this.getDatabaseConfiguration(dbn);
     if (psc == null)
     {
       Object[] args = {dbn};
       String message = s_rawMsgBundle.getMessage("1001", true, args);
       throw new OCRException(message);
     }
     Instance instance = psc.getInstance(instName);
     if (instance == null)
     {
       Object[] args = {instName, dbn};
       String message = s_rawMsgBundle.getMessage("1003", true, args);
       throw new OCRException(message);
     }
     boolean namesDeleted = false;

     String[] instEnv = instance.getEnv();
     Vector envVector = new Vector();
     if(instEnv != null)
     {
       Trace.out("unsetEnv: instEnv length=" +  instEnv.length);
       for(int i = 0; i < instEnv.length; i++)
       {
         boolean deleteEnv = false;
         StringTokenizer nameValPair = new StringTokenizer(instEnv[i], "=");
         if (nameValPair != null)
         {
           if (nameValPair.hasMoreTokens())
           {
             String unsetName = nameValPair.nextToken();
             for (int j=0; j<envNames.length; j++)
             {
               if (unsetName.compareTo(envNames[j]) == 0)
               {
                 deleteEnv = true;
                 namesDeleted = true;
                 break;
               }
             }
             if (!deleteEnv)
             {
               envVector.addElement(instEnv[i]);
             }
           }
         }
       }
     }
     if (namesDeleted)
     {
       Trace.out("envVector =" + envVector.toString());
       envVector.trimToSize();
       Trace.out("envVector size=" + envVector.size());
       String[] newEnv = new String[envVector.size()];
       for(int i = 0; i < envVector.size(); i++)
       {
         newEnv[i] = (String)(envVector.elementAt(i));
       }
       instance.setEnv(newEnv);
       psc.setInstance(instance);
       this.setInstanceEnvironment(dbn, instName, instance);
     }
     else
     {
       String message = s_rawMsgBundle.getMessage("1057", true);
       throw new OCRException(message);
     }
  }

  /**
   * Writes the whole database under one recovery log entry, in this order: optional subkey
   * deletion, database key, Oracle home, domain, SPFile, instances, environment. It takes no
   * cluster lock; addDatabaseConfiguration and setDatabaseConfiguration hold one around it.
   */
  protected synchronized void writeDatabaseConfiguration(ParallelServerConfig psc, boolean clobber)
    throws OCRException
  {
    String dbn = psc.getName();
    String dbKey = getTreeDefinition().getDBKey(dbn);
    Trace.out("OCRTree.writeDatabaseConfiguration: Came in for " + dbKey);

    m_ocr.setOracleGrpName(psc.getOracleHome());

    m_srvmRecover.beginLog(dbKey, 11);

    // when overwriting, drop all existing subkeys of the database first
    if(clobber)
    {
      // Each subkey is deleted recursively by joining it to dbKey with "."; a database with no
      // subkeys gives an empty array and the loop does nothing.
      String[] allDatabaseNames = m_ocr.listSubKeys( dbKey );
      for(int i = 0; i < allDatabaseNames.length; i++)
      {
        m_ocr.deleteKey( dbKey + "." + allDatabaseNames[i], true );
      }
    }

    Trace.out("creating db key " + dbKey);
    // The database key is created before its child values are set, with the Oracle home as the
    // last argument.
    m_ocr.createKey(dbKey, 1, null, psc.getOracleHome());


    String dbOracleHomeKey = getTreeDefinition().getDBOHomeKey(dbn);
    m_ocr.setKeyValue(dbOracleHomeKey, psc.getOracleHome(), 2, dbKey, null);

    String dbDomainKey = getTreeDefinition().getDBDomainKey(dbn);
    m_ocr.setKeyValue(dbDomainKey, psc.getDomain(), 2, dbKey, null);

    String dbSPFileKey = getTreeDefinition().getDBSPFileKey(dbn);
    m_ocr.setKeyValue(dbSPFileKey, psc.getSPFile(), 2, dbKey, null);

    setDatabaseInstances(psc);

    String dbEnvKey = getTreeDefinition().getDBEnvKey(dbn);
    m_ocr.setKeyValues(dbEnvKey, psc.getEnvironment(), 2, dbKey, null);

    m_srvmRecover.endLog(dbKey);

    Trace.out("OCRTree.writeDatabaseConfiguration: returning  from method");

  }

}
