/*
 * Finds the cluster node-listing executable under a cluster-services home and runs it to answer
 * node queries. Host-name, OCR-location, remote-command and local-only questions go to a platform
 * NativeSystem instead. The constructor fixes m_olsnodesPath once. getClusterNodeMap,
 * getLocalNodeName and getNodeNames each run that executable through a new RuntimeExec kept in
 * m_runtimeExec and read its output lines, and getNodeNumber builds on getClusterNodeMap.
 * m_nativeSystem is static, so every instance and every static method share it; the static methods
 * create it only when no constructor has set it yet. The voting-disk location is read from the OCR
 * tree.
 */
package oracle.ops.mgmt.cluster;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.RuntimeExec;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.rawdevice.OCR;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.rawdevice.OCRTree;
import oracle.ops.mgmt.rawdevice.OCRTreeHA;
import oracle.ops.mgmt.trace.Trace;

public class ClusterInfo
{
  /**
   * Replaced on every command run, so calls on one instance share it and it only ever reflects the
   * most recent command.
   */
  private RuntimeExec m_runtimeExec;
  /**
   * Static: each constructor call replaces it, and the static methods create it lazily while it is
   * still null.
   */
  private static NativeSystem m_nativeSystem;
  /**
   * One-element standard-input buffer for the child command; each command-running method sets it
   * to a single space before running.
   */
  private String[] m_input = new String[1];

  /**
   * Full path of the executable chosen by the constructor; set only there and read by every
   * command-running method.
   */
  private String 	m_olsnodesPath = null;
  /**
  * OLSNODES = "olsnodes" for the post-10i version of olsnodes. 
  * LSNODES = "lsnodes" for the pre-10i version of lsnodes 
  */
  private static final String OLSNODES = "olsnodes";
  private static final String LSNODES = "lsnodes";

  /**
  * If "-l" is passed to olsnodes, it will return only the name of the node on
  * which the command is run.
  */
  private static String LOCAL_NODE_OPTION = "-l";

  /**
  * If "-n" is passed to olsnodes, it will return the nodes and their nodenumbers
  * configured to the cluster.
  */
  private static String NODE_NUMBER_OPTION = "-n";

  public ClusterInfo(String crs_home /* cluster ready services is 
                                      installed and running in this oracle_home
                                      */ 
                     ) throws ClusterInfoException, NoSuchCRSHomeException, 
                              NoSuchExecutableException
  {
    // Without a version, the post-10i olsnodes executable is assumed.
    this(crs_home, false);
  }

  public ClusterInfo(String crs_home, /* cluster ready services is installed 
                                      and running in this oracle_home */
                     Version   ver
                     ) throws ClusterInfoException, NoSuchCRSHomeException,
                              NoSuchExecutableException
  {
    // Version.isPre10i decides whether the older lsnodes executable is looked up instead of
    // olsnodes.
    this(crs_home, Version.isPre10i(ver));
  }
                           
  private ClusterInfo(String crs_home,  // cluster ready services is 
                                      // installed and running in this crs_home
                      boolean   pre10i 
                      ) throws ClusterInfoException, NoSuchCRSHomeException,
                               NoSuchExecutableException {  
    // Created before the null check so getExeName is available below; it also replaces any
    // instance already shared through the static field.
    m_nativeSystem = (new SystemFactory()).CreateSystem();
    if (crs_home == null){
      throw new ClusterInfoException("1036");
    }

    // The home must exist as a directory; a missing path or a plain file both throw
    // NoSuchCRSHomeException with the path as its argument.
    File f = new File(crs_home);
    if (!f.isDirectory()){   
      Object[] args = {crs_home};
      throw new NoSuchCRSHomeException(args);
    }

    // The path is the home, then bin, then the platform name from getExeName; with home /crs on a
    // '/' separator system this gives /crs/bin/ followed by that name.
    if (pre10i) {
      //Construct the pre-10i version of lsnodes
      m_olsnodesPath = (new StringBuffer(crs_home))
                        .append(File.separator)
                        .append("bin")
                        .append(File.separator)
                        .append(m_nativeSystem.getExeName(LSNODES))
                        .toString();
    }
    else {
      m_olsnodesPath = (new StringBuffer(crs_home))
                        .append(File.separator)
                        .append("bin")
                        .append(File.separator)
                        .append(m_nativeSystem.getExeName(OLSNODES))
                        .toString();
    }
    
    // If the bin location is absent, the executable is looked for directly in the home.
    // Construction fails only when both are absent, and the exception then reports the bin path,
    // not the fallback.
    f = new File(m_olsnodesPath);
    if (!f.exists()) {
      String s = null;
      if (pre10i) {
        s = (new StringBuffer(crs_home))
                   .append(File.separator)
                   .append(m_nativeSystem.getExeName(LSNODES))
                   .toString();                         
      }
      else {
        s = (new StringBuffer(crs_home))
                   .append(File.separator)
                   .append(m_nativeSystem.getExeName(OLSNODES))
                   .toString();        
      }

      f = new File(s);
      if (!f.exists()) {
        Object[] data = {m_olsnodesPath};
        throw new NoSuchExecutableException(data);        
      }

      // The fallback path becomes the one used by all later command runs.
      m_olsnodesPath = s;                         
    }
    
    Trace.out((new StringBuffer())
                         .append("m_olsnodesPath=")
                         .append(m_olsnodesPath).toString());    
  }

   /**
   * Function: getClusterNodeMap()
   * Description: Returns the mapping between the nodename and nodenumbers of the 
   *              nodes configured in the cluster. 
   * Returns:
   *    A Hashtable whose key is the nodename and value is the node number.
   */
  public Hashtable getClusterNodeMap() throws ClusterInfoException{
    m_input[0] = " ";  
    // -n asks for each node together with its node number.
    String[] cmdToRun = {m_olsnodesPath, NODE_NUMBER_OPTION};
     
    m_runtimeExec = new RuntimeExec(cmdToRun, m_input, null);
    m_runtimeExec.runCommand();
    String[] errors = m_runtimeExec.getError();
 		
    int ret = m_runtimeExec.getExitValue();
    // Only an exit value of 0 counts as success here; any other value throws with the command's
    // error lines.
    if (ret != 0) {
      throw new ClusterInfoException(errors);
    }

    // Null or empty output counts as an error even after a zero exit.
    String[] nm_list = m_runtimeExec.getOutput();
    if ((nm_list == null) || (nm_list.length == 0)) {
      throw new ClusterInfoException("1035");
    }

    Trace.out((new StringBuffer())
                         .append("Number of nodes=").append(nm_list.length).toString());
    Hashtable HT = new Hashtable(nm_list.length);
    for (int i = 0; i < nm_list.length; i++){
      // Each line is split on whitespace, with the first token as the name and the second as the
      // number, e.g. "node1 1" maps node1 to 1. A line with fewer than two tokens makes nextToken
      // throw NoSuchElementException, which is not wrapped.
      StringTokenizer hst = new StringTokenizer(nm_list[i]);
      String hostName = hst.nextToken();
      String hostNum = hst.nextToken();
      
      Trace.out((new StringBuffer())
                           .append("i=").append(i)
                           .append(" nodeName=").append(hostName)
                           .append(" nodeNum=").append(hostNum)
                           .toString());
      
      // A name repeated on a later line overwrites the earlier number.
      HT.put(hostName.trim(), hostNum.trim());
    }

    return HT;
  } 

  /**
   * Static, so it works without a constructed instance; the NativeSystem is made on first use.
   */
  public static String getHostName(String machineName) 
    throws ClusterInfoException {

    if (machineName == null) {
      throw new ClusterInfoException("1045");
    }  
    
    if (m_nativeSystem == null) {
      m_nativeSystem = (new SystemFactory()).CreateSystem();
    }  
      
    String hostName = null;
    try {
      // A HostnameException from the platform lookup is rethrown as ClusterInfoException with its
      // message and cause.
      hostName = m_nativeSystem.getHostName(machineName);
    }  
    catch (HostnameException e) {
      Trace.out((new StringBuffer())
                           .append("Hostname exception caught: ")
                           .append(e.getMessage())
                           .toString());
      ClusterInfoException cie = 
          new ClusterInfoException(e.getMessage(), e);      
      throw cie;        
    }  

    // A null result is reported with the machine name as the message argument.
    if (hostName == null) {
      Object args[] = {machineName} ;
      throw new ClusterInfoException("1056", args);
    }
    
    // Only the part before the first dot is kept, e.g. alpha.beta.gamma becomes alpha; a name
    // without a dot is returned unchanged.
    int i = hostName.indexOf('.');
    if (i != -1) {
       hostName = hostName.substring(0, i);
    }
    
    Trace.out((new StringBuffer())
                         .append("Hostname = ")
                         .append(hostName)
                         .toString());
    
    return hostName;
  }  
  
  /**
  * Method: getLocalNodeName()
  * Descriptions: Returns the nodename of the node on which the command is ran.
  * Returns: String
  */
  public String getLocalNodeName() throws ClusterInfoException{
  	// Fails when the exit value is not 0 or when the command wrote any error line, even with exit
  	// value 0. Only the first output line is returned.
  	m_input[0] = " ";
  
  	String[] cmdToRun = {m_olsnodesPath, LOCAL_NODE_OPTION};
  
  	Trace.out((new StringBuffer())
                         .append(" cmd=").append(cmdToRun[0]).toString());
  	m_runtimeExec = new RuntimeExec(cmdToRun, m_input, null);
  	m_runtimeExec.runCommand();
  	Trace.out("returned from running command");
  	// Null error or output arrays become empty ones, so the length checks and trace loops below
  	// need no null tests.
  	String[] errors = (m_runtimeExec.getError() != null) ? m_runtimeExec.getError() : new String[0];
  	int ret = m_runtimeExec.getExitValue();
  	Trace.out((new StringBuffer())
                          .append("exit value ")
                          .append(ret).toString());
  	Trace.out((new StringBuffer())
                         .append("error.length=").append(errors.length).toString());
  	for (int i = 0; i < errors.length; i++) {
  	  Trace.out((new StringBuffer())
                            .append("error[").append(i).append("]=")
                            .append(errors[i]).toString());
  	}
  
  	String[] nm_list = (m_runtimeExec.getOutput() != null) ? m_runtimeExec.getOutput() : new String[0];
  	Trace.out((new StringBuffer())
                          .append("output.length=").append(nm_list.length).toString());
  	for (int i = 0; i < nm_list.length; i++) {
  	  Trace.out((new StringBuffer())
                         .append("output[").append(i).append("]=")
                         .append(nm_list[i]).toString());
  	}
  
  	if ( ret != 0 || errors.length > 0 ) {
  	  throw new ClusterInfoException(errors);
  	} 
  
  	// Empty output with no error still fails. The local host name from InetAddress is looked up
  	// only to fill the message argument; if that lookup fails, the exception carries the
  	// UnknownHostException as its cause instead.
  	if ( nm_list.length == 0 ) {
  	  String hostName = null;
  	  try {
  	    InetAddress localaddr = InetAddress.getLocalHost();
                 hostName = localaddr.getHostName();
               }
               catch (UnknownHostException ue) {
                       throw new ClusterInfoException("1034", null, ue);
               }
  	  Trace.out("CSS could not return a node name..but did not give error");
  	  String[] args = new String[1];
  	  args[0] = hostName;
  	  throw new ClusterInfoException("1034", args);
  	}
  	
  	Trace.out((new StringBuffer())
                          .append("exit value ")
                          .append(ret)
                          .append("node name= ")
                          .append(nm_list[0]).toString());                                  
  
  	return nm_list[0];
  }
  
  /**
  * Function: getNodeNames()
  * Description: Retrieves the nodes in the cluster.
  * Returns: 
  *    List of Node name String objects in String array. 
  */
  public String[] getNodeNames() throws ClusterInfoException
  {
  	m_input[0] = " "; 
  	// No option: the output lines are returned as they are, one entry per line, without any
  	// parsing.
  	String[] cmdToRun = {m_olsnodesPath};
  	m_runtimeExec = new RuntimeExec(cmdToRun, m_input, null);
  	m_runtimeExec.runCommand();
 		String[] errors = m_runtimeExec.getError();
  
  	int ret = m_runtimeExec.getExitValue();
  	// Unlike getLocalNodeName, error lines after a zero exit do not fail this call.
  	if (ret != 0) {
  	  throw new ClusterInfoException(errors);
  	}
  
  	String[] nm_list = m_runtimeExec.getOutput();
  	if ((nm_list == null) || (nm_list.length == 0)) {
  		throw new ClusterInfoException("1035");
  	}
  
  	Trace.out((new StringBuffer())
  	                     .append("Number of nodes=")
  	                     .append(nm_list.length).toString());  
   
  	return nm_list;
  } 

  /**
  * Function: getNodeNumber(String nodename)
  * Description: Retrieves the node number of the given nodenename
  * Param: 
  *   String nodeName:  nodename whose nodenumber is to retrieved.
  * Returns: 
  *    The node number of the given node.
  */ 
  public String getNodeNumber(String nodeName) throws ClusterInfoException{
    if (nodeName == null) {
      throw new ClusterInfoException("1045");       
    }
  
    String nodeNum = null;
    // Runs the node-number command again on every call; nothing is cached.
    Hashtable clusterNodeMap = getClusterNodeMap();
    Enumeration keys = clusterNodeMap.keys();
    // A linear scan is used because the match ignores case, which Hashtable.get cannot do, e.g.
    // NODE1 finds key node1. If several keys differ only in case, whichever the enumeration yields
    // first wins.
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      if (nodeName.equalsIgnoreCase(key)) {
        nodeNum = (String)clusterNodeMap.get(key);
        break;
      }
    }
    
    Trace.out((new StringBuffer())
                         .append("node=")
                         .append(nodeName)
                         .append(" nodeNum=")
                         .append(nodeNum)
                         .toString());
    // An unmatched name throws instead of returning null.
    if (nodeNum == null) {
      throw new ClusterInfoException("1066");
    }          
     
    return nodeNum;       
  }

  /**
   *@param ver The OCR key version
   */
  public static String getOCRLocation(Version ver) throws ClusterInfoException
  {
      Trace.out("Reading the location of OCR disk");
      
      // Lazy creation lets this static method run before, or without, any ClusterInfo constructor.
      if (m_nativeSystem == null) {
        m_nativeSystem = (new SystemFactory()).CreateSystem();
      }  

      try {
          // A NativeException is traced and rethrown as ClusterInfoException with the same message
          // and cause.
          return m_nativeSystem.getOCRLocation(ver);
      }
      catch (NativeException ne) {
          Trace.out(ne);
          throw new ClusterInfoException(ne.getMessage(), ne);
      }
  }
  
  public String getRemoteCopy()
    throws RemoteCopyException {
    
    if (m_nativeSystem == null) {
      m_nativeSystem = (new SystemFactory()).CreateSystem();
    }  
      
    // Any RemoteCopyException from the platform passes through unwrapped.
    return m_nativeSystem.getRemoteCopyCmd(); 
  }

  public String getRemoteShell()
    throws RemoteShellException {
    
    if (m_nativeSystem == null) {
      m_nativeSystem = (new SystemFactory()).CreateSystem();
    }  
      
    // Any RemoteShellException from the platform passes through unwrapped.
    return m_nativeSystem.getRemoteShellCmd(); 
  }    
  
  /**
   *  Reads the OCR to find out the location of the voting disk,
   *  falling back to the reboot level if the first read fails.
   */
 
  public static String getVoteDiskLocation() throws ClusterInfoException
  {
      Trace.out("Reading the location CSS voting disk from OCR");
      
      try {
      // Both attempts use a default Version. The first reads at the default level, and only an
      // OCRException there triggers the reboot-level read.
      OCRTreeHA  otha = (OCRTreeHA)OCRTree.init(new Version(),
                                                OCR.OCRJ_PROCR_DEFAULT_MT_LEVEL);
      return otha.getVoteDiskKeyValue();
    }catch(OCRException oe) {
        Trace.out("Retrieving voting disk lkocation at reboot level");
        try {
        OCRTreeHA otha = (OCRTreeHA)OCRTree.init(new Version(), 
                                                  OCR.OCRJ_PROCR_REBOOT_LEVEL);
        return otha.getVoteDiskKeyValue(); 
      } catch(OCRException oe2) {
          Trace.out("Error reading CSS voting disk from OCR");
          throw new ClusterInfoException(oe.getMessage(), oe);
      }
    }
  }

  public boolean isLocalOnly()
     throws ClusterInfoException {
    // Runs the local-node command first, so its failures surface here before the local-only check.
    return isLocalOnly(getLocalNodeName(), new Version());
  }

  public static boolean isLocalOnly(String nodename)
     throws ClusterInfoException {
    // Uses a default Version.
    return isLocalOnly(nodename, new Version());
  }

  public static boolean isLocalOnly(String nodename, Version ver)
     throws ClusterInfoException {
    
    if (nodename == null) {
      throw new ClusterInfoException("1045");
    }
    
    // As in the other static methods, the shared NativeSystem is created only while it is still
    // null.
    if (m_nativeSystem == null) {
      m_nativeSystem = (new SystemFactory()).CreateSystem();
    }
    
    try {
      // A NativeException is traced and rethrown with its message and cause.
      return m_nativeSystem.isLocalOnly(nodename, ver);
    }
    catch (NativeException ne) {
      Trace.out(ne);
      throw new ClusterInfoException(ne.getMessage(), ne);
    }    
  }
}
