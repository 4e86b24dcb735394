/*
 * Keeps cluster database configurations, their instance lists and their NAME=value environment
 * lists in a tree reached through OCRTree, with init handing out one cached object per Version.
 * The instance and environment edits all take one path: getConfiguration reads the whole
 * ParallelServerConfig, the method changes its instance vector or environment array in memory, and
 * setConfiguration writes the whole object back. Each OCRException is rethrown as a
 * RawDeviceException with the same message, and an unknown database or instance is reported with a
 * message from the Prkr bundle. The read and the write happen inside one synchronized method, so
 * edits made through the same cached object do not interleave.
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
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.NodeConfiguration;
import oracle.ops.mgmt.trace.Trace;

/**
 * Each object holds the OCRTree opened for one Version in m_ocrtree, while the two message bundles
 * are shared by all objects. The Prkp bundle is used only when getEnv or getInstEnv cannot find a
 * requested variable. The constructor is protected, so objects come from init, which caches them.
 */
public class RawDeviceConfig implements Constants
{
  // define the resource bundle name
  static MessageBundle s_rawMsgBundle = MessageBundle.getMessageBundle("Prkr");

  // define the resource bundle name
  static MessageBundle s_opsMsgBundle = MessageBundle.getMessageBundle("Prkp");

  // The hashtable for all the possible version objects
  private static Hashtable s_RawDeviceConfigInstanceTable = new Hashtable();

  // the OCR TREE object
  protected OCRTree m_ocrtree;

  // Access reference to the Version instance
  protected static Version s_version = new Version();

  /**
   * An OCRException from OCRTree.init aborts construction as a RawDeviceException carrying the
   * same message.
   */
  protected RawDeviceConfig(Version version) throws RawDeviceException
  {
    try
    {
      Trace.out("initializing RawDeviceConfig");

      m_ocrtree = OCRTree.init(version);
    }
    catch (OCRException e)
    {
      throw new RawDeviceException(e.getMessage());
    }
  }

  /**
   *  This method adds the configuration of an OPS database in the OCR
   */
  public synchronized void addConfiguration(ParallelServerConfig dbConfig) 
     throws RawDeviceException 
  {
    Trace.out("calling OCRTree.addDatabaseConfiguration");
    try {
      // The configuration goes straight to the tree without reading the database first, so any
      // check for an existing entry is left to OCRTree.
      m_ocrtree.addDatabaseConfiguration(dbConfig);
    } catch (OCRException e) {
      throw new RawDeviceException(e.getMessage());
    }
  }


  /**
   * This methods adds the configuration of an instance into an OPS database configuration 
   * on the OCR.
   */
  public synchronized void addInstance(String dbName, String instName, String node) 
    throws RawDeviceException
  {
    // A null configuration means the database is unknown and ends in message 1001. An instance
    // already present under the same name ends in message 1004, which keeps instance names unique
    // within a database.
    ParallelServerConfig opsConfig = getConfiguration(dbName);

    if (opsConfig != null) 
    {
      // Check that the instance doesn't already exist
      if (opsConfig.getIndexOf(instName) < 0) 
      {
        opsConfig.getOracleHome();
        // The new instance carries only its name and node; the third constructor argument is null.
        Instance inst = new Instance(instName, node, null);

        Vector vInsts = opsConfig.getInstances();
        vInsts.addElement(inst);
        // The vector is handed back with setInstances after the append, so the configuration holds
        // the change whether or not getInstances returned its own copy.
        opsConfig.setInstances(vInsts);

        setConfiguration(opsConfig);
      }
      else
      {
        Object args[] = { instName };
        String msg = s_rawMsgBundle.getMessage("1004", true, args);
        throw new RawDeviceException(msg);
      }
    }
    else
    {
      Object args[] = { dbName };
      String msg = s_rawMsgBundle.getMessage("1001", true, args);
      throw new RawDeviceException(msg);
    }
  }

  /**
   * This method adds an instance spec into an OPS configuration.
   */
  public synchronized void addInstance(String dbName, Instance inst)
    throws RawDeviceException
  {
    // Same checks and write-back as the name/node overload, but the caller supplies the whole
    // Instance, and uniqueness is tested on inst.getName().
    ParallelServerConfig opsConfig = getConfiguration(dbName);

    if (opsConfig != null) 
    {
      // Check that the instance doesn't already exist
      if (opsConfig.getIndexOf(inst.getName()) < 0) 
      {
        Vector vInsts = opsConfig.getInstances();
        vInsts.addElement(inst);
        opsConfig.setInstances(vInsts);

        setConfiguration(opsConfig);
      }
      else
      {
        Object args[] = { inst.getName() };
        String msg = s_rawMsgBundle.getMessage("1004", true, args);
        throw new RawDeviceException(msg);
      }
    }
    else
    {
      Object args[] = { dbName };
      String msg = s_rawMsgBundle.getMessage("1001", true, args);
      throw new RawDeviceException(msg);
    }
  }
  
  /**
   * removes an instance spec from an OPS configuration
   */
  public synchronized void deleteInstance(String dbName, String instName)
    throws RawDeviceException
  {
    ParallelServerConfig opsConfig = getConfiguration(dbName);

    if (opsConfig != null) 
    {
      // remove the instance in the vector
      int index = opsConfig.getIndexOf(instName);
      // getIndexOf gives the instance's position in the vector, or a negative value when it is
      // absent, which ends in message 1003.
      if (index >= 0)
      {
        Vector vInsts = opsConfig.getInstances();
        vInsts.removeElementAt(index);
        opsConfig.setInstances(vInsts);
        
        setConfiguration(opsConfig);
      }
      else
      {
        Object args[] = { instName };
        String msg = s_rawMsgBundle.getMessage("1003", true, args);
        throw new RawDeviceException(msg);
      }
    }
    else
    {
      Object args[] = { dbName };
      String msg = s_rawMsgBundle.getMessage("1001", true, args);
      throw new RawDeviceException(msg);
    }
  }

  /**
   * This method returns the names of available OPS configuration.
   */
  public String[] enumerateOPS() 
  {
    String[] opsArray = null;

    try {
      // On an OCRException the failure is only traced and null is returned, so callers must test
      // the result for null.
      opsArray = m_ocrtree.listDatabases();
    } catch(OCRException e) {
      Trace.out("RawdeviceConfig.emunerateOPS: got OCRException!");
    }
    return opsArray;
  }

  /**
   * This methods reads the configuration of an OPS instance from the OCR.
   */
  public synchronized ParallelServerConfig getConfiguration(String dbName)
    throws RawDeviceException
  {
    ParallelServerConfig setting = null;
    
    // If OCRTree.init returned null, this guard raises a RawDeviceException with no message
    // instead of a NullPointerException.
    if(m_ocrtree == null)
    {
      Trace.out(" OCR TREE IS NULL");
      throw new RawDeviceException();
    }
    try {
      Trace.out("calling ocrtree.getDBConfig");
      // The result may be null, and every caller in this class treats null as an unknown database
      // and throws message 1001.
      setting = m_ocrtree.getDatabaseConfiguration(dbName);
      Trace.out("returning from ocrtree.getDBConfig");
    } catch(OCRException e) {
      Trace.out("throwing rawdeviceexception: " + e.getMessage());
      throw new RawDeviceException(e.getMessage());
    }

    return setting;
  }

  /**
   * reads the environment for an OPS database
   */
  public String[] getEnv(String dbName)
    throws RawDeviceException
  {
    ParallelServerConfig opsConfig = getConfiguration(dbName);
    String[] val = null;
    
    if (opsConfig != null) 
    {
      // Whatever getEnvironment gives is returned, null included; only an unknown database throws.
      val = opsConfig.getEnvironment();
    }
    else
    {
      Object args[] = { dbName };
      String msg = s_rawMsgBundle.getMessage("1001", true, args);
      throw new RawDeviceException(msg);
    }

    return val;
  }

  /**
   * Gets the environment specified by the name for the database
   */
  public String[] getEnv(String dbName, String[] names)
    throws RawDeviceException
  {
    // A null name list asks for the whole environment, so the one-argument overload answers it.
    if(names == null) return getEnv(dbName);

    ParallelServerConfig opsConfig = getConfiguration(dbName);
    String[] val = null;

    if (opsConfig != null) 
    {
      // The result has one slot per requested name, filled in request order. newNamesIndx stays
      // equal to index, because a name that is not found throws before the next name is tried.
      val = new String[names.length];
      int newNamesIndx = 0;

      String oraEnv[] = opsConfig.getEnvironment();
      // With no environment at all, message 1057 is thrown before any name is checked, even for an
      // empty names array.
      if (oraEnv == null)
      {
        Trace.out("oraEnv is " + oraEnv);
        String msg = s_rawMsgBundle.getMessage("1057", true);
        Trace.out("msg is " + msg);
        throw new RawDeviceException(msg);
      }

      for (int index = 0; index < names.length; index++)
      {
        boolean foundFlag = false;

        for(int envIndex = 0; envIndex < oraEnv.length; envIndex++)
        {
          // Each entry is a NAME=value string, and its first token, the name, is compared exactly
          // and case-sensitively.
          StringTokenizer st = new StringTokenizer(oraEnv[envIndex], "=");

          if (st != null && st.hasMoreTokens())
          {
            if (st.nextToken().compareTo(names[index]) == 0)
            {
              foundFlag = true;

              // nextToken("") switches to an empty delimiter set and returns the rest of the
              // entry, which still starts with the '=' after the name, so substring(1) drops it.
              // For "PATH=/a=b" the value is "/a=b", so later '=' signs are kept. "NAME=" or plain
              // "NAME" has no further token and yields "".
              if (st.hasMoreTokens())
                 val[newNamesIndx++] = st.nextToken("").substring(1);
              else
                val[newNamesIndx++] = "";
              // The first entry with a matching name wins, and later entries of that name are
              // ignored.
              break;
            }
          }
        }

        // Any requested name missing from the environment aborts the whole lookup with message
        // 1013, so a partial array is never returned.
        if (!foundFlag)
        {
          Object[] objs = { names[index], dbName };
          String msg = s_opsMsgBundle.getMessage("1013",true,objs);
          throw new RawDeviceException(msg);
        }
      }
    }
    else 
    {
      Object args[] = { dbName };
      String msg = s_rawMsgBundle.getMessage("1001", true, args);
      throw new RawDeviceException(msg);
    }

    return val;
  }

  /**
   * reads the environment for an instance
   */
  public String[] getInstEnv(String dbName, String iname)
    throws RawDeviceException
  {
    ParallelServerConfig opsConfig = getConfiguration(dbName);
    String[] val = null;
    
    if (opsConfig != null) 
    {
      // A missing instance ends in message 1003 with both the instance and database names.
      // Otherwise the instance's environment is returned as given, possibly null.
      Instance inst = opsConfig.getInstance(iname);
      if (inst == null)
      {
        Object args[] = { iname, dbName };
        String msg = s_rawMsgBundle.getMessage("1003", true, args);
        throw new RawDeviceException(msg);
      }
      else
      {
        val = inst.getEnv();
      }
    }
    else
    {
      Object args[] = { dbName };
      String msg = s_rawMsgBundle.getMessage("1001", true, args);
      throw new RawDeviceException(msg);
    }

    return val;
  }

  /**
   * Gets the environment specified by the name for an instance
   */
  public String[] getInstEnv(String dbName, String instName, String[] names)
    throws RawDeviceException
  {
    ParallelServerConfig opsConfig = getConfiguration(dbName);
    String[] val = null;

    if (opsConfig != null)
    {
      // names.length is read first, so names must not be null here; getResEnv routes a null list
      // to the two-argument overload instead.
      val = new String[names.length];
      int newNamesIndx = 0;
           
      Instance inst = opsConfig.getInstance(instName);

      if (inst == null)
      {
        Object[] objs1 = { instName, dbName };
        String msg = s_rawMsgBundle.getMessage("1003",true,objs1);
        throw new RawDeviceException(msg);
      }

      String instEnv[] = inst.getEnv();
      if (instEnv == null)
      {
        Trace.out("instEnv is " + instEnv);
        String msg = s_rawMsgBundle.getMessage("1057", true);
        Trace.out("msg is " + msg);
        throw new RawDeviceException(msg);
      }

      for (int index = 0; index < names.length; index++)
      {
        boolean foundFlag = false;

        for(int envIndex = 0; envIndex < instEnv.length; envIndex++)
        {
          StringTokenizer st = new StringTokenizer(instEnv[envIndex], "=");

          if (st != null && st.hasMoreTokens())
          {
            if (st.nextToken().compareTo(names[index]) == 0)
            {
              foundFlag = true;

              // Values are extracted as in getEnv: the text after the first '=', or "" when
              // nothing follows.
              if (st.hasMoreTokens())
                 val[newNamesIndx++] = st.nextToken("").substring(1);
              else
                val[newNamesIndx++] = "";
              break;
            }
          }
        }

        // A missing name throws message 1014 with the name, instance and database, and no partial
        // result is returned.
        if (!foundFlag)
        {
          Object[] objs = { names[index], instName, dbName };
          String msg = s_opsMsgBundle.getMessage("1014",true,objs);
          throw new RawDeviceException(msg);
        }
      }
    }
    else 
    {
      Object args[] = { dbName };
      String msg = s_rawMsgBundle.getMessage("1001", true, args);
      throw new RawDeviceException(msg);
    }

    return val;
  }

  public String[] getNodeAppsEnv(String nodeName)
    throws RawDeviceException
  {
    return null;
  }

  public String[] getNodeAppsEnv(String nodeName, String[] names)
    throws RawDeviceException
  {
    return null;
  }

  public synchronized NodeConfiguration getNodeConfiguration(String nodeName)
    throws RawDeviceException
  {
    return null;
  }

  /**
   * Relation values other than 101 return null without reading the tree.
   */
  public String[] getResEnv(String resName, String resType, int resRel, String[] names)
    throws RawDeviceException
  {
    // type 101: the environment of instance resType of database resName
    if (resRel == 101)
      return names == null ? getInstEnv(resName, resType) : getInstEnv(resName, resType, names);
    return null;
  }

  public String[] getServEnv(String instanceName, String serviceName)
    throws RawDeviceException
  {
    return null;
  }

  public String[] getServEnv(String instanceName, String serviceName, String[] names)
    throws RawDeviceException
  {
    return null;
  }

  public synchronized VIPRangeConfiguration[] getVIPRangeConfigurations()
    throws RawDeviceException
  {
    return null;
  }

   /**
    * This static method returns an instance of RawDeviceConfig object
    * based on the version indicated by dbVersion.
    * The table holds one instance of RawDeviceConfig instance for each
    * possible HA version.
    * The method correctly instantiates a RawDeviceConfigHA for HA
    * databases and a RawDeviceConfig instance otherwise
    */
   public static synchronized RawDeviceConfig init()
      throws RawDeviceException
   {
      // The key is the Version from Version.get92Version(), so this returns the same object as
      // init called with that version.
      return (RawDeviceConfig.init(Version.get92Version()));
   }

   public static synchronized RawDeviceConfig init(Version dbVersion)
      throws RawDeviceException
   {
      // Hashtable lookup uses Version's equals and hashCode, so equal versions share one object
      // even when they are distinct Version instances.
      RawDeviceConfig tmpInstance =
         (RawDeviceConfig)s_RawDeviceConfigInstanceTable.get(dbVersion);

      if (tmpInstance == null)
      {
         Trace.out("RawDeviceConfig instance is null");

         // A version equal to the static s_version, which was built with Version's no-argument
         // constructor, gets the RawDeviceConfigHA subclass; any other version gets this class.
         if (dbVersion.equals(s_version))
         {
            Trace.out("Creating a RawDeviceConfigHA instance");
            tmpInstance = new RawDeviceConfigHA(dbVersion);
         }
         else
         {
            Trace.out("Creating a RawDeviceConfig instance");
            tmpInstance = new RawDeviceConfig(dbVersion);
         }
         // The object is cached only after its constructor returns, so a failed OCRTree.init
         // leaves no entry and the next call tries again.
         s_RawDeviceConfigInstanceTable.put(dbVersion, tmpInstance);
      }

      return tmpInstance;
   }

  /**
   * Move an instance spec in an OPS configuration from one node to another node.
   */
  public synchronized void moveInstance(String dbName, String instName, String node)
    throws RawDeviceException
  {
    ParallelServerConfig opsConfig = getConfiguration(dbName);

    if (opsConfig != null) 
    {
      // The found Instance has its node changed and is put back at the same index, so the order of
      // the vector does not change; an unknown instance ends in message 1003.
      int index = opsConfig.getIndexOf(instName);
      if (index >= 0) 
      {
        Vector vInsts = opsConfig.getInstances();
        Instance inst = (Instance) vInsts.elementAt(index);
        inst.setNode(node);
        vInsts.setElementAt(inst, index);
        opsConfig.setInstances(vInsts);

        setConfiguration(opsConfig);
      }
      else
      {
        Object args[] = { instName };
        String msg = s_rawMsgBundle.getMessage("1003", true, args);
        throw new RawDeviceException(msg);
      }
    }
    else 
    {
      Object args[] = { dbName };
      String msg = s_rawMsgBundle.getMessage("1001", true, args);
      throw new RawDeviceException(msg);
    }
  }

  /**
   * This method removes the configuration of an OPS database in the OCR.
   */
  public synchronized void removeConfiguration(String dbName)
    throws RawDeviceException
  {
    try
    {
      // The entry is removed without reading the database first, and a failure in the tree comes
      // back as a RawDeviceException with the tree's message.
      m_ocrtree.removeDatabaseConfiguration(dbName);
    } catch(OCRException e) {
      throw new RawDeviceException(e.getMessage());
    }
  }

  /**
   * This method renames the instance spec in an OPS configuration
   */
  public synchronized void renameInstance(String dbName, String oldName, String newName)
    throws RawDeviceException
  {
    ParallelServerConfig opsConfig = getConfiguration(dbName);

    if (opsConfig != null) 
    {
      // The old name must exist, or message 1003 is thrown, and the new name must not, or message
      // 1004 is thrown. Renaming an instance to its own name therefore ends in 1004.
      int index = opsConfig.getIndexOf(oldName);
      if (index >= 0) 
      {
        // Check that the instance doesn't already exist
        if (opsConfig.getIndexOf(newName) < 0) 
        {
          Vector vInsts = opsConfig.getInstances();
          Instance inst = (Instance) vInsts.elementAt(index);
          inst.setName(newName);
          vInsts.setElementAt(inst, index);
          opsConfig.setInstances(vInsts);

          setConfiguration(opsConfig);
        }
        else
        {
          Object args[] = { newName };
          String msg = s_rawMsgBundle.getMessage("1004", true, args);
          throw new RawDeviceException(msg);
        }
      }
      else
      {
        Object args[] = { oldName };
        String msg = s_rawMsgBundle.getMessage("1003", true, args);
        throw new RawDeviceException(msg);
      }
    }
    else 
    {
      Object args[] = { dbName };
      String msg = s_rawMsgBundle.getMessage("1001", true, args);
      throw new RawDeviceException(msg);
    }
  }

  /**
   * This method writes the configuration of an OPS database into the OCR.
   */
  protected synchronized void setConfiguration(ParallelServerConfig dbConfig)
     throws RawDeviceException
  {
    Trace.out("calling OCRTree.setDatabaseConfiguration");
    try {
      // The whole ParallelServerConfig replaces what the tree holds for that database; every
      // instance and environment edit in this class writes through here.
      m_ocrtree.setDatabaseConfiguration(dbConfig);
    } catch (OCRException e) {
      throw new RawDeviceException(e.getMessage());
    }
  }

public void setEnv(String dbName, String name, String val)
    throws RawDeviceException 
{
  // The single pair is wrapped in one-element arrays so that both overloads share one merge.
  setEnv(dbName, new String[] { name }, new String[] { val });
}

public synchronized void setEnv(String dbName, String[] names, String[] env)
    throws RawDeviceException
{
  // names and env are paired by index, so they must have the same length.
  if (names != null)
  {
    for(int i = 0; i < names.length; i++)
    {
      Trace.out("env[" + i + "]: " + names[i] + "=" + env[i]);
    }
  }

  ParallelServerConfig opsConfig = getConfiguration(dbName);
  if (opsConfig != null) 
  {
    // Merges the pairs into the existing list: a matching entry is rewritten in place and keeps
    // its position, and unmatched names are appended in request order. For {A=1, B=2} with names
    // {B, C} and values {9, 3}, the result is {A=1, B=9, C=3}.
    String[] oraEnv = opsConfig.getEnvironment();

    // Iterate through env, and set as needed.
    boolean[] bSetEnvs = new boolean[names.length];

    // see which envs already exist
    Vector envVector = new Vector();

    // With no environment yet, this loop is skipped and every pair is appended. bSetEnvs[i]
    // records names already applied to an existing entry, so they are not appended a second time
    // below.
    if (oraEnv != null)
    {
      Trace.out("setEnv: oraEnv length="+ oraEnv.length);

      for (int index = 0; index < oraEnv.length; index++)
      {
        StringTokenizer st = new StringTokenizer(oraEnv[index], "=");
        
        // An entry that is empty or holds only '=' characters yields no token, and it is left out
        // of the rebuilt list.
        if (st != null && st.hasMoreTokens())
        {
          String existingName = st.nextToken();
          for (int i = 0; i < names.length; i++)
          {
            // The break means only the first requested name equal to this entry's name is applied.
            if (names[i].compareTo(existingName) == 0) 
            {
              oraEnv[index] = existingName + "=" + env[i];
              Trace.out("setEnv: oraEnv[" + index + "] =" + oraEnv[index]);

              bSetEnvs[i] = true;
              break;
            }
          }

          envVector.addElement(oraEnv[index]);
        }
      }
    }

    for (int i = 0; i < names.length; i++)
    {
      if (!bSetEnvs[i])
        envVector.addElement(names[i] +"="+ env[i]);
    }

    envVector.trimToSize();
    // The vector is copied into a new array, which replaces the database environment before the
    // whole configuration is written back.
    String[] newEnv = new String[envVector.size()];
    for (int index = 0; index < envVector.size(); index++)
    {
      newEnv[index] = (String)envVector.elementAt(index);
    }

    opsConfig.setEnvironment(newEnv);
    setConfiguration(opsConfig);
  }
  else
  {
    Object args[] = { dbName };
    String msg = s_rawMsgBundle.getMessage("1001", true, args);
    throw new RawDeviceException(msg);
  }
}

public void setInstEnv(String dbName, String instName, String name, String val)
  throws RawDeviceException
{
  // Wraps the pair into one-element arrays for the array overload.
  setInstEnv(dbName, instName, new String[] { name }, new String[] { val });
}

public synchronized void setInstEnv(String dbName, String instName, String[] names, 
  String[] env)
  throws RawDeviceException
{
  if (names != null)
  {
    for(int i = 0; i < names.length; i++)
    {
      Trace.out("env[" + i + "]: " + names[i] + "=" + env[i]);
    }
  }

  ParallelServerConfig opsConfig = getConfiguration(dbName);
  if (opsConfig != null) 
  {
    // This is the merge from setEnv, applied to the named instance's own environment. An unknown
    // instance ends in message 1003 before anything changes.
    Instance inst = opsConfig.getInstance(instName);
    if (inst == null)
    {
      Object args[] = { instName, dbName };
      String msg = s_rawMsgBundle.getMessage("1003", true, args);
      throw new RawDeviceException(msg);
    }
    else
    {
      String[] instEnv = inst.getEnv();

      // Iterate through env, and set as needed.
      boolean[] bSetEnvs = new boolean[names.length];

      // see which envs already exist
      Vector envVector = new Vector();
      
      if (instEnv != null)
      {
        Trace.out("setEnv: instEnv length="+ instEnv.length);
      
        for (int index = 0; index < instEnv.length; index++)
        {
          Trace.out("setEnv: instEnv["+ index +"] = "+ instEnv[index]);

          StringTokenizer st = new StringTokenizer(instEnv[index], "=");
        
          if (st != null && st.hasMoreTokens())
          {
            String existingName = st.nextToken();
            Trace.out("setEnv: environName = "+ existingName);

            for (int i = 0; i < names.length; i++)
            {
              if (names[i].compareTo(existingName) == 0) 
              {
                instEnv[index] = existingName + "=" + env[i];
                Trace.out("setEnv: instEnv[" + index + "] =" + instEnv[index]);

                bSetEnvs[i] = true;

                break;
              }
            }
          
            // Every entry that yields a name is kept, whether rewritten or not; entries that yield
            // none are dropped, as in setEnv.
            envVector.addElement(instEnv[index]);
            Trace.out("setEnv: instEnv[" + index + "] =" + instEnv[index]);
          }
        }
      }
      
      for (int i = 0; i < names.length; i++)
      {
        if (!bSetEnvs[i])
          envVector.addElement(names[i] +"="+ env[i]);
      }

      envVector.trimToSize();
      String[] newEnv = new String[envVector.size()];
      for (int index = 0; index < envVector.size(); index++)
      {
        newEnv[index] = (String)envVector.elementAt(index);
      }

      inst.setEnv(newEnv);
  
      // The instance is stored back with setInstance, and then the whole configuration is written.
      opsConfig.setInstance(inst);
      setConfiguration(opsConfig);
    }
  }
  else
  {
    Object args[] = { dbName };
    String msg = s_rawMsgBundle.getMessage("1001", true, args);
    throw new RawDeviceException(msg);
  }
}

public void setNodeAppsEnv(String nodeName, String[] names, String[] vals)
    throws RawDeviceException
{
}

public synchronized void setNodeConfiguration(NodeConfiguration nodeConfig)
    throws RawDeviceException
{
}

public void setResEnv(
  String resName,
  String resType,
  int resRel,
  String[] names,
  String[] vals
)
    throws RawDeviceException
{
}

public void setServEnv(
  String instanceName,
  String serviceName,
  String[] names,
  String[] vals
)
    throws RawDeviceException
{
}

public synchronized void setVIPRangeConfiguration(VIPRangeConfiguration vipRange)
    throws RawDeviceException
{
}

public void unsetEnv(String dbName, String name)
    throws RawDeviceException
{
  // Wraps the name into a one-element array for the array overload.
  unsetEnv(dbName, new String[] { name });
}

public synchronized void unsetEnv(String dbName, String[] names)
    throws RawDeviceException
{
  // The database environment is rebuilt without any entry whose name equals a given name. Every
  // entry sharing such a name is removed, not just the first one.
  ParallelServerConfig opsConfig = getConfiguration(dbName);
  if (opsConfig != null) 
  {
    String[] oraEnv = opsConfig.getEnvironment();

    // see which env needs to be deleted
    Vector envVector = new Vector();
    int deletedEnvSize = 0;

    if (oraEnv != null)
    {
      Trace.out("unsetEnv: oraEnv length="+ oraEnv.length);
      
      for (int index = 0; index < oraEnv.length; index++)
      {
        boolean foundEnv = false;

        StringTokenizer st = new StringTokenizer(oraEnv[index], "=");
        if (st != null && st.hasMoreTokens())
        {
          String existingName = st.nextToken();
          Trace.out("unsetEnv: existing env name: "+ existingName);

          for (int i = 0; i < names.length; i++)
          {
            if (existingName.compareTo(names[i]) == 0) 
            {
              foundEnv = true;
              break;
            }
          }

          if (!foundEnv)
          {
            envVector.addElement(oraEnv[index]);
          }
        }
      }
    }
    
    // see if anything changed. If nothing is changed, throw exception
    envVector.trimToSize();
    for(int i = 0; i < envVector.size(); i++)
    {
      Trace.out("envVector.elementAt("+ i +")="+ envVector.elementAt(i));
    }
    
    // A change is detected by comparing sizes. With no environment, or with nothing dropped,
    // message 1057 is thrown and nothing is written. For {A=1, B=2} and names {B}, the new list is
    // {A=1}, one shorter, so it is written.
    if (oraEnv != null && envVector.size() != oraEnv.length)
    {
      String[] newEnv = new String[envVector.size()];
      for (int index = 0; index < envVector.size(); index++)
      {
        newEnv[index] = (String)envVector.elementAt(index);
      }
    
      opsConfig.setEnvironment(newEnv);
      setConfiguration(opsConfig);
    }
    else
    {
      String msg = s_rawMsgBundle.getMessage("1057", true);
      throw new RawDeviceException(msg);
    }
  }
  else
  {
    Object args[] = { dbName };
    String msg = s_rawMsgBundle.getMessage("1001", true, args);
    throw new RawDeviceException(msg);
  }
}

public void unsetInstEnv(String dbName, String instName, String name)
    throws RawDeviceException
{
  unsetInstEnv(dbName, instName, new String[] { name });
}

public synchronized void unsetInstEnv(String dbName, String instName, String[] names)
    throws RawDeviceException
{
  ParallelServerConfig opsConfig = getConfiguration(dbName);
  if (opsConfig != null) 
  {
    // Performs the removal from unsetEnv on the named instance's environment. A change is detected
    // by isAnyEnvDeleted, which is set once any entry matched a given name, rather than by
    // comparing sizes.
    Instance inst = opsConfig.getInstance(instName);
    if (inst == null)
    {
      Object args[] = { instName, dbName };
      String msg = s_rawMsgBundle.getMessage("1003", true, args);
      throw new RawDeviceException(msg);
    }
    else
    {
      String[] instEnv = inst.getEnv();

      // see which env needs to be deleted
      Vector envVector = new Vector();
      int deletedEnvSize = 0;
      boolean isAnyEnvDeleted = false;

      if (instEnv != null)
      {
        Trace.out("unsetEnv: instEnv length="+ instEnv.length);
      
        for (int index = 0; index < instEnv.length; index++)
        {
          boolean foundEnv = false;

          StringTokenizer st = new StringTokenizer(instEnv[index], "=");
          if (st != null && st.hasMoreTokens())
          {
            String existingName = st.nextToken();

            for (int i = 0; i < names.length; i++)
            {
              if (existingName.compareTo(names[i]) == 0) 
              {
                foundEnv = true;
                isAnyEnvDeleted = true;
                break;
              }
            }

            if (!foundEnv)
            {
              envVector.addElement(instEnv[index]);
            }
          }
        }
      }
    
      // see if anything changed. If nothing is changed, throw exception
      if(isAnyEnvDeleted)
      {
        Trace.out("envVector =" + envVector.toString());
        envVector.trimToSize();
        Trace.out("envVector size=" + envVector.size());
        String[] newEnv = new String[envVector.size()];
        for (int index = 0; index < envVector.size(); index++)
        {
          newEnv[index] = (String)envVector.elementAt(index);
        }
    
        // The remaining entries become the instance's new environment, which reaches the tree
        // through setInstance and setConfiguration.
        inst.setEnv(newEnv);
        opsConfig.setInstance(inst);
        setConfiguration(opsConfig);
      }
      else
      {
        // Nothing matched, or the instance had no environment, so message 1057 is thrown and the
        // tree stays unchanged.
        String msg = s_rawMsgBundle.getMessage("1057", true);
        throw new RawDeviceException(msg);
      }
    }
  }
  else
  {
    Object args[] = { dbName };
    String msg = s_rawMsgBundle.getMessage("1001", true, args);
    throw new RawDeviceException(msg);
  }
}

   public void unsetNodeAppsEnv(String nodeName, String[] names)
      throws RawDeviceException
   {
   }

   public void unsetResEnv(
      String resName,
      String resType,
      int resRel,
      String[] names
   )
      throws RawDeviceException
   {
   }

   public void unsetServEnv(String instName, String servName, String[] names)
      throws RawDeviceException
   {
   }
}
