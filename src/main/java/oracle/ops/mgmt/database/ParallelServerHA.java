package oracle.ops.mgmt.database;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.GetActiveNodes;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.LocalCommand;
import oracle.ops.mgmt.has.AlreadyExistsException;
import oracle.ops.mgmt.has.ClusterAlias;
import oracle.ops.mgmt.has.ClusterAliasException;
import oracle.ops.mgmt.nativesystem.DeterminePlatform;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.operation.CreateOracleServiceOperation;
import oracle.ops.mgmt.operation.DeleteOracleServiceOperation;
import oracle.ops.mgmt.operation.OperationResult;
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
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.trace.Trace;

/**
 * <code>ParallelServerHA</code> represents a parallel database or cluster database
 */
public class ParallelServerHA extends ParallelServer
                              implements Constants, HALiterals
{
   /**
    * @param spName <code>String</code> name of the cluster database 
    * @param oracleHome <code>String</code> Oracle Home
    * @param ver version of CRS that the crs operations will run on top of
    * @exception ConfigurationException is thrown if
    *            there is a problem getting the cluster database
    */
   protected ParallelServerHA(String spName, String oracleHome,
                              Version ver)
      throws ConfigurationException
   {
      super(spName, oracleHome, ver);
   }

   /**
    * @param spName <code>String</code> name of the cluster database
    * @param ver version of CRS that the crs operations will run on top of
    * @exception ConfigurationException is thrown if
    *            there is a problem getting the cluster database
    */
   protected ParallelServerHA(String spName, Version ver)
      throws ConfigurationException
   {
      this(spName, null, ver);
   }

   /**
    * Checks if any database with this name already exists
    *
    * @exception DatabaseException is thrown if database already exists
    *            or if the list of databases cannot be obtained
    */

   private void checkExistsAll() throws DatabaseException
   {
      String[] spList = null;
      try {
         spList = Cluster.listParallelServers();
      } catch (ConfigurationException e) {
         throw new DatabaseException(e.getMessage());
      }

      // A null list means no database is configured, so nothing can conflict.
      if (spList != null)  {
         for (int i = 0; i < spList.length; i++) {
            // The comparison ignores case, so "ORCL" is refused when "orcl" exists.
            if (m_spName.equalsIgnoreCase(spList[i])) {
               Object args[] = {m_spName, spList[i]};
               throw new DatabaseException(s_opsMsgBundle.getMessage("1073", true, args));
            }
         }
      }
   }
 
   /**
    * creates a database with just the name and oracleHome being registered
    * with OCR
    *
    * @param oracleHome <code>String</code> for this database
    * @exception DatabaseException is thrown if there is any problem
    *            in creating the database
    * @exception ConfigurationException is thrown if this database
    *            already exists
    */
   public void create(String oracleHome)
      throws ConfigurationException, DatabaseException
   {
      ParallelServerConfig psc = null;
      try {
         // A failed lookup is taken to mean the database is not configured yet, so the exception
         // is swallowed. Only a config that was actually found blocks creation.
         psc = getConfiguration();
      } catch (ConfigurationException e) {}

      if (psc != null) {
         Object args[] = {m_spName};
         throw new ConfigurationException(s_rawMsgBundle.getMessage("1002", true, args));
      }

      // The full create also calls checkExistsAll, which additionally refuses names that differ
      // only in case.
      create(oracleHome, null, null, null, null, null);
   }

   /**
    * creates a database with just the name, oracleHome, and domain
    * being registered with the OCR
    *
    * @param oracleHome <code>String</code> Oracle home
    * @param domain <code>String</code> global database name suffix
    * @exception DatabaseException is thrown if there is any problem
    *            in creating this database
    * @exception ConfigurationException is thrown if this database
    *            already exists
    */
   public void create(String oracleHome, String domain)
      throws DatabaseException, ConfigurationException
   {
      ParallelServerConfig psc = null;
      try {
         psc = getConfiguration();
      } catch (ConfigurationException e) {}

      if (psc != null) {
         Object args[] = {m_spName};
         throw new ConfigurationException(s_rawMsgBundle.getMessage("1002", true, args));
      }

      create(oracleHome, domain, null, null, null, null);
   }

   /**
    * creates a database with all parameters
    *
    * @param oracleHome <code>String</code> oracle home
    * @param domain <code>String</code> global database name suffix
    * @param vip <code>VIPAddress</code> object providing vip information
    * @param spFile <code>String</code> file containing start-up parameters
    * @param role <code>String</code> role of the database<br>
    * either PRIMARY, PHYSICAL_STANDBY or LOGICAL_STANDBY
    * @param startOpt <code>String</code> startup options
    * @exception DatabaseException if there is any problem
    *            in creating the database
    */
   public void create(String oracleHome, String domain,
                      VIPAddress vip, String spFile, String role, String startOpt)
                      throws DatabaseException
   {
      // Fails before any cluster resource is created if a database with this name already exists.
      checkExistsAll();

      // psc is null here, so the name is built from m_spName as given: "orcl" gives "ora.orcl.db".
      String dbResourceName = getDBResourceName(m_spName, null);

      // create cluster resource
      HAProfileOperation hapfOp = null;
      try {
         hapfOp = new HAProfileOperation(dbResourceName,
                                         oracleHome, "db", m_version);
      } catch (HAOperationException e) {
         throw new DatabaseException(e.getMessage()); 
      }

      LocalCommand cmd = new LocalCommand(hapfOp);
      cmd.execute();

      HAOperationResult opRes = 
             (HAOperationResult) cmd.getOperationResult();

      if (opRes.getStatus() != 0) {
         Trace.out("ps.create(): profile operation failed");
         Object args[] = {m_spName};
         String msg = s_opsMsgBundle.getMessage("1037", true, args);
         throw new DatabaseException(msg);
      }

      HARegisterOperation hareOp = null;
      try {
         hareOp = new HARegisterOperation(dbResourceName, m_version);
      } catch (HAOperationException e) {
         throw new DatabaseException(e.getMessage());
      }

      cmd = new LocalCommand(hareOp);
      cmd.execute();

      opRes =
             (HAOperationResult) cmd.getOperationResult();

      if (opRes.getStatus() != 0) {
         Trace.out("ps.create(): register operation failed");
         Object args[] = {m_spName};
         String msg = s_opsMsgBundle.getMessage("1037", true, args);
         throw new DatabaseException(msg);
      }

      if (vip != null) {
         ClusterAlias cua = null;
         try {
            cua = new ClusterAlias();
            if (cua.isSupported()) {
               Trace.out("creating clua");
               String spVip = m_spName;
               if (vip.getVIPName() != null) {
                  spVip = vip.getVIPName();
               }
               // The alias is named after the VIP when it has a name, otherwise after the
               // database.
               cua.create(spVip, vip.getIPAddress().getHostAddress(), vip.getNetmask());
            } else {
               Trace.out("clua is not supported");
            }
         } catch (ClusterAliasException e) {
            throw new DatabaseException(e.getMessage());
         } catch (AlreadyExistsException e) {
            throw new DatabaseException(e.getMessage());
         } finally {
            // destroy() runs in finally so the alias handle is released whether creation
            // succeeded, threw, or was unsupported. A failure to release is ignored so it cannot
            // replace the exception already in flight.
            if (cua != null) {
               try {
                  cua.destroy();
               } catch (ClusterAliasException e) {}
            }
         }
      }

      // The base class create runs only after the profile, registration and alias steps succeeded,
      // because any failure above throws before it. Its slots are home, spfile, vip, DB_NAME,
      // role and start options; the domain given here replaces the one given to init.
      if (domain != null) {
         m_dbDomain = domain;
      }
      super.create(oracleHome, spFile, vip, null, role, startOpt);
   }

   /**
    * creates a database with just the name, oracleHome, and vip
    * being registered with the OCR
    *
    * @param oracleHome <code>String</code> Oracle home
    * @param vip <code>VIPAddress</code> object providing vip information
    * @exception DatabaseException is thrown if there is any problem
    *            in creating this database
    */
   public void create(String oracleHome, VIPAddress vip)
      throws DatabaseException
   {
      create(oracleHome, null, vip, null, null, null);
   }


   /**
    * creates an instance of the database on the given node
    *
    * @param inst <code>String</code> the instance name
    * @param node <code>String</code> the node where the instance is to be
    *             created
    * @exception InstanceException
    */
   public void createInstance(String inst, String node)
      throws InstanceException
   {
      try {
         validateName(inst);
      } catch (ConfigurationException e) {
         throw new InstanceException(e.getMessage());
      }

      ParallelServerConfig psc = null;
      try {
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         throw new InstanceException(e.getMessage());
      }

      String instResourceName = getInstResourceName(m_spName, inst, psc);

      // create cluster resource
      HAProfileOperation hapfOp = null;
      try {
         hapfOp = new HAProfileOperation(instResourceName, psc.getOracleHome(),
                                         "inst", node, m_version);
      } catch (HAOperationException e) {
         throw new InstanceException(e.getMessage()); 
      }

      LocalCommand cmd = new LocalCommand(hapfOp);
      cmd.execute();

      HAOperationResult opRes = 
             (HAOperationResult) cmd.getOperationResult();

      // The operation output is appended to the message so the cause reported by the cluster
      // command reaches the caller.
      if (opRes.getStatus() != 0) {
         Trace.out("ps.createInstance(): profile operation failed");
         Object args[] = {inst, node, m_spName};
         String opError = s_rawMsgBundle.getMessage("1008", true, args);
         opError += System.getProperty("line.separator")
                  + opRes.getOutputAll();
         throw new InstanceException(opError);
      }

      // register instance resource
      HARegisterOperation hareOp = null;
      try {
         hareOp = new HARegisterOperation(instResourceName, m_version);
      } catch (HAOperationException e) {
         throw new InstanceException(e.getMessage());
      }

      cmd = new LocalCommand(hareOp);
      cmd.execute();

      opRes =
             (HAOperationResult) cmd.getOperationResult();

      if (opRes.getStatus() != 0) {
         Trace.out("ps.createInstance(): register operation failed");
         Object args[] = {inst, node, m_spName};
         String opError = s_rawMsgBundle.getMessage("1008", true, args);
         opError += System.getProperty("line.separator")
                  + opRes.getOutputAll();
         throw new InstanceException(opError);
      }

      // The instance is added to the configuration only after its resource profile and
      // registration succeeded.
      try {
              addInstance(inst, node);
      } catch (ConfigurationException e) {
                throw new InstanceException(e.getMessage());
      }
   } 



   /**
    * Create an OracleService for the database instance.<br>
    * CreateOracleService operation creates an OracleService for the specified
    * instance.<br> This method does not register the oracle
    * service.
    *
    * @param sid instance name
    * @param nodeName node where to create the oracle service
    * @return <code>true</code>, if successful, otherwise <code>false</code>
    * @exception OracleServiceException 
    */
   public boolean createOracleService(String sid, String nodeName)
      throws OracleServiceException
   {
      // ONLY WINDOWS implements this
      // if the os is unix, return false right here
      String osGroup = DeterminePlatform.getOSGroup();
      // The platform check comes first, so on UNIX false is returned even for null arguments.
      if (osGroup.equals("UNIX")) {
         return false;
      }

      if (nodeName == null) {
         Trace.out("ParallelServerHA.createOracleService: Null passed for nodename");
         throw new OracleServiceException(MessageBundle.getMessageBundle("Prkc").getMessage("1045", true));
      }

      if (sid == null) {
         Trace.out("ParallelServerHA.createOracleService: Null passed for sid");
         throw new OracleServiceException(s_opsMsgBundle.getMessage("1076", true));
      }
      
      ParallelServerConfig psc = null;

      try {
          psc = getConfiguration();
      } catch (ConfigurationException e) {
          throw new OracleServiceException(e.getMessage());
      }

      String oracleHome = psc.getOracleHome();
      if (oracleHome == null) {
          Trace.out("ParallelServerHA.createOracleService: oracleHome is null for the cluster database "+m_spName);
          Object args[] = {m_spName};
          throw new OracleServiceException(s_opsMsgBundle.getMessage("1077", true, args));
      }

      CreateOracleServiceOperation op =
         new CreateOracleServiceOperation(oracleHome, sid, nodeName, m_version);
      LocalCommand cmd = new LocalCommand(op);
      cmd.execute();
      OperationResult ores = cmd.getOperationResult();
      int status = ores.getStatus();
      Trace.out("ParallelServerHA.createOracleService status: "+status);
      // A failed operation is reported through the return value, not an exception.
      if (status == 0) {
          return true;
      } else {
          return false;
      }
   }


   /**
    * Delete an OracleService for the database instance, if it was created via
    * createOracleService.<br>
    * DeleteOracleService operation deletes the OracleService for the specified
    * instance.
    *
    * @param sid instance name
    * @param nodeName node where to delete the oracle service
    * @return <code>true</code>, if successful, otherwise <code>false</code>
    * @exception OracleServiceException 
    */
   public boolean deleteOracleService(String sid, String nodeName)
      throws OracleServiceException
   {
      // ONLY WINDOWS implements this
      // if the os is unix, return false right here
      String osGroup = DeterminePlatform.getOSGroup();
      // As in createOracleService, UNIX returns false before any argument is checked.
      if (osGroup.equals("UNIX")) {
         return false;
      }
 
      if (nodeName == null) {
         Trace.out("ParallelServer.deleteOracleService: Null passed for nodename");
         throw new OracleServiceException(MessageBundle.getMessageBundle("Prkc").getMessage("1045", true));
      }

      if (sid == null) {
         Trace.out("ParallelServerHA.deleteOracleService: Null passed for sid");
         throw new OracleServiceException(s_opsMsgBundle.getMessage("1076", true));
      }

      ParallelServerConfig psc = null; 

      try {
          psc = getConfiguration();
      } catch (ConfigurationException e) {
          throw new OracleServiceException(e.getMessage());
      }

      String oracleHome = psc.getOracleHome();
      if (oracleHome == null) {
          Trace.out("ParallelServerHA.deleteOracleService: oracleHome is null for the cluster database "+m_spName);
          Object args[] = {m_spName};
          throw new OracleServiceException(s_opsMsgBundle.getMessage("1077", true, args));
      }

      DeleteOracleServiceOperation op = 
         new DeleteOracleServiceOperation(oracleHome, sid, nodeName, m_version);
      LocalCommand cmd = new LocalCommand(op);
      cmd.execute();
      OperationResult ores = cmd.getOperationResult();
      int status = ores.getStatus();
      Trace.out("ParallelServerHA.deleteOracleService status: "+status);
      if (status == 0) {
          return true;
      } else {
          return false;
      }
   }

   /**
    * disables the database
    *
    * @exception DatabaseException if there is a problem in disabling the database
    */
   public void disable() throws DatabaseException
   {
      
      // Disabling an already disabled database is an error, not a no-op.
      if (!isEnabled()) {
         Object args[] = {m_spName};
         throw new DatabaseException(s_opsMsgBundle.getMessage("1019", true, args));
      }

      ParallelServerConfig psc = null;
      try {
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         throw new DatabaseException(e.getMessage());
      }
      // The database and each of its instances are flagged on the fetched config, which is then
      // handed to m_ocrTree in one call.
      psc.disable();

      Vector instances = psc.getInstances();
      for (int i = 0; i < instances.size(); i++) {
         Instance inst = (Instance)instances.elementAt(i); 
         inst.disable();
      }

      try {
         m_ocrTree.setDBEnableDisable(m_spName, psc);
      } catch (OCRException e) {
         throw new DatabaseException(e.getMessage());
      }
   } 

   /**
    * disables the instance
    *
    * @param inst <code>String</code> the instance name
    * @exception InstanceException if there is a problem in disabling the instance
    */
   public void disable(String inst) throws InstanceException
   {
      // Disabling an already disabled instance is an error.
      if (!isEnabled(inst)) {
         Object args[] = {inst};
         throw new InstanceException(s_opsMsgBundle.getMessage("1020", true, args));
      }

      ParallelServerConfig psc = null;
      try {
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         throw new InstanceException(e.getMessage());
      }
      Instance in = psc.getInstance(inst);
      in.disable();

      try {
         m_ocrTree.setInstanceEnableDisable(m_spName, inst, in);
      } catch (OCRException e) {
         throw new InstanceException(e.getMessage());
      }
   }


   /**
    * enables the database
    *
    * @exception DatabaseException if there is a problem in trying to enable the database
    */ 
   public void enable() throws DatabaseException
   {
      // Enabling an already enabled database is an error.
      if (isEnabled()) {
         Object args[] = {m_spName};
         throw new DatabaseException(s_opsMsgBundle.getMessage("1016", true, args));
      }

      ParallelServerConfig psc = null;
      try {
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         throw new DatabaseException(e.getMessage());
      }
      psc.enable();

      Vector instances = psc.getInstances();
      for (int i = 0; i < instances.size(); i++) {
         Instance inst = (Instance)instances.elementAt(i); 
         inst.enable();
      }

      try {
         m_ocrTree.setDBEnableDisable(m_spName, psc);
      } catch (OCRException e) {
         throw new DatabaseException(e.getMessage());
      }
   }

   /**
    * enables the instance
    *
    * @param inst <code>String</code> the instance name
    * @exception InstanceException if there is a problem in enabling the instance
    */
   public void enable(String inst) throws InstanceException 
   {
      // Enabling an already enabled instance is an error.
      if (isEnabled(inst)) {
         Object args[] = {inst};
         throw new InstanceException(s_opsMsgBundle.getMessage("1017", true, args));
      }
 
      ParallelServerConfig psc = null;
      try {
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         throw new InstanceException(e.getMessage());
      }
      Instance in = psc.getInstance(inst);
      in.enable();

      try {
         m_ocrTree.setInstanceEnableDisable(m_spName, inst, in);
      } catch (OCRException e) {
         throw new InstanceException(e.getMessage());
      }
   }

   private String getDBResourceName(String spName, ParallelServerConfig psc)
   {
      String resName = null;

      // Without a config the name uses spName as passed. With one it uses the stored name, which
      // can differ in case. For example, "orcl" gives "ora.orcl.db".
      if (psc == null) {
         resName = "ora." + spName + ".db";
      } else {
         resName = "ora." + psc.getName() + ".db";
      }
      return resName;
   }

   /**
    * <p>
    * returns resource name for this instance assuming that it already exists
    * in the OCR
    * </p>
    * <p>
    * if psc is null, the returned resource name is
    * ora.&lt;spName&gt;.&lt;inst name&gt;.inst.
    * Otherwise the returned resource name is
    * ora.&lt;name from psc&gt;.&lt;inst name&gt;.inst, where the instance
    * name is taken with the case found in the psc if it matches the passed
    * name ignoring case, and as passed otherwise
    * </p>
    *
    * @param spName <code>String</code> the name of a parallel server
    * @param iName <code>String</code> the name of an instance
    * @param psc <code>ParallelServerConfig</code> corresponding to spName
    * @return <code>String</code> InstResourceName of the instance resource
    */
   public static String getInstResourceName(String spName, String iName, 
                                            ParallelServerConfig psc)
   {
      String resName = null;
      Trace.out("dbName=" + spName +
                " instName=" + iName +
                " config=" + psc);
 
      if (psc == null) {
         resName = "ora." + spName + "." + iName + ".inst";
         Trace.out("resname is " + resName);

         return resName;
      }else {
              // iName must not be null when the config lists instances. Example: if the config
              // name is "ORCL", it lists "ORCL1", and iName is "orcl1", the result is
              // "ora.ORCL.ORCL1.inst". With no match, the passed spelling is used.
              String[] instances = psc.enumerateInstances();
              if (instances != null) {
                      String name = iName;
                      for (int i = 0; i < instances.length; i++) {
                              if (iName.equalsIgnoreCase(instances[i])) {
                                      Trace.out("found this instName in config");
                                      name = instances[i];
                                      break;
                              }
                      }
                      resName = "ora." + psc.getName() + "." + name + ".inst";
                      Trace.out("resname is " + resName);
                      return resName;
              }
              resName = "ora." + psc.getName() + "." + iName + ".inst";
              Trace.out("resname is " + resName);
              return resName;
      }
   }

   /**
    * determines if database is enabled or not
    *
    * @return true if enabled, otherwise false
    * @exception DatabaseException if there is a problem getting the status of db
    */ 
   public boolean isEnabled() throws DatabaseException
   {
      Trace.out("isEnabled()");
      ParallelServerConfig psc = null;
      try {
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         throw new DatabaseException(e.getMessage());
      }

      return psc.isEnabled();
   }

   /**
    * determines if instance is enabled or not
    *
    * @param name instance name
    * @return <code>true</code> if enabled, otherwise false
    * @exception InstanceException if there is a problem getting the status of instance
    */
   public boolean isEnabled(String name) throws InstanceException
   {
      Trace.out("isEnabled(" + name + ")");
      ParallelServerConfig psc = null;

      try {
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         throw new InstanceException(e.getMessage());
      }

      return psc.getInstance(name).isEnabled();
   }

   private boolean isLastRunning(String[] instN, ParallelServerConfig psc)
                                 throws InstanceException
   {
      String[] insts = psc.enumerateInstances();
      // let's get number of instances that are active
      int total_active = 0;
      // Counts every configured instance that reports running. A failed status check aborts rather
      // than being counted either way.
      for (int i = 0; i < insts.length; i++) {
         try {
            if (isRunning(insts[i])) {
               total_active++;
            }
         } catch (DatabaseException e) {
            Trace.out("checking status of instance failed."
                      + " does not count toward number of running instances");
            throw new InstanceException(e.getMessage());
         }
      }

      int one_active = 0; // number of active nodes in instN set
      // Names not in the config are skipped, and a name listed twice in instN is counted twice.
      for (int i = 0; i < instN.length; i++) {
         try {
            if (!instanceExists(psc, instN[i])) continue;
         } catch (ConfigurationException e) {
            throw new InstanceException(e.getMessage());
         }
         try {
            if (isRunning(instN[i])) {
               one_active++;
            }
         } catch (DatabaseException e) {
            Trace.out("checking status of instance failed.");
            throw new InstanceException(e.getMessage());
         } 
      }

      // True when the running instances in instN account for every running instance. This includes
      // the case where none is running (0 == 0).
      return (one_active == total_active);
   }

   /**
    * determines whether the database is running or not
    *
    */
   public boolean isRunning() throws DatabaseException
   {
      // An unknown resource state is reported as not running.
      boolean isRun = true;
      try {
         isRun = isRunningInternal();
      } catch (HAResourceStateUnknownException e) {
         isRun = false;
      }
      
      return isRun;
   }

   /**
    * determines whether the instance is running or not
    *
    * @param inst <code>String</code> name of the instance
    */
   public boolean isRunning(String inst) throws DatabaseException
   {
      boolean isRun = true;
 
      try {
         isRun = isRunningInternal(inst);
      } catch (HAResourceStateUnknownException e) {
         isRun = false;
      }
      
      return isRun;
   }

   /**
    * determines whether the database is running or not
    *
    */
   private boolean isRunningInternal() 
        throws DatabaseException, HAResourceStateUnknownException
   {
      HAStatusOperation hasOp = null;
        ParallelServerConfig psc = null;

        try {
            psc = getConfiguration();
        } catch (ConfigurationException e) {
            throw new DatabaseException(e.getMessage());
        }

        String dbResourceName = getDBResourceName(m_spName, psc);

      try {
         hasOp = new HAStatusOperation(dbResourceName, m_version);
      } catch (HAOperationException e) {
         throw new DatabaseException(e.getMessage());
      }

      LocalCommand cmd = new LocalCommand(hasOp);
      cmd.execute();

      HAOperationResult opRes =
             (HAOperationResult) cmd.getOperationResult();

      // A nonzero status means the status query itself failed, which is different from the
      // resource being offline.
      if (opRes.getStatus() != 0) {
         Trace.out("stat command failed");
         throw new DatabaseException(opRes.getError());
      }

      Vector rv = HAResourceStatus.parseHAStatusOutput(opRes.getOutput());
      // One resource was queried, so exactly one status record is expected. Zero or several
      // records are reported as an error rather than picked from.
      if (rv.size() != 1) {
         Object args[] = {m_spName};
         throw new DatabaseException(s_rawMsgBundle.getMessage("1001", true, args));
      }

      HAResourceStatus hs = (HAResourceStatus)rv.elementAt(0);
      // An unknown state is signalled by a separate exception so that each caller decides.
      // isRunning treats it as not running, and stopInstance treats it as possibly running.
      if (hs.isUnknown()) {
         // resource state is unknown
         Trace.out("resource state unknown");
         throw new HAResourceStateUnknownException();
      }
      return hs.isOnline();
   }

   /**
    * determines whether the instance is running or not
    *
    * @param inst <code>String</code> name of the instance
    * @return <code>true</code>if the instance is running, otherwise <code>false</code>.
    *
    * 1. finds the resource name for the instance
    * 2. runs the HA command to find the status
    * 3. parses the output
    * 
    */
   private boolean isRunningInternal(String inst) 
        throws DatabaseException, HAResourceStateUnknownException
   { 
      HAStatusOperation hasOp = null;
        ParallelServerConfig psc = null;

        try {
            psc = getConfiguration();
        } catch (ConfigurationException e) {
            throw new DatabaseException(e.getMessage());
        }

        String instResourceName = getInstResourceName(m_spName, inst, psc);

      try {
         hasOp = new HAStatusOperation(instResourceName, m_version);
      } catch (HAOperationException e) {
         throw new DatabaseException(e.getMessage());
      }

      LocalCommand cmd = new LocalCommand(hasOp);
      cmd.execute();

      HAOperationResult opRes = 
             (HAOperationResult) cmd.getOperationResult();

      if (opRes.getStatus() != 0) {
         Trace.out("Stat operation failed");
              String opError = opRes.getOutputSingle();
              opError += System.getProperty("line.separator")
                      + opRes.getError();

              throw new DatabaseException(opError);
      }

      Vector rv = HAResourceStatus.parseHAStatusOutput(opRes.getOutput());
      if (rv.size() != 1) {
         Trace.out("HAResourceStatus vector size = "+rv.size());
         Object args[] = {inst};
         throw new DatabaseException(s_rawMsgBundle.getMessage("1003", true, args));
      }

      HAResourceStatus hs = (HAResourceStatus)rv.elementAt(0);
      if (hs.isUnknown()) {
         // resource state is unknown
         Trace.out("resource state unknown");

         throw new HAResourceStateUnknownException();
      }
      Trace.out("isRunning(inst) returning with "+hs.isOnline());
      return hs.isOnline();
   }

   /**
    * modifies database
    *
    * @param dbName <code>String</code> name of the db
    * @param oracleHome <code>String</code> new ORACLE_HOME
    * @param domain <code>String</code> domain suffix for the database
    * @param spfile <code>String</code> information about the SPFILE to be used
    * @param role <code>String</code> Role is either PRIMARY or PHYSICAL_STANDBY
    * or LOGICAL_STANDBY
    * @throws DatabaseException
    */
   public void modifyDatabase(String dbName, String oracleHome, String domain, 
                              String spfile, String role, String startOpt)
      throws DatabaseException
   {
      Trace.out("Modifying the database " + m_spName);

      ParallelServerConfig psc = null;
      try {
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         Object args[] = {m_spName};
         throw new DatabaseException(s_rawMsgBundle.getMessage("1007", true, args));
      }

      // Services are checked only when the domain actually changes, compared ignoring case.
      if (domain != null && !domain.equalsIgnoreCase(psc.getDomain())) {
         // for each service, make sure there is no service name with this domain
         String[] services = psc.enumerateServices();
         if (services != null) {
            String domainU = domain.toUpperCase();
            for (int i = 0; i < services.length; i++) {
               String currSuffix = services[i].toUpperCase();
               // This is a case-insensitive suffix test. With domain "corp", a service named
               // "sales.corp" blocks the change.
               if (currSuffix.endsWith(domainU)) {
                  Object args[] = {m_spName, domain, services[i]};
                  String msg = s_opsMsgBundle.getMessage("1069", true, args);
                  throw new DatabaseException(msg);
               }
            }
         }
         // sets ONLY the domain attibute in the database config
         psc.setDomain(domain);
      }

      // if the oracle home in the config is different from the input ORACLE_HOME
      // then the profiles of all resources are updated and the resources
      // re-registered with the new ORACLE_HOME
      //
      // in either case the remaining attributes are then set in the config
      
      if (!psc.getOracleHome().equalsIgnoreCase(oracleHome)) {

         Trace.out("Re-registering all resources for " + m_spName +
                   " since its ORACLE_HOME is being modified");

         int numRes = 0;
         Vector in = psc.getInstances();
         Vector sc = psc.getServices();
         for (int i = 0; i < sc.size(); i++) {
            ServiceComposite curS = (ServiceComposite)sc.elementAt(i);
            numRes += (curS.getSMResourceNames().size() +
                       curS.getSAResourceNames().size() + 1);
         }

         // Every resource gets two commands: a profile update and a re-registration. The count
         // covers each service's SM and SA resources plus its composite resource, then one per
         // instance and one for the database. Example: two instances and one service with two SM
         // and one SA resource give numRes = 4 and 2 * (4 + 2 + 1) = 14 slots. The loops below
         // fill exactly that many, in the same order.
         LocalCommand[] cmds = new LocalCommand[2*(numRes+in.size()+1)];

         Trace.out("Number of resources =" + cmds.length);

         int cmdIndex = 0;

         HAProfileOperation hapfop = null;
         HARegisterOperation hareop = null;

         String dbResourceName = getDBResourceName(m_spName, psc);

         try {
             hapfop = new HAProfileOperation(dbResourceName, oracleHome,
                                             "db", s_version);
             // Profiles of existing resources are updated rather than created, and registration
             // uses the same updating form as moveInstance.
             hapfop.setProfileOption("-update -a");
             hareop = new HARegisterOperation(dbResourceName, true, s_version);
         } catch (HAOperationException e) {
             throw new DatabaseException(e.getMessage());
         }

         cmds[cmdIndex++] = new LocalCommand(hapfop);
         cmds[cmdIndex++] = new LocalCommand(hareop);

         for (int i = 0; i < in.size(); i++) {
            Instance curI = (Instance)in.elementAt(i);
            String curIName = curI.getName();
            String instResourceName = getInstResourceName(m_spName, curIName, psc); 

            HAProfileOperation instOp = null;
            HARegisterOperation instROp = null;

            try {
                instOp = new HAProfileOperation(instResourceName, oracleHome,
                                                "inst", s_version);
                instOp.setProfileOption("-update -a");
                instROp = 
                        new HARegisterOperation(instResourceName, true, s_version);
            } catch (HAOperationException e) {
                throw new DatabaseException(e.getMessage());
            }

            cmds[cmdIndex++] = new LocalCommand(instOp);
            cmds[cmdIndex++] = new LocalCommand(instROp);
         }

         for (int i = 0; i < sc.size(); i++) {
            ServiceComposite curS = (ServiceComposite)sc.elementAt(i);

            String scName = curS.getSCResourceName();
            HAProfileOperation scOp = null;
            HARegisterOperation scROp = null;

            try {
                scOp = new HAProfileOperation(scName, oracleHome,
                                              "cs", s_version);
                scOp.setProfileOption("-update -a");
                scROp = new HARegisterOperation(scName, true, s_version);  
            } catch (HAOperationException e) {
                throw new DatabaseException(e.getMessage());
            }

            cmds[cmdIndex++] = new LocalCommand(scOp);
            cmds[cmdIndex++] = new LocalCommand(scROp);

            Enumeration smNames = curS.getSMResourceNames().elements();
            Enumeration saNames = curS.getSAResourceNames().elements();
            while (smNames.hasMoreElements()) {
               String currSMName = (String)smNames.nextElement();
               HAProfileOperation smOp = null;
               HARegisterOperation smROp = null;

               try {
                   smOp = new HAProfileOperation(currSMName, oracleHome,
                          "srv", s_version);
                   smOp.setProfileOption("-update -a");
                   smROp = new HARegisterOperation(currSMName, true, s_version);
               } catch (HAOperationException e) {
                   throw new DatabaseException(e.getMessage());
               }

               cmds[cmdIndex++] = new LocalCommand(smOp);
               cmds[cmdIndex++] = new LocalCommand(smROp);
            }

            while (saNames.hasMoreElements()) {
               String currSAName = (String)saNames.nextElement();

               HAProfileOperation saOp = null;
               HARegisterOperation saROp = null;

               try {
                   saOp = new HAProfileOperation(currSAName, oracleHome,
                          "sa", s_version);
                   saOp.setProfileOption("-update -a");
                   saROp = new HARegisterOperation(currSAName, true, s_version);
               } catch (HAOperationException e) {
                   throw new DatabaseException(e.getMessage());
               }

               cmds[cmdIndex++] = new LocalCommand(saOp);
               cmds[cmdIndex++] = new LocalCommand(saROp);
            }
         }

         // Commands run one at a time in array order: database, instances, then each service
         // composite followed by its SM and SA resources. The loop stops at the first nonzero
         // status, and commands before it have already taken effect.
         for (int i = 0; i < cmds.length; i++) {
            String resourceName = ((HAOperation)cmds[i].getOperation()).getResourceName();
            Trace.out("Registering resource "+resourceName);
            cmds[i].execute();
            HAOperationResult haOpRes =
               (HAOperationResult)cmds[i].getOperationResult();
            if (haOpRes.getStatus() != 0) {
               Object args[] = {m_spName};
               String errMsg = s_opsMsgBundle.getMessage("1061", true, args);
               errMsg += s_newline + haOpRes.getOutputAll();
               throw new DatabaseException(errMsg);
            }
         }
         // XXX: if cmds fail, need to rollback, i.e. re-register all of these
         // resources with the same oracle home as before
      }

      // now update config
      // first, set all other attributes
      psc.setDBName(dbName);
      psc.setOracleHome(oracleHome);
      psc.setSPFile(spfile);
      psc.setRole(role);
      psc.setStartOpt(startOpt);

      try {
         setConfiguration(psc);
      } catch (ConfigurationException e) {
         Object args[] = {m_spName};
         throw new DatabaseException(s_rawMsgBundle.getMessage("1005", true, args));
      }
      
   }

   /**
    * moves an instance to a new node
    *
    * @param inst <code>String</code> the name of the instance
    * @param newNode <code>String</code> the name of the node where the instance is
    * moved to
    * @throws ConfigurationException if there is a problem in moving the instance
    */
   public void moveInstance(String inst, String newNode)
               throws ConfigurationException
   {
      // Read before the move. Only the Oracle home and the stored spelling of the instance name
      // are taken from it.
      ParallelServerConfig psc = getConfiguration();

      try {
         // The OCR entry is moved first. The resource profile is then pointed at newNode and
         // re-registered, so any failure below happens after the OCR entry has changed.
         m_ocrTree.moveInstance(m_spName, inst, newNode);
      } catch (OCRException e) {
         Object args[] = {inst, newNode, m_spName, e.getMessage()};
         String msg = s_rawMsgBundle.getMessage("1010", true, args);

         throw new ConfigurationException(msg);
      }

      String instResourceName = getInstResourceName(m_spName, inst, psc);

      HAProfileOperation hapfOp = null;
      try {
         hapfOp = new HAProfileOperation(instResourceName,
                                         psc.getOracleHome(), "inst",
                                         newNode, m_version);
      } catch (HAOperationException e) {
         throw new ConfigurationException(e.getMessage());
      }

      hapfOp.setProfileOption("-update");

      LocalCommand cmd = new LocalCommand(hapfOp);
      cmd.execute();

      HAOperationResult opRes =
             (HAOperationResult) cmd.getOperationResult();

      if (opRes.getStatus() != 0) {
         // XXX: need to rollback configuration
         Trace.out("profile update operation failed");
         Object args[] = {inst, newNode, m_spName};

         String opError = null;
              // The command output is appended when present; otherwise the message stands alone.
              if (opRes.getOutputAll() != null) {
                      opError = s_rawMsgBundle.getMessage("1010", true, args);
                      opError += System.getProperty("line.separator")
                                      + opRes.getOutputAll();
              }else {
                      opError = s_rawMsgBundle.getMessage("1010", true, args);
              }
         throw new ConfigurationException(opError);
      }

      HARegisterOperation hareOp = null;
      try {
         hareOp = new HARegisterOperation(instResourceName, true, m_version);
      } catch (HAOperationException e) {
         // XXX: need to rollback configuration
         throw new ConfigurationException(e.getMessage());
      }

      cmd = new LocalCommand(hareOp);
      cmd.execute();

      opRes =
             (HAOperationResult) cmd.getOperationResult();

      if (opRes.getStatus() != 0) {
         // XXX: need to rollback configuration
         Trace.out("register update operation failed");
         Object args[] = {inst, newNode, m_spName};
         String opError = s_rawMsgBundle.getMessage("1010", true, args);
         opError += System.getProperty("line.separator")
                  + opRes.getOutputAll();
         throw new ConfigurationException(opError);
      }
   }

   /**
    * renames an instance and its cluster resource; the instance must be stopped
    *
    * @param oldName <code>String</code> the name of the instance
    * @param newName <code>String</code> its new name
    * @throws ConfigurationException if there is a problem in renaming the instance
    */
   public void renameInstance(String oldName, String newName)
               throws ConfigurationException
   {
      ParallelServerConfig psc = getConfiguration();
      instanceExists(psc, oldName);

      String newResourceName = getInstResourceName(m_spName, newName, psc);
      HAOperation[] ops = null;
      try {
         ops = new HAOperation[] {
            new HAUnregisterOperation(getInstResourceName(m_spName, oldName, psc), m_version),
            new HAProfileOperation(newResourceName, psc.getOracleHome(), "inst",
                                   psc.getNode(oldName), m_version),
            new HARegisterOperation(newResourceName, m_version)};
      } catch (HAOperationException e) {
         throw new ConfigurationException(e.getMessage());
      }

      // the old resource goes first, so that a running instance stops the rename; the registry
      // is renamed before the new resource is made
      for (int i = 0; i < ops.length; i++) {
         if (i == 1) {
            super.renameInstance(oldName, newName);
         }
         LocalCommand cmd = new LocalCommand(ops[i]);
         cmd.execute();
         HAOperationResult opRes = (HAOperationResult) cmd.getOperationResult();
         if (opRes.getStatus() != 0) {
            Object args[] = {oldName, newName, m_spName, opRes.getOutputAll()};
            throw new ConfigurationException(s_rawMsgBundle.getMessage("1011", true, args));
         }
      }
   }

   /**
    * removes the database and associated resources
    * 
    * @exception DatabaseException if there is any problem
    *            removing the database
    */
   public void remove() throws DatabaseException
   {
      remove(false);
   }

   /**
    * removes the database and associated resources
    * 
    * @param ignoreErrors is <code>boolean</code> to indicate whether to ignore 
    *        errors or not
    * @exception DatabaseException if there is any problem
    *            removing the database
    */
   public void remove(boolean ignoreErrors) throws DatabaseException
   {
      ParallelServerConfig psc = null;
      Vector toStop = null;
      boolean isRun = false;
      StringBuffer opError = new StringBuffer();

      try {
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         throw new DatabaseException(e.getMessage());
      }

      try {
         isRun = isRunning();
      } catch (DatabaseException e) {
         if (!ignoreErrors) {
            throw new DatabaseException(e.getMessage());
         }
         opError.append(e.getMessage());
      }

      // Only an enabled database that is running blocks removal. A disabled database is removed
      // regardless of its state. If the running check failed and ignoreErrors is true, isRun stays
      // false and removal continues.
      if (psc.isEnabled() && (isRun)) {
         Object args[] = {m_spName};
         throw new DatabaseException(s_opsMsgBundle.getMessage("1022", true, args));
      }

      // stop the service and instance resources, then unregister the
      // service resources

      Vector toUnreg = new Vector();
      // Service resources (composite, SM and SA) are both stopped and unregistered in this first
      // pass. Instance resources are only stopped here; they are unregistered later together with
      // the database resource.
      toStop = new Vector();

      Vector in = psc.getInstances();
      Vector sc = psc.getServices();
      for (int i = 0; i < sc.size(); i++) {
         ServiceComposite curS = (ServiceComposite)sc.elementAt(i);
         String scName = curS.getSCResourceName();

         toStop.addElement(scName);
         toUnreg.addElement(scName);

         Hashtable smNames = curS.getSMResourceNames();
         Hashtable saNames = curS.getSAResourceNames();

         Enumeration smEnum = smNames.elements();
         while (smEnum.hasMoreElements()) {
             String curSMName = (String)smEnum.nextElement();
             toStop.addElement(curSMName);
             toUnreg.addElement(curSMName);
         }

         Enumeration saEnum = saNames.elements();
         while (saEnum.hasMoreElements()) {
             String curSAName = (String)saEnum.nextElement();
             toStop.addElement(curSAName);
             toUnreg.addElement(curSAName);
         }
      }

      for (int i = 0; i < in.size(); i++) {
         Instance curI = (Instance)in.elementAt(i);
         toStop.addElement(getInstResourceName(m_spName, curI.getName(), psc));
      }

      LocalCommand[] cmds = new LocalCommand[toStop.size()];
      try {
         for (int i = 0; i < toStop.size(); i++) {
            String rName = (String)toStop.elementAt(i);
            // All stop commands collected above go out in a single ClusterCmd submission.
            HAStopOperation haStopOp = new HAStopOperation(rName, m_version);
            cmds[i] = new LocalCommand(haStopOp);
         }
      } catch (HAOperationException e) {
         throw new DatabaseException(e.getMessage());
      }

      ClusterCmd clstcmd = new ClusterCmd();
      try {
         // A failed stop is only traced and never recorded in opError, even when ignoreErrors is
         // false, so removal always goes on to unregistering.
         clstcmd.submit(cmds);
      } catch (ClusterException ce) {
         Trace.out("stop a service resource failed. which is fine");
      }

      // now deregister all service resources

      LocalCommand[] uncmds = new LocalCommand[toUnreg.size()];
      try {
         for (int i = 0; i < toUnreg.size(); i++) {
            String rName = (String)toUnreg.elementAt(i);
            HAUnregisterOperation haUnregOp = new HAUnregisterOperation(rName,
                                                                        m_version);
            uncmds[i] = new LocalCommand(haUnregOp);
         }
      } catch (HAOperationException e) {
         throw new DatabaseException(e.getMessage());
      }

      clstcmd = new ClusterCmd();
      try {
         clstcmd.submit(uncmds);
      } catch (ClusterException e) {
         Trace.out("Could not submit" + e.getMessage());
         if (!ignoreErrors) {
            throw new DatabaseException(e.getMessage());
         }
         opError.append(System.getProperty("line.separator"));
         opError.append(e.getMessage());
      }

      // now deregister remaining resources
      toStop = new Vector();
      for (int i = 0; i < in.size(); i++) {
         Instance curI = (Instance)in.elementAt(i);
         toStop.addElement(getInstResourceName(m_spName, curI.getName(), psc));
      }

      // The database resource is added last, after all instance resources, in the final unregister
      // batch.
      toStop.addElement(getDBResourceName(m_spName, psc));

      uncmds = new LocalCommand[toStop.size()];
      try {
         for (int i = 0; i < toStop.size(); i++) {
          String rName = (String) toStop.elementAt(i);
              HAUnregisterOperation haUnregOp = new HAUnregisterOperation(rName,
                                                      m_version);
              uncmds[i] = new LocalCommand(haUnregOp);
         }
      } catch (HAOperationException e) {
         throw new DatabaseException(e.getMessage());
      }

      clstcmd = new ClusterCmd();
      try {
         clstcmd.submit(uncmds);
      } catch (ClusterException e) {
         Trace.out("Could not submit" + e.getMessage());
         if (!ignoreErrors) {
            throw new DatabaseException(e.getMessage());
         }
         opError.append(System.getProperty("line.separator"));
         opError.append(e.getMessage());
      }

      VIPAddress vip = psc.getVIPAddress();
      if (vip != null) {
         ClusterAlias cua = null;
         try {
            cua = new ClusterAlias();
            if (cua.isSupported()) {
               Trace.out("deleting clua");
               String spVip = m_spName;
               // A null or empty VIP name falls back to the database name as the alias name.
               if (vip.getVIPName() != null && vip.getVIPName().length() > 0) {
                  spVip = vip.getVIPName(); 
               }
               cua.delete(spVip);
            } else {
               Trace.out("clua is not supported");
            }
         } catch (ClusterAliasException e) {
            if (!ignoreErrors) {
               throw new DatabaseException(e.getMessage());
            }
            opError.append(System.getProperty("line.separator"));
            opError.append(e.getMessage());
         } finally {
            if (cua != null) {
               try {
                  cua.destroy();
               } catch (ClusterAliasException e) {}
            }
         }
      }

      // delete() runs after the cluster resources and the alias are handled. With ignoreErrors it
      // runs even when earlier steps failed.
      try {
         delete();
      } catch (ConfigurationException e) {
         if (!ignoreErrors) {
            throw new DatabaseException(e.getMessage());
         }
         opError.append(System.getProperty("line.separator"));
         opError.append(e.getMessage());
      }

      // With ignoreErrors true every step is attempted, and the collected messages are thrown
      // together at the end. An empty buffer means every step succeeded.
      if (opError.length() > 0) {
         throw new DatabaseException(opError.toString());
      }
   }

   /**
    * removes the instance
    *
    * @param inst <code>String</code> name of the instance
    * @throws InstanceException is thrown if there is a problem
    * in removing the instance
    * @throws ConfigurationException is thrown if there is a problem in 
    * registering the change to the configuration repository
    */
   public void removeInstance(String inst) 
      throws ConfigurationException, InstanceException
   {
      removeInstance(inst, false);
   }

   /**
    * removes the instance
    *
    * @param inst <code>String</code> name of the instance
    * @param ignoreErrors is a <code>boolean</code> to decide if finalization
    *        is to continue despite errors.
    * @throws InstanceException is thrown if there is a problem
    * in removing the instance
    * @throws ConfigurationException is thrown if there is a problem in 
    * registering the change to the configuration repository
    */
   public void removeInstance(String inst, boolean ignoreErrors) 
      throws ConfigurationException, InstanceException
   {
      StringBuffer opError = new StringBuffer();
      boolean isRun = false;

      // The running check applies only to enabled instances. A disabled instance is removed
      // without checking its state.
      if (isEnabled(inst)) {
         try {
            isRun = isRunning(inst);
         } catch (DatabaseException e) {
            Trace.out("isRunning("+inst+") throws InstanceException");
            if (!ignoreErrors) {
               throw new InstanceException(e.getMessage());
            }
            opError.append(e.getMessage());
         }

         Trace.out("isRunning("+inst+") returned "+isRun);
         if (isRun) {
            // The message is followed directly by the database name, with no separator.
            throw new InstanceException(s_opsMsgBundle.getMessage("1023", true) +m_spName);
         }
      }

      ParallelServerConfig psc = null;
      try {
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         Trace.out(e);
         throw new InstanceException(e.getMessage());
      }

      Vector sc = psc.getServices();

      Trace.out("ParallelServerHA.removeInstance: removing services");
      Service curService = null;
      for (int i = 0; i < sc.size(); i++) {
         ServiceComposite curS = (ServiceComposite)sc.elementAt(i);
         try {
            curService = new Service(curS.getName(), this);
         } catch (ServiceException e) {
            if (!ignoreErrors) {
               throw new InstanceException(e.getMessage());
            }
            opError.append(System.getProperty("line.separator"));
            opError.append(e.getMessage());
            // Under ignoreErrors, a service that cannot be loaded is skipped and its membership is
            // left unchanged.
            continue;
         }

         // Preferred membership is removed outright. Available membership either shrinks the
         // available list or, for the last available instance, resets the service to its preferred
         // instances only.
         if (curS.isPreferred(inst)) {
            Trace.out(
               "remove preferred instance from service " + curS.getName());
            try {
               curService.removeMember(inst, ignoreErrors);
            } catch (ServiceException e) {
               if (!ignoreErrors) {
                  throw new InstanceException(e.getMessage());
               }
               opError.append(System.getProperty("line.separator"));
               opError.append(e.getMessage());
            }
         } else if (curS.isAvailable(inst)) {
            try {
               // if the instance is the last available instance,
               // the service keeps only its preferred instances
               if (curS.getAvailableInstances() == null ||
                   curS.getAvailableInstances().length <= 1) {
                  Trace.out("remove last available instance from service " +
                             curS.getName());
                  curService.modify(curS.getPreferredInstances(),
                                    null, curS.getTAFPolicy());
               } else {
                  Trace.out(
                     "remove available instance from service " + curS.getName());
                  curService.removeAvailable(inst);
               }
            } catch (ServiceException e) {
               if (!ignoreErrors) {
                  throw new InstanceException(e.getMessage());
               }
               opError.append(System.getProperty("line.separator"));
               opError.append(e.getMessage());
            }
         } else {
            Trace.out("nothing to remove for service " + curS.getName());
         }
      }

      //XXX: for services running on this instance, end their execution
      // before unregistering

      String iName = getInstResourceName(m_spName, inst, psc);

      LocalCommand[] cmds = new LocalCommand[1];
      try {
         HAUnregisterOperation haUnregOp = 
                        new HAUnregisterOperation(iName, m_version);
         cmds[0] = new LocalCommand(haUnregOp);
      } catch (HAOperationException e) {
         throw new InstanceException(e.getMessage());
      }

      ClusterCmd clstcmd = new ClusterCmd();
      try {
         clstcmd.submit(cmds);
      } catch (ClusterException e) {
         Trace.out("Could not submit" + e.getMessage());
         if (!ignoreErrors) {
            throw new InstanceException(e.getMessage());
         }
         opError.append(System.getProperty("line.separator"));
         opError.append(e.getMessage());
      }

      try {
         // The OCR entry is removed after the resource is unregistered. An OCR failure is reported
         // as ConfigurationException rather than InstanceException.
         m_ocrTree.removeInstance(m_spName, inst);
      } catch (OCRException e) {
         Object args[] = {inst, m_spName, e.getMessage()};
         String msg = s_rawMsgBundle.getMessage("1009", true, args);
         if (!ignoreErrors) {
            throw new ConfigurationException(msg);
         }
         opError.append(System.getProperty("line.separator"));
         opError.append(msg);
      }

      if (opError.length() > 0) {
         throw new InstanceException(opError.toString());
      }
   }

   /**
    * starts the instances of the cluster database
    *
    * @param startOpt <code>String</code> startup options
    * such as pfile etc. <i>startOpt</i> can be null
    * @exception DatabaseException if there is a problem in starting
    * the database
    */
   public void start(String startOpt) throws DatabaseException
   {
      ParallelServerConfig psc = null;

      try {
         Trace.out("getting configuration for the db");
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         throw new DatabaseException(e.getMessage());
      }

      // A disabled database is refused as a whole, before any instance is looked at.
      if (!psc.isEnabled()) {
         Object args[] = {m_spName};
         throw new DatabaseException(s_opsMsgBundle.getMessage("1019", true, args));
      }

      String[] instanceNames = psc.enumerateInstances();

      try {
         startInstance(instanceNames, startOpt);
      } catch (InstanceException e) {
         throw new DatabaseException(e.getMessage());
      }
   }

   /**
    * starts the cluster database instance
    * @param instN <code>String</code>[] names of instances to start
    * @param opt <code>String</code> startup options such as force etc.
    * @throws InstanceException if there is a problem in starting the instance
    */
   public void startInstance(String[] instN, String opt)
               throws InstanceException
   {
      Vector allCmds = new Vector();
      LocalCommand cmd = null;
      String node = null;
      String spfile = null;
      String options = null;

      // a PFILE= token gives the parameter file, all other tokens
      // make up the open mode
      if (opt != null) {
         StringTokenizer pn = new StringTokenizer(opt);
         StringBuffer strB = new StringBuffer();
         while (pn.hasMoreTokens()) {
            String t = pn.nextToken();
            if (t.toUpperCase().startsWith("PFILE=")) {
               // "PFILE=" is six characters, so substring(6) keeps only the value:
               // "pfile=init1.ora" gives "init1.ora". The prefix is matched without regard to
               // case, and the value keeps its case.
               spfile = t.substring(6);
            } else {
               strB.append(t).append(" ");
            }
         }
         // The remaining tokens are rejoined with single spaces, so "mount PFILE=x.ora" gives
         // options "mount" and spfile "x.ora". When opt is null or holds only a PFILE token,
         // options stays null.
         if (strB.length() > 0) {
            options = strB.toString().trim();
         }
      }

      Trace.out("open mode = " + options + ", pfile = " + spfile);
      isForceWithYou(opt);

      ParallelServerConfig psc = null;
      try {
         Trace.out("getting configuration for the db");
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         throw new InstanceException(e.getMessage());
      }

      Trace.out("got configuration");
      Vector pendNodes = new Vector();

      for (int i = 0; i < instN.length; i++) {
         try {
            if (instanceExists(psc, instN[i])) {
               node = psc.getNode(instN[i]);
            }
         } catch (ConfigurationException e) {
            // inform listener
            notifyEventAll(pendNodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
            throw new InstanceException(e.getMessage());
         }

         // A disabled instance is skipped with a message on standard output rather than an error,
         // so starting a mix of enabled and disabled instances still succeeds.
         if (!isEnabled(instN[i])) {
            Trace.out("skipping disabled instance " + instN[i]);
            Object args[] = {instN[i]};
            String msg = s_opsMsgBundle.getMessage("1020", true, args);
            System.out.println(msg);
            continue;
         }

         try {
            // isRunning reports an unknown state as not running, so an instance in that state is
            // started.
            if (isRunning(instN[i]))  { 
               Trace.out("skipping already running instance " + instN[i]);
               continue;
            }
         } catch (DatabaseException e) {
            throw new InstanceException(e.getMessage());
         }
         
         // pendNodes holds the nodes whose start is still outstanding. On any failure before or
         // during submission, all of them get the failure event, and nodes whose start succeeds
         // are removed below. A node appears once per instance started on it, and each success
         // drops one occurrence.
         pendNodes.addElement(node);

         // inform listener
         notifyEvent(new ActionEvent(this, ActionEvent.EVENT_START, node));

         String instResourceName = getInstResourceName(m_spName, instN[i],
                                                       psc);

         HAStartOperation hastaOp = null;

         try {
            hastaOp = new HAStartOperation(instResourceName, options, spfile,
                                           m_credentials, m_version);
         } catch (HAOperationException e) {
            // inform listener
            notifyEventAll(pendNodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
            throw new InstanceException(e.getMessage());
         }

         hastaOp.setNode(node);
         allCmds.addElement(new LocalCommand(hastaOp));
      }

      // Returns without events or error when every instance was skipped.
      if (allCmds.size() == 0) { // nothing to be started
         Trace.out("there is nothing to start");
         return;
      }

      ClusterCmd clstcmd = new ClusterCmd();
      try {
         Trace.out("submitting startinstance command");
         clstcmd.submit(allCmds);

      } catch (ClusterException ce) {
         Trace.out("Could not submit" + ce.getMessage());
         // inform listener
         notifyEventAll(pendNodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
         throw new InstanceException(ce.getMessage());
      } 

      HAOperationResult opRes = null;
      StringBuffer opError = new StringBuffer();
      // Every result is examined before throwing, so successful starts are still announced and
      // only the failed instances end up in the message.
      for (int i = 0; i < allCmds.size(); i++) {
         cmd = (LocalCommand)allCmds.elementAt(i);
         opRes = (HAOperationResult) cmd.getOperationResult();
         HAStartOperation hastaOp = (HAStartOperation)cmd.getOperation();
 
         node = hastaOp.getNode();

         // resource name is ora.<db>.<inst>.inst
         String resName = hastaOp.getResourceName();
         StringTokenizer st = new StringTokenizer(resName, ".");

         // The resource name has the form ora.<db>.<inst>.inst, so the third dot-separated token
         // is the instance name. For "ora.orcl.orcl1.inst" the two skipped tokens are "ora" and
         // "orcl", and instNN becomes "orcl1".
         st.nextToken();
         st.nextToken();
         String instNN = st.nextToken();
        
         if (opRes.getStatus() != 0) {
            Trace.out("ps.start(options): operation failed");
            Object args[] = {instNN, node};
            opError.append(s_opsMsgBundle.getMessage("1001", 
                                                     true, args));
            opError.append(System.getProperty("line.separator"));
            opError.append(opRes.getOutputAll());
            opError.append(System.getProperty("line.separator"));
         } else {
            // remove node from pendingNodes list
            pendNodes.removeElement(node);

            // inform listener
            ActionEvent ae = 
                     new ActionEvent(this, ActionEvent.EVENT_RESULT, node,
                                     ActionEvent.OPERATION_SUCCEEDED, ActionEvent.STATUS_UP);
            notifyEvent(ae);
         }
      }

      // the nodes still pending are those that failed
      notifyEventAll(pendNodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);

      // trim removes the trailing line separator left after the last appended failure.
      if (opError.length() > 0) {
         throw new InstanceException(opError.toString().trim());
      }
   }

   /**
    * stops the instances of the database
    *
    * @param stopOpt <code>String</code> shutdown options
    * such as force etc., <i>stopOpt</i> can be null
    * @exception DatabaseException if there is a problem in shutting down the
    * database
    */
   public boolean stop(String stopOpt) throws DatabaseException
   {
      ParallelServerConfig psc = null;
      try {
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         throw new DatabaseException(e.getMessage());
      }

      // Every configured instance is passed on. A disabled database is not refused here, unlike in
      // start.
      String[] instanceNames = psc.enumerateInstances();

      try {
         stopInstance(instanceNames, stopOpt);
      } catch (InstanceException e) {
         throw new DatabaseException(e.getMessage());
      }
      // Always true when no exception was thrown.
      return true;
   }


   /**
    * stops an instance of the database through its cluster resource
    * @param inst <code>String</code> name of the instance
    * @param stopOptions <code>String</code> stop options
    * @return <code>true</code> once the instance is stopped
    * @throws InstanceException if there is a problem in stopping the instance
    */
   public boolean stopInstance(String inst, String stopOptions)
               throws InstanceException
   {
      stopInstance(new String[] {inst}, stopOptions);
      return true;
   }

   /**
    * stops instances of the database
    * @param instN <code>String</code>[] names of the instances
    * @param stopOptions <code>String</code> stop options
    * @throws InstanceException if there is a problem in stopping instances
    */
   public void stopInstance(String[] instN, String stopOptions)
               throws InstanceException
   {
      Vector allCmds = new Vector();
      LocalCommand cmd = null;
      String node = null;
      ParallelServerConfig psc = null;
      Vector pendNodes = new Vector();

      try {
         Trace.out("getting configuration for the db");
         psc = getConfiguration();
      } catch (ConfigurationException e) {
         throw new InstanceException(e.getMessage());
      }

      Trace.out("got configuration");

      String psName = null;
      String csHash = null;

      // for a standby database, the instance in the critical standby
      // group is not stopped
      String role = psc.getRole();
      // Role matching ignores case. Any other role, or a null role, stops every listed instance.
      if (role != null &&
          (role.equalsIgnoreCase("PHYSICAL_STANDBY") ||
           role.equalsIgnoreCase("LOGICAL_STANDBY"))) {
         GetActiveNodes gac = null;

         // The group name is "DM" followed by the database name in upper case, for example
         // "DMORCL" for a database named orcl.
         csHash = "DM" + m_spName.toUpperCase();
         Trace.out("criticalStandbyGroup=" + csHash);

         try {
            // A failure of the cluster query aborts before any stop is submitted.
            gac = GetActiveNodes.create();

            // Only the first instance in instN found in that group is kept as critical. The loop
            // breaks there, so at most one instance is exempt from stopping.
            for (int i = 0; i < instN.length; i++) {
               if (gac.checkInstance(csHash, instN[i])) {
                  psName = instN[i];
                  break;
               }
            }
        } catch (ClusterException e) {
           throw new InstanceException(e.getMessage());
        }
      }

      Trace.out("critical instance name = "+psName);
      for (int i = 0; i < instN.length; i++) {
         // The critical instance is skipped before the node lookup and the state check, so it gets
         // no stop event and is never added to pendNodes.
         if (role != null &&
             (role.equalsIgnoreCase("PHYSICAL_STANDBY") ||
             role.equalsIgnoreCase("LOGICAL_STANDBY")) &&
             (psName != null) && psName.equals(instN[i]))  {
            continue;  
         }

         try {
            if (instanceExists(psc, instN[i])) {
               node = psc.getNode(instN[i]);
            }
         } catch (ConfigurationException e) {
            // inform listener
            notifyEventAll(pendNodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
            throw new InstanceException(e.getMessage());
         }

         try {
            // isRunningInternal is called instead of isRunning because isRunning reports an
            // unknown state as stopped, which would skip the instance. Here an unknown state falls
            // through and a stop is attempted.
            if (!isRunningInternal(instN[i])) {
               Trace.out("skipping already stopped instance " + instN[i]);
               continue;
            }
         } catch (HAResourceStateUnknownException e) {
            // Falls through so that an instance in an unknown state is still stopped.
            Trace.out("resource state unknown, will try to stop it");
         } catch (DatabaseException e) {
            throw new InstanceException(e.getMessage());
         }

         // As in startInstance, pendNodes tracks nodes with an outstanding stop, so a failure can
         // notify all of them at once.
         pendNodes.addElement(node);

         // inform listener
         ActionEvent ae = 
                  new ActionEvent(this, ActionEvent.EVENT_STOP, node);
         notifyEvent(ae);

         HAStopOperation histopOp = null;
         String options = null;
         if (stopOptions != null) {
                 options = stopOptions;
         }
         String instResourceName = getInstResourceName(m_spName, instN[i],
                                                       psc);
         try {
            histopOp = 
             new HAStopOperation(instResourceName, options,
                                 m_credentials, m_version); 
         } catch (HAOperationException e) {
                // inform listener
                notifyEventAll(pendNodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
                throw new InstanceException(e.getMessage());
         }

         histopOp.setNode(node);
         allCmds.addElement(new LocalCommand(histopOp));
      }

      if (allCmds.size() == 0) { // nothing to be stopped
         Trace.out("there is nothing to stop");
         return;
      }

      ClusterCmd clstcmd = new ClusterCmd();
      try {
         clstcmd.submit(allCmds);
      } catch (ClusterException ce) {
         Trace.out("Could not submit" + ce.getMessage());
         // inform listener
         notifyEventAll(pendNodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);
         throw new InstanceException(ce.getMessage());
      }

      HAOperationResult opRes = null;
      StringBuffer opError = new StringBuffer();
      for (int i = 0; i < allCmds.size(); i++) {
         cmd = (LocalCommand)allCmds.elementAt(i);
         opRes = (HAOperationResult)cmd.getOperationResult();
         HAStopOperation operation = (HAStopOperation)cmd.getOperation();

         node = operation.getNode();

         // resource name is ora.<db>.<inst>.inst
         String resName = operation.getResourceName();
         StringTokenizer st = new StringTokenizer(resName, ".");

         // This is the same parsing as in startInstance. The third token of ora.<db>.<inst>.inst
         // names the instance, so "ora.orcl.orcl2.inst" yields "orcl2" for the error message.
         st.nextToken(); 
         st.nextToken();
         String instNN = st.nextToken();

         if (opRes.getStatus() != 0) {
            Trace.out("ps.stop(options): operation failed");
            Object args[] = {instNN, node};
            opError.append(s_opsMsgBundle.getMessage("1002", true, args));
            opError.append(System.getProperty("line.separator"));
            opError.append(opRes.getOutputAll());
            opError.append(System.getProperty("line.separator"));
         } else {
            // remove node from pendingNodes list
            pendNodes.removeElement(node);
            // inform listener
            ActionEvent ae = 
                     new ActionEvent(this, ActionEvent.EVENT_RESULT, node,
                                     ActionEvent.OPERATION_SUCCEEDED, ActionEvent.STATUS_DOWN);
            notifyEvent(ae);
         }
      }
      
      // the nodes still pending are those that failed
      notifyEventAll(pendNodes, ActionEvent.OPERATION_FAILED, ActionEvent.STATUS_UNKNOWN);

      // The skipped critical standby instance is reported through opError, so the method throws
      // even when every submitted stop succeeded.
      if (psName != null) {
          // need to inform user that the critical standby instance
          // was not stopped
          Object args[] = {psName, m_spName};
          opError.append(s_opsMsgBundle.getMessage("1068", true, args));
      }

      if (opError.length() > 0) {
         throw new InstanceException(opError.toString().trim());
      }
   }
}
