package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.command.registry.RegistryKeyData;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;

/**
 Provides methods for Cluster activities on Windows platforms.
 * @see oracle.ops.mgmt.cluster.ClusterRegistry
 */
public class ClusterWindows
{
 /**
  * Mode codes for the constructor. Only BATCH and BLOCKING are accepted there; MANUAL and AUTO
  * make it throw IllegalArgumentException.
  */
 public final static int MANUAL = 1;
 public final static int AUTO = 2;
 public final static int BATCH = 3;
 public final static int BLOCKING = 4;
 //As a default this is blocking mode
 private int m_mode = ClusterWindows.BLOCKING;

 /**
  * Passed as the blocking flag to every ClusterRegistry and ClusterServiceOption call. It is false
  * in BATCH mode, where Execute waits for the counted commands.
  */
 private boolean m_isBlocking = true;
 /**
  * BATCH mode only: running total of per-node registry and service-dependency commands, passed to
  * waitToCleanUp in Execute. For example, a cluster-wide call with 3 active nodes adds 3, and a
  * call on a two-element node array adds 2.
  */
 private int m_commandCount = 0;
 /**
  * Set only by createGetActiveNodes. Cluster-wide calls add it to m_commandCount, so the lookup
  * has to run before they count.
  */
 private int m_noOfNodes;
 private String m_localNode = null;
 /**
  * Created once and kept. Node number and name are re-read from it on each createGetActiveNodes
  * call.
  */
 private GetActiveNodes m_activeNodes = null;

 /**
  * Receives the service create, delete, start and stop calls. It is a ClusterBatch in BATCH mode
  * and the object from ClusterConfig.init() in BLOCKING mode.
  */
 private ClusterService clusterService;
 /**
  * In BATCH mode the constructor creates one, kept until Execute. In BLOCKING mode a fresh
  * instance is made for each call and destroyed afterwards.
  */
 private ClusterServiceOption m_clusterService = null;
 /**
  * In BATCH mode the constructor creates one registry object, and every registry call shares it
  * until Execute destroys it. In BLOCKING mode each registry call creates its own and destroys it
  * before returning.
  */
 private ClusterRegistry m_clusterRegistry = null;
 private ClusterConfig m_clusterConfig = null;

 private static MessageBundle s_msgBundle = MessageBundle.getMessageBundle("Prkc");

 /**
 Initializes ClusterWindows in Blocking mode
  **/
 public ClusterWindows() throws ClusterException {
    this(ClusterWindows.BLOCKING);

 }

 /**
 Initializes ClusterWindows with either BATCH or BLOCKING mode
  **/
 public ClusterWindows(int mode) throws ClusterException {
    m_mode = mode;
 // In BLOCKING mode a second ClusterConfig.init() result becomes clusterService, separate from
 // this field.
 m_clusterConfig = ClusterConfig.init();


 if (m_mode == ClusterWindows.BATCH) {
 m_isBlocking = false;
 clusterService = new ClusterBatch();
 m_clusterService = new ClusterServiceOption();
 m_clusterRegistry = new ClusterRegistry();
 }
 else if (m_mode == ClusterWindows.BLOCKING) {
 m_isBlocking = true;
 clusterService = ClusterConfig.init();
 }
 else {
 // Any other mode value is rejected before any service or registry object is created.
 throw new IllegalArgumentException();
 }
  }

 /**
 Executes the commands based on the Mode
  **/
 public void Execute()
    {
 // Queued service commands run first. In BATCH mode the wait then covers the m_commandCount registry commands.
 // The finally block releases the registry whether the wait ends normally or is interrupted.
 clusterService.Execute();
 if (m_mode != ClusterWindows.BATCH) {
 return;
 }
 try {
 Trace.out("In ClusterWindows execute.");
 // An interrupt ends the wait early; it is swallowed and destroy still runs.
 m_clusterRegistry.waitToCleanUp(m_commandCount);
 }
 catch (InterruptedException ie) {

 }
 finally {
        m_clusterRegistry.destroy();
 }
 }

/**
 * Refreshes m_noOfNodes and m_localNode on every call. The GetActiveNodes object is created only
 * on first use and reused after that.
 */
private void createGetActiveNodes()
    throws ClusterException {
 if (m_activeNodes == null) {
 m_activeNodes = GetActiveNodes.create();
 }
 m_noOfNodes = m_activeNodes.getNodeNumber();
 m_localNode = m_activeNodes.getNodeName();
 }


// ********* Methods for handling registry keys ***********
 
/**
 Creates a registry key cluster-wide.
 @param key name of registry key to be created
 @param value value associated with registry key name
 */

public void createRegKeyCluster(String key, String value)
    throws ClusterException
 {
 if (m_mode == ClusterWindows.BLOCKING) {
 m_clusterRegistry = new ClusterRegistry();
 }

 if (m_mode == ClusterWindows.BATCH) {
 // One command per active node, matching how the registry applies a cluster-wide key.
 createGetActiveNodes();
 m_commandCount = m_commandCount+m_noOfNodes;
 }
 m_clusterRegistry.createRegKeyCluster(key, value, m_isBlocking);
 if (m_mode == ClusterWindows.BLOCKING) {
 m_clusterRegistry.destroy();
 }
}


/**
 Creates a registry key on the local node (current node).
 @param key name of registry key to be created
 @param value value associated with registry key name
 */
public void createRegKeyOnNode(String key, String value)
    throws ClusterException
 {
  // Make sure ActiveNodes variables are set.
  createGetActiveNodes();

  // A local node name is required. If the lookup yields none, message 1000 is raised before any
  // registry work.
  if (m_localNode == null) {
    throw new ClusterException(s_msgBundle.getMessage("1000",true));
  }

  String[] nodes = new String[1];
  nodes[0] = m_localNode;
  createRegKeyOnNodes(key, value, nodes);
}


/**
Creates a registry key on a particular node.
@param key name of registry key to be created
@param value value associated with registry key name
@param node name of node on which the registry key is to be created
 */

public void createRegKeyOnNode(String key, String value, String node)
    throws ClusterException
 {
 String[] nodes = new String[1];
 nodes[0] = node;
 createRegKeyOnNodes(key, value, nodes);
}

/**
Creates a registry key on an array of node names.
@param key name of registry key to be created
@param value value associated with registry key name
@param nodes array of node names on which registry key is to be created
 */

public void createRegKeyOnNodes(String key, String value, String[] nodes)
    throws ClusterException {

  

  if (m_mode == ClusterWindows.BLOCKING) {
   m_clusterRegistry = new ClusterRegistry();
   }

  if (m_mode == ClusterWindows.BATCH) {

  // One command per target node; an empty array adds nothing.
  m_commandCount = m_commandCount+nodes.length;
 }

  
 m_clusterRegistry.createRegKeyOnNodes(key, value, nodes, m_isBlocking);
 if (m_mode == ClusterWindows.BLOCKING) {
 m_clusterRegistry.destroy();
 }
}
// **************** Registry Key manipulation specific code end ****************


// ***************** Methods for handling services ****************

/**
Creates a service with a particular name on the cluster.
@param serviceName Name of the service to be created
@param serviceCommand Path to Service executable
@return true if the service was able to be created on the cluster, false otherwise
 */
public boolean createServiceCluster(String serviceName, String serviceCommand, int num)
    throws ClusterException {
 // Service create, delete, start and stop go straight to clusterService and are never added to
 // m_commandCount.
 return clusterService.createServiceCluster(serviceName, serviceCommand, num);
}


public void createServiceDepCluster(String serviceName, String[] dependencies)
    throws ClusterException {
 //getting active nodes
 createGetActiveNodes();
 //Creating instance of ClusterServiceOption()
 if (m_mode == ClusterWindows.BLOCKING) {
 // Each blocking call gets its own ClusterServiceOption, destroyed right after the call.
 m_clusterService = new ClusterServiceOption();
            }

 m_clusterService.createServiceDepCluster(serviceName, dependencies, m_isBlocking);
 if (m_mode == ClusterWindows.BLOCKING)
 {m_clusterService.destroy();}
}


public void createServiceDepOnNode(String serviceName, String[] dependencies)
    throws ClusterException {
 //getting active nodes
 createGetActiveNodes();

 if (m_localNode == null) {
    throw new ClusterException(s_msgBundle.getMessage("1000",true));
 }

 String[] nodes = new String[1];
 nodes[0] = m_localNode;
 createServiceDepOnNodes(serviceName, dependencies, nodes);
}

/**
Creates dependencies of a service with particular name on the node.
@param serviceName Name of the service
@param dependencies array containing dependencies(String) of the service
@param node name of the node on which the dependencies are created
 */
public void createServiceDepOnNode(String serviceName, String[] dependencies, String node)
    throws ClusterException {
 String[] nodes = new String[1];
 nodes[0] = node;
 createServiceDepOnNodes(serviceName, dependencies, nodes);
}

/**
Creates dependencies of a service with particular name on the array of nodes.
@param serviceName Name of the service
@param dependencies array containing dependencies(String) of the service
@param nodes names of the nodes on which the dependencies are created
 */
public void createServiceDepOnNodes(String serviceName, String[] dependencies, String[] nodes)
    throws ClusterException {
 if (m_mode == ClusterWindows.BLOCKING) {
 m_clusterService = new ClusterServiceOption();
            }
 if (m_mode == ClusterWindows.BATCH) {
 m_commandCount = m_commandCount+nodes.length;
 }
 m_clusterService.createServiceDepOnNodes(serviceName, dependencies, nodes, m_isBlocking);
 if (m_mode == ClusterWindows.BLOCKING)
 {m_clusterService.destroy();}
}


/**
Creates a service with a particular name on a node of the cluster.
@param serviceName Name of the service to be created
@param serviceCommand Path to Service executable
@param node Name of the node on which the service is to be created
@return true if the service was able to be created on the node, false otherwise
 */
public boolean createServiceOnNode(String serviceName, String serviceCommand, int num, String node)
    throws ClusterException {
    String[] nodes = new String[1];
    nodes[0] = node;
    return clusterService.createServiceOnNodes(serviceName, serviceCommand, num, nodes);
}


/**
Creates a service with a particular name on the given nodes of the cluster.
@param serviceName Name of the service to be created
@param serviceCommand Path to Service executable
@param nodes Array containing names of nodes on which the service is to be
created
@return true if the service was able to be created on the nodes, false otherwise
 */
public boolean createServiceOnNodes(String serviceName, String serviceCommand, int num, String[] nodes)
    throws ClusterException {

    return clusterService.createServiceOnNodes(serviceName, serviceCommand, num, nodes);
}


/**
Deletes a service with a particular name from the cluster.
@param serviceName Name of the service to be deleted
@return true if the service was able to be deleted from the cluster, false otherwise
 */
public boolean deleteServiceCluster(String serviceName)
    throws ClusterException {
 return clusterService.deleteServiceCluster(serviceName);
}


/**
Deletes a service with a particular name from a node.
@param serviceName Name of the service to be deleted
@param node Name of the node on which the service is to be deleted.
@return true if the service was able to be deleted, false otherwise
 */

public boolean deleteServiceOnNode(String serviceName, String node)
    throws ClusterException {
 String[] nodes = new String[1];
 nodes[0] = node;
 return clusterService.deleteServiceOnNodes(serviceName, nodes);
}


/**
Deletes a service with a particular name from the given nodes.
@param serviceName Name of the service to be deleted
@param nodes Name of the nodes in an array
@return true if the service was able to be deleted, false otherwise
 */

public boolean deleteServiceOnNodes(String serviceName, String[] nodes)
    throws ClusterException {
    return clusterService.deleteServiceOnNodes(serviceName, nodes);
}


/**
Returns the name of the Cluster Ready Service based on the oracle version.
@return the name of the Cluster Ready Service.
 */
public static String getCRServiceName(Version oracleVersion) throws ClusterException {
 // Only versions from 10i on have this service. Earlier versions raise message 1049 with the
 // requested version and the version from a no-argument Version.
 if (!Version.isPre10i(oracleVersion)) {
 return "OracleCRService";

 }
 else {
 String[] args = new String[2];
 args[0] = oracleVersion.toString();
 args[1] = (new Version()).toString();

 throw new ClusterException(MessageBundle.getMessageBundle("Prkc").getMessage("1049",true, args));

 }
}

/**
Returns the name of the Cluster Synchronization Service based on the oracle version.
@return the name of the Cluster Synchronization service.
 */
public static String getClusterServiceName(Version oracleVersion) {
 // Pre-10i versions get the 9i service name. Unlike the CRS and EVM lookups, this one never
 // throws.
 if (Version.isPre10i(oracleVersion)) {
 return "OracleCMService9i";
 }
 else {
 return "OracleCSService";
 }
}

/**
Returns the name of the EVM Service based on the oracle version.
@return the name of the EVM Service.
 */
public static String getEVMServiceName(Version oracleVersion) throws ClusterException {
 // Only versions from 10i on have this service. Earlier versions raise message 1050 with the same
 // two version arguments as message 1049.
 if (!Version.isPre10i(oracleVersion)) {
    return "OracleEVMService";
 }
 else {
  String[] args = new String[2];
  args[0] = oracleVersion.toString();
  args[1] = (new Version()).toString();

  throw new ClusterException(MessageBundle.getMessageBundle("Prkc").getMessage("1050",true, args));

 }
}
//****************** Service specific code ended *******************


// ****************** Methods for getting registry values *****************
// Value type codes: 10 string, 11 string list, 12 integer, 13 binary.
 
protected Object[] getRegDataOnNode(String key, String value, int type) throws ClusterException
 {
   Object[] outputArray;

   createGetActiveNodes();
   if (m_localNode == null) {
    throw new ClusterException(s_msgBundle.getMessage("1000",true));
   }

  Trace.out("\n Inside CLUSTERWINDOWS...calling getRegDataOnNode");

  // Delegates with the resolved local node name; the four-argument overload does the registry
  // call.
  outputArray = getRegDataOnNode(key, value, type, m_localNode);

  return(outputArray);
}



/**
 * Returns the registry result unchanged, which may be null or empty. The typed getters below turn
 * both cases into null.
 */
protected Object[] getRegDataOnNode(String key, String value, int type, String node) throws ClusterException
{
 
 Object[] outputArray = null;

 if (m_mode == ClusterWindows.BLOCKING) {
 m_clusterRegistry = new ClusterRegistry();
 }

 if (m_mode == ClusterWindows.BATCH) {
 m_commandCount = m_commandCount + 1;
 }

  outputArray = m_clusterRegistry.getRegDataOnNode(key, value, type, node, m_isBlocking);
 if (m_mode == ClusterWindows.BLOCKING) {
 m_clusterRegistry.destroy();
 }

  return(outputArray);
}


/**
Gets the value data for a registry key on the current node as an array of
string data.
@param key name of registry key whose value data is to be returned
@param value name of the value
@return one or more data values
 */
public String[] getRegStringArrayDataOnNode(String key, String value) throws ClusterException {
 Object[] outputArray;

 outputArray = getRegDataOnNode(key, value, RegistryKeyData.STRING_ARRAY_TYPE);
 if (outputArray == null) {
   return null;
 }
 else {
   // The whole result array is cast to String[]. Any other runtime array type throws
   // ClassCastException here.
   return((String[])outputArray);
 }
}

/**
Gets the value data for a registry key on the current node as a binary value.
@param key name of registry key whose binary value is to be returned
@param value name of the value
@return the binary value, or null if none
 */
public Byte getRegBinaryDataOnNode(String key, String value)
    throws ClusterException
 {
 Object[] outputValueObject = getRegDataOnNode(key, value, RegistryKeyData.BINARY_TYPE);
 // A null or empty result yields null rather than an exception.
 if ((outputValueObject == null) || (outputValueObject.length <= 0)) {
   return null;
 }
 else {
   // Only the first element is used; any further elements are ignored.
   return((Byte)outputValueObject[0]);
 }
}

/**
Gets the string value data for a registry key on the current node, wrapped in
a one-element array.
@param key name of registry key whose value data is to be returned
@param value name of the value
@return one-element array holding the data value
 */
public String[] getRegDataOnNode(String key, String value) throws ClusterException {

  // A missing value gives a one-element array holding null, never a null array.
  String output = getRegStringDataOnNode(key, value);
  String[] outputArray = new String[1];
  outputArray[0] = output;
  return(outputArray);
}

/**
Gets the string value data for a registry key on a particular node, wrapped in
a one-element array.
@param key name of registry key whose value data is to be returned
@param value name of the value
@param node name of node to be returned the value data
@return one-element array holding the data value
 */
public String[] getRegDataOnNode(String key, String value, String node) throws ClusterException {

  // A missing value gives a one-element array holding null, never a null array.
  String output = getRegStringDataOnNode(key, value, node);
  String[] outputArray = new String[1];
  outputArray[0] = output;
  return(outputArray);
}

/**
Gets the value data for a registry key on a particular node as a binary value.
@param key name of registry key whose binary value is to be returned
@param value name of the value
@param node name of node to be returned the binary value
 */
public Byte getRegBinaryDataOnNode(String key, String value, String node) throws ClusterException {

  Object[] outputValueObject = getRegDataOnNode(key, value, RegistryKeyData.BINARY_TYPE, node);
  if ((outputValueObject == null) || (outputValueObject.length <= 0)) {
    return null;
 }
 else {
    return((Byte)outputValueObject[0]);
 }
}

/**
Gets the value data for a registry key on the current node as an Integer.
@param key name of registry key whose integer value is to be returned
@param value name of the value
@return integer value associated with specified registry key
 */
public Integer getRegIntegerDataOnNode(String key, String value)
    throws ClusterException
 {
 Object[] outputValueObject = getRegDataOnNode(key, value, RegistryKeyData.INTEGER_TYPE);
 if ((outputValueObject == null) || (outputValueObject.length <= 0)) {
   return null;
 }
 else {
    return((Integer)outputValueObject[0]);
 }
}

/**
Gets the value data for a registry key on a particular node as an Integer.
@param key name of registry key whose integer value is to be returned
@param value name of the value
@param node name of the node to be returned integer value
@return integer value associated with specified registry key
 */

public Integer getRegIntegerDataOnNode(String key, String value, String node)
    throws ClusterException
 {
 Object[] outputValueObject = getRegDataOnNode(key, value, RegistryKeyData.INTEGER_TYPE, node);
 if ((outputValueObject == null) || (outputValueObject.length <= 0)) {
   return null;
 }
 else {
    return((Integer)outputValueObject[0]);
 }
}

/**
Gets the value data for a registry key on a particular node as an array of
String data.
@param key name of registry key whose value data is to be returned
@param value name of the value
@param node name of node to be returned the value data
 */

public String[] getRegStringArrayDataOnNode(String key, String value, String node)
    throws ClusterException
 {
 Object[] outputArray;

 // Null passes through as null. Otherwise the whole array is cast, as in the local-node version.
 outputArray = getRegDataOnNode(key, value, RegistryKeyData.STRING_ARRAY_TYPE, node);
 if (outputArray != null) {
   return((String[])outputArray);
 }
 else {
   return null;
 }
}

/**
Gets the value data for a registry key on the current node as a String data
type.
@param key name of registry key whose string value is to be returned
@param value name of the value
 */
public String getRegStringDataOnNode(String key, String value)
    throws ClusterException
 {
 Object[] outputValueObject = getRegDataOnNode(key, value, RegistryKeyData.STRING_TYPE);
 if ((outputValueObject == null) || (outputValueObject.length <= 0)) {
 return null;
 }
 else {
   return((String)outputValueObject[0]);
 }
}

/**
Gets the value data for a registry key on a particular node as a String data
type.
**/
public String getRegStringDataOnNode(String key, String value, String node)
    throws ClusterException
 {
 Object[] outputValueObject = getRegDataOnNode(key, value, RegistryKeyData.STRING_TYPE, node);
  if ((outputValueObject == null) || (outputValueObject.length <= 0)) {
    return null;
 }
 else {
    return((String)outputValueObject[0]);
 }
}

// ****************** Registry values get specific code end ********************

// ******************* Methods for checking Registry key existence *******************
public boolean regKeyExistsOnNode(String key) throws ClusterException {
 createGetActiveNodes();

 // Same local-node requirement as the other local-node methods: message 1000 if no name is known.
 if (m_localNode == null) {
 throw new ClusterException(s_msgBundle.getMessage("1000",true));
 }

 String[] nodes = new String[1];
 nodes[0] = m_localNode;
 return(regKeyExistsOnNodes(key, nodes));
}



public boolean regKeyExistsOnNode(String key, String node)
    throws ClusterException
 {
 String[] nodes = new String[1];
 nodes[0] = node;
 return(regKeyExistsOnNodes(key, nodes));
}


public boolean regKeyExistsOnNodes(String key, String[] nodes)
    throws ClusterException
 {
  boolean output;

  // In BATCH mode the same registry object must already exist from the constructor; only BLOCKING
  // creates one here.
  if (m_mode == ClusterWindows.BLOCKING) {
  m_clusterRegistry = new ClusterRegistry();
  }

  if (m_mode == ClusterWindows.BATCH) {
  // One existence check is counted per node asked about.
  m_commandCount = m_commandCount + nodes.length;
  }
  
  output = m_clusterRegistry.existsRegKeyOnNodes(key, nodes, m_isBlocking);
 
 if (m_mode == ClusterWindows.BLOCKING) {
 m_clusterRegistry.destroy();
 }

 return(output);
}
// ********************* RegKeyExists code end *********************


// ******************** Methods for setting registry values ********************
public void setRegValueCluster(String keyName, String value, Byte data)
    throws ClusterException {
 Object[] values = new Object[1];
 values[0] = data;

 setRegValueCluster(keyName, value, values, RegistryKeyData.BINARY_TYPE);

 return;
}

public void setRegValueCluster(String keyName, String value, Integer data)
    throws ClusterException {
 Object[] values = new Object[1];
 values[0] = data;

 setRegValueCluster(keyName, value, values, RegistryKeyData.INTEGER_TYPE);

 return;
} 


public void setRegValueCluster(String keyName, String value, String data)
    throws ClusterException {
 Object[] values = new Object[1];
 values[0] = data;

 setRegValueCluster(keyName, value, values, RegistryKeyData.STRING_TYPE);
 return;
}

/**
 * All typed cluster-wide setters funnel into this method. It counts one command per active node,
 * so createGetActiveNodes must run before the count.
 */
protected void setRegValueCluster(String keyName, String strValue, Object[] data, int type)
    throws ClusterException
 {
 Trace.out("Setting value/data for registry key (" + keyName + ")");

 //Get the name and number of active nodes
 createGetActiveNodes();
 if (m_mode == ClusterWindows.BLOCKING) {
 m_clusterRegistry = new ClusterRegistry();
}

 if (m_mode == ClusterWindows.BATCH) {
 m_commandCount = m_commandCount + m_noOfNodes;
 }

 m_clusterRegistry.setRegValueCluster(keyName, strValue, data, type, m_isBlocking);
 
 Trace.out("Registry key value/data is set");
  if (m_mode == ClusterWindows.BLOCKING) {
  m_clusterRegistry.destroy();
 }
}


public void setRegValueCluster(String keyName, String strValue, String[] data)
    throws ClusterException
 {

 //Call the setRegValueCluster to set the value
 setRegValueCluster(keyName, strValue, data, RegistryKeyData.STRING_ARRAY_TYPE);
}

public void setRegValueOnNode(String keyName, String value, Byte data)
    throws ClusterException
 {
 Object[] values = new Object[1];
 values[0] = data;

 setRegValueOnNode(keyName, value, values, RegistryKeyData.BINARY_TYPE);
 return;
}

public void setRegValueOnNode(String keyName, String value, Byte data, String node)
    throws ClusterException
 {
 Object[] values = new Object[1];
 values[0] = data;

 setRegValueOnNode(keyName, value, values, RegistryKeyData.BINARY_TYPE,node);
 return;
}
 
public void setRegValueOnNode(String keyName, String value, Integer data)
    throws ClusterException
 {
 Object[] values = new Object[1];
 values[0] = data;

 setRegValueOnNode(keyName, value, values, RegistryKeyData.INTEGER_TYPE);
 return;
}

public void setRegValueOnNode(String keyName, String value, Integer data, String node)
    throws ClusterException
 {
 Object[] values = new Object[1];
 values[0] = data;

 setRegValueOnNode(keyName, value, values, RegistryKeyData.INTEGER_TYPE, node);
 return;
}
 
public void setRegValueOnNode(String keyName, String value, String data)
    throws ClusterException
 {
 Object[] values = new Object[1];
 values[0] = data;

 setRegValueOnNode(keyName, value, values, RegistryKeyData.STRING_TYPE);
 return;
}

/**
Sets the value data or creates a registry key for a particular node
@param keyName name of the registry key whose value is to be set
@param value name of the value whose the data is to be set
@param data data to be placed into the registry value
@param node name of the node on which key is to be set
 */
public void setRegValueOnNode(String keyName, String value, String data, String node)
    throws ClusterException
 {
 Object[] values = new Object[1];
 values[0] = data;

 setRegValueOnNode(keyName, value, values, RegistryKeyData.STRING_TYPE, node);
 return;
}

/**
Utility method to set the registry key on the local node
 */
protected void setRegValueOnNode(String keyName, String strValue, Object[] data, int type)
    throws ClusterException
 {
 //Get the name and number of active nodes
 createGetActiveNodes();
 // Without a local node name there is no target, so message 1000 is raised.
 if (m_localNode == null) {
    throw new ClusterException(s_msgBundle.getMessage("1000",true));
 }

 //Call the setRegValueOnNodes to set the value
 //on the local node.
 String[] nodes = new String[1];
 // The local node is wrapped as a one-element array, so the shared multi-node path does the work.
 nodes[0] = m_localNode;
 setRegValueOnNodes(keyName, strValue, data, type, nodes);
 return;
}

/**
 * Explicit-node variant. It adds no count of its own; setRegValueOnNodes counts the single node.
 */
protected void setRegValueOnNode(String keyName, String strValue, Object[] data, int type, String node)
    throws ClusterException
 {
 //Call the setRegValueOnNodes to set the value
 //on the given node.
 String[] nodes = new String[1];
 nodes[0] = node;
 setRegValueOnNodes(keyName, strValue, data, type, nodes);
 return;
}

public void setRegValueOnNode(String keyName, String strValue, String[] data)
    throws ClusterException
 {
 setRegValueOnNode(keyName, strValue, data, RegistryKeyData.STRING_ARRAY_TYPE);
 return;
}

public void setRegValueOnNode(String keyName, String value, String[] data, String node)
    throws ClusterException {
 setRegValueOnNode(keyName, value, data, RegistryKeyData.STRING_ARRAY_TYPE, node);
 return;
}

public void setRegValueOnNodes(String keyName, String value, Byte data, String[] nodes)
    throws ClusterException {
 Object[] values = new Object[1];
 values[0] = data;

 setRegValueOnNodes(keyName, value, values, RegistryKeyData.BINARY_TYPE, nodes);
 return;
}    

public void setRegValueOnNodes(String keyName, String strValue, String data, String[] nodes)
    throws ClusterException
 {
 Object[] value = new Object[1];
 value[0] = data;

 setRegValueOnNodes(keyName, strValue, value, RegistryKeyData.STRING_TYPE, nodes);
 return;
}


/**
Utility method to set the registry keys on a set of nodes
 */

protected void setRegValueOnNodes(String keyName, String strValue, Object[] data, int type,
    String[] nodes) throws ClusterException
 {
 Trace.out("Setting value/data for registry key (" + keyName + ")");

 // The blocking registry is created after the trace and destroyed in the finally block, after the count step.
 if (m_mode == ClusterWindows.BLOCKING) {
 m_clusterRegistry = new ClusterRegistry();
               }

 try {
 //Call the API
 m_clusterRegistry.setRegValueOnNodes(keyName, strValue, data, type, nodes, m_isBlocking);
 //Log an event saying we are done
 Trace.out("Registry key value/data is now set");
 // Here the count is added after the registry call. A ClusterException from that call leaves
 // m_commandCount unchanged.
 if (m_mode == ClusterWindows.BATCH) {
 m_commandCount = m_commandCount + nodes.length;
 }
 }
 finally {
 if (m_mode == ClusterWindows.BLOCKING)
 {m_clusterRegistry.destroy();}
 }
}

public void setRegValueOnNodes(String keyName, String strValue, String[] data, String[] nodes)
    throws ClusterException
 {
 setRegValueOnNodes(keyName, strValue, data, RegistryKeyData.STRING_ARRAY_TYPE, nodes);
 return;
}

public void setRegValueOnNodes(String keyName, String strValue, Integer data, String[] nodes)
    throws ClusterException
 {
 Object[] value = new Object[1];
 value[0] = data;

 setRegValueOnNodes(keyName, strValue, value, RegistryKeyData.INTEGER_TYPE, nodes);
 return;
}

// *********************** Set REG value Code end *******************


// ********************* Methods for handling deletion of registry keys *****************
 
public void deleteRegKeyCluster(String keyName, String value)
    throws ClusterException
 {


 // Needed so that m_noOfNodes is current before the per-node count below.
 createGetActiveNodes();
 
  if (m_mode == ClusterWindows.BLOCKING) {
 m_clusterRegistry = new ClusterRegistry();
                }
 
 if (m_mode == ClusterWindows.BATCH) { 
 m_commandCount = m_commandCount + m_noOfNodes;
 }

 m_clusterRegistry.deleteRegKeyCluster(keyName, value, m_isBlocking);
 
 if (m_mode == ClusterWindows.BLOCKING)
 {m_clusterRegistry.destroy();}
}



public void deleteRegKeyOnNode(String keyName, String value)
    throws ClusterException
 {
 createGetActiveNodes();

 // No local node name means no target, so message 1000 is raised.
 if (m_localNode == null) {
    throw new ClusterException(s_msgBundle.getMessage("1000",true));
 }

 String[] nodes = new String[1];
 nodes[0] = m_localNode;
 deleteRegKeyOnNodes(keyName, value, nodes);
}



public void deleteRegKeyOnNode(String keyName, String value, String node)
    throws ClusterException
 {
 String[] nodes = new String[1];
 nodes[0] = node;
 deleteRegKeyOnNodes(keyName, value, nodes);
}


public void deleteRegKeyOnNodes(String keyName, String value, String[] nodes)
    throws ClusterException
 {

 if (m_mode == ClusterWindows.BLOCKING) {
 m_clusterRegistry = new ClusterRegistry();
                }

 if (m_mode == ClusterWindows.BATCH) { 
 m_commandCount = m_commandCount + nodes.length;
 }
 

 m_clusterRegistry.deleteRegKeyOnNodes(keyName, value, nodes, m_isBlocking);
 
 if (m_mode == ClusterWindows.BLOCKING) {
  m_clusterRegistry.destroy();
}
}
// *********************** Methods for deletion of registry keys end *************************


// ************************ Methods for deleting registry values ***********************
public void deleteRegValueCluster(String keyName, String value)
    throws ClusterException
 {
 createGetActiveNodes();

  if (m_mode == ClusterWindows.BLOCKING) {
  m_clusterRegistry = new ClusterRegistry();
                }

  if (m_mode == ClusterWindows.BATCH) { 
  m_commandCount = m_commandCount + m_noOfNodes;
  }
 
  m_clusterRegistry.deleteRegValueCluster(keyName, value, m_isBlocking);
 
  if (m_mode == ClusterWindows.BLOCKING) {
  m_clusterRegistry.destroy();
 }
}

public void deleteRegValueOnNode(String keyName, String name)
    throws ClusterException
 {
 createGetActiveNodes();

  if (m_localNode == null) {
    throw new ClusterException(s_msgBundle.getMessage("1000",true));
 }

  // Adds no count itself; the one-element node array is counted in deleteRegValueOnNodes.
  deleteRegValueOnNode(keyName, name, m_localNode);
}


public void deleteRegValueOnNode(String keyName, String name, String node)
    throws ClusterException {
 String[] nodes = new String[1];
 nodes[0] = node;
 deleteRegValueOnNodes(keyName, name, nodes);
}

public void deleteRegValueOnNodes(String keyName, String value, String[] nodes)
    throws ClusterException{


 if (m_mode == ClusterWindows.BLOCKING) {
 m_clusterRegistry = new ClusterRegistry();
                }

 if (m_mode == ClusterWindows.BATCH) { 
 // One command per target node; an empty array adds nothing.
 m_commandCount = m_commandCount + nodes.length;
 }

 m_clusterRegistry.deleteRegValueOnNodes(keyName, value, nodes, m_isBlocking);
 
 if (m_mode == ClusterWindows.BLOCKING) {
  m_clusterRegistry.destroy();
}
}

// ************************* Methods for deleting registry values end ***********************


// ****************************** Methods for starting and stopping services on nodes ***********************
public boolean startServiceCluster(String serviceName)
    throws ClusterException {
 // Start and stop requests go straight to clusterService and are not counted in m_commandCount.
 return(clusterService.startServiceCluster(serviceName));
}


public boolean startServiceOnNode(String serviceName, String node)
    throws ClusterException {
 String[] nodes = new String[1];
 nodes[0] = node;
 // The single node is wrapped in an array, so the multi-node service call handles it.
 return(clusterService.startServiceOnNodes(serviceName, nodes));
}

public boolean startServiceOnNodes(String serviceName, String[] nodes)
    throws ClusterException {
 return(clusterService.startServiceOnNodes(serviceName,nodes));
}


public boolean stopServiceCluster(String serviceName)
    throws ClusterException {
 return(clusterService.stopServiceCluster(serviceName));
}

public boolean stopServiceOnNode(String serviceName, String node)
    throws ClusterException {
 String[] nodes = new String[1];
 nodes[0] = node;
 return(clusterService.stopServiceOnNodes(serviceName, nodes));
}
public boolean stopServiceOnNodes(String serviceName, String[] nodes)
    throws ClusterException {
 return(clusterService.stopServiceOnNodes(serviceName,nodes));
}

// *************** Starting and stopping services code end **************************

}
