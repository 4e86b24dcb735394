/*
 * Abstract base for platform-specific system access. Subclasses implement the file, directory,
 * service, registry, remote shell and device operations, while this class supplies the shared
 * concrete parts. Native libraries are loaded by name through a Library instance obtained in the
 * constructor, which first installs a NullSecurityManager if the JVM has none. Cluster and daemon
 * queries go to static methods of Native, usually with a fresh result object that the native call
 * receives and this class then returns. The static rununixcmd helpers split a command string into
 * tokens, run it through RuntimeExec and encode the status, output and error text into one reply
 * string.
 */
package oracle.ops.mgmt.nativesystem;

import java.util.StringTokenizer;

import oracle.ops.mgmt.cluster.ClusterResult;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.CopyListedFilesException;
import oracle.ops.mgmt.cluster.CreateListedDirsException;
import oracle.ops.mgmt.cluster.HostnameException;
import oracle.ops.mgmt.cluster.RemoteCopyException;
import oracle.ops.mgmt.cluster.RemoteDirException;
import oracle.ops.mgmt.cluster.RemoteShellException;
import oracle.ops.mgmt.cluster.RemoveListedFilesException;
import oracle.ops.mgmt.cluster.SharedDeviceException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.registry.RegistryKeyData;
import oracle.ops.mgmt.command.registry.RegistryNativeResult;
import oracle.ops.mgmt.daemon.OPSMDaemonResult;
import oracle.ops.mgmt.trace.Trace;

/**
  <P>Base class for platform specific native system access.</P>
 */
public abstract class NativeSystem implements Constants, sUnixCommands {
  protected String unixcmd;
  /**
   * Set once in the constructor. Every load and isLoaded call in this class goes through this
   * handle, so the constructor must finish before any of those calls is made.
   */
  private oracle.ops.mgmt.nativesystem.Library m_library;
  private java.lang.String m_srvmLibName;

  /**
   * Package-private, so only classes in this package can construct it. A NullSecurityManager is
   * installed only when the JVM has no security manager; an existing one is left in place. This
   * happens before the Library instance is fetched.
   */
  NativeSystem() {
    if (System.getSecurityManager() == null) {
      System.setSecurityManager(new oracle.ops.mgmt.security
          .NullSecurityManager());
      Trace
          .out(
              "NullSecurityManager is set for Native System calls");
    }
    // getInstance receives this object itself. The returned Library is kept in m_library for the
    // load and isLoaded calls below.
    m_library = oracle.ops.mgmt.nativesystem.Library
        .getInstance(this);
  }

/**
       Executes a command, optionally on a target node.
    */
  public abstract java.lang.String
      runCmd(java.lang.String command,
             java.lang.String[] envStrings,
             java.lang.String[] parameters,
             java.lang.String target);

/**
       Creates a directory, optionally on a given node.
    */
  public abstract java.lang.String
      createDir(java.lang.String dir_name,
                java.lang.String nodeName);

  public abstract java.lang.String
      createDirRecurse(java.lang.String dir_name,
                       java.lang.String nodeName);

/**
       Removes a directory/file, optionally on a given node.
    */
  public abstract java.lang.String
      removeDir(java.lang.String dir_name,
                java.lang.String nodeName);

  public abstract java.lang.String
      removeDirRecurse(java.lang.String dir_name,
                       java.lang.String nodeName);

  public abstract java.lang.String
      removeFile(java.lang.String file_name,
                 java.lang.String nodeName);

/**
       Copies/moves a file, optionally on a given node.
    */
  public abstract java.lang.String
      copyFile(java.lang.String source_path,
               java.lang.String target_path,
               java.lang.String targetNode,
               java.lang.String sourceNode);

  /**
   * moveFile takes a single node name, whereas copyFile takes separate target and source nodes.
   */
  public abstract java.lang.String
      moveFile(java.lang.String source_path,
               java.lang.String target_path,
               java.lang.String nodeName);

/**
       Determines whether a device is shared among the given nodes.
    */
  public abstract String
      isShared(String devicename,
               String[] nodelist) throws
      SharedDeviceException;

/**
       loads the required library for SRVM
    */
  public final void loadSRVMNativeLibrary() throws NativeException {
    // The isLoaded check skips the load when the library already reports srvm10 as loaded, so
    // callers may call this repeatedly. A NativeException from either the check or the load
    // reaches the caller.
    if (!m_library.isLoaded("srvm10"))
      m_library.load("srvm10");
  }

/**
       loads the required library for OCR
    */
  public final void loadOCRNativeLibrary() throws NativeException {
    // Same check-then-load pattern as loadSRVMNativeLibrary, applied to srvmocr10.
    if (!m_library.isLoaded("srvmocr10"))
      m_library.load("srvmocr10");
  }

/**
       loads the required library for SRVM HAS
    */
  public final void loadSRVMHASNativeLibrary() throws
      NativeException, NotAClusterException {
    // Same check-then-load pattern, applied to srvmhas. NotAClusterException is in the throws
    // clause, so callers must catch or declare it along with NativeException.
    if (!m_library.isLoaded("srvmhas"))
      m_library.load("srvmhas");
  }

  /**
   * Traces any NativeException and returns false. A failed check therefore looks the same to the
   * caller as a library that is not loaded.
   */
  public boolean isLibraryLoaded() {
    try {
      return m_library.isLoaded("srvm10");
    }
    catch (NativeException oe) {
      Trace.out(oe);
    }
    return false;
  }

/**
       asks the library whether the OCR library is loaded
    */
  public boolean isOCRLibraryLoaded()throws NativeException {
    // Unlike isLibraryLoaded, this method and isSRVMHASLibraryLoaded pass a NativeException on to
    // the caller.
    return m_library.isLoaded("srvmocr10");
  }

/**
       asks the library whether the SRVM HAS library is loaded
    */
  public boolean isSRVMHASLibraryLoaded()throws NativeException {
    return m_library.isLoaded("srvmhas");
  }

/**
       Implemented by the platform specific subclasses.
    */
  abstract java.lang.String loadPathDescription();

/**
       Returns the platform specific library name.
    */
  abstract java.lang.String getOracleLibraryName(java.lang.String ldPath);

/**
       Maps the platform specific library name to a native library file name.
    */
  java.lang.String getNativeLibraryName(java.lang.String ldPath) {
    // The parameter is overwritten with the subclass's library name before it is mapped. For
    // example, if the subclass returns srvm10, mapLibraryName gives libsrvm10.so on Linux and
    // srvm10.dll on Windows.
    ldPath = (getOracleLibraryName(ldPath));
    return java.lang.System.mapLibraryName(ldPath);
  }

  public abstract java.lang.String
      getConfigLocation(Version locVersion);

  public abstract java.lang.String
      getOCRLocation(Version locVersion) throws NativeException;

/**
       Returns the oracle group of the owner of the given home
    */
  public abstract java.lang.String
      getOracleGroup(java.lang.String home)throws NativeException;

/**
       retrieves the remoteShell Command
    */
  public abstract java.lang.String
      getRemoteShellCmd() throws RemoteShellException;

  public abstract java.lang.String
      isNodeAccessible(String nodename) throws
      RemoteShellException;

/**
       retrieves the remoteCopy Command
    */
  public abstract java.lang.String
      getRemoteCopyCmd() throws RemoteCopyException;

/**
       checks the ops component of the given database
    */
  public java.lang.String checkOPS(
      java.lang.String dbname) {
    // Forwards straight to the static native call and returns its String unchanged. Nothing is
    // caught here, so an UnsatisfiedLinkError reaches the caller; the same holds for
    // checkInstance.
    return oracle.ops.mgmt.nativesystem.Native.
        checkOPS(dbname);
  }

/**
       check individual instance
    */
  public java.lang.String checkInstance(
      java.lang.String nodename,
      java.lang.String instancename) {
    return oracle.ops.mgmt.nativesystem.Native.
        checkInstance(nodename, instancename);
  }

/**
       checks the coordinator; the result gets populated into the OPSMDaemonResult
    */
  public OPSMDaemonResult checkCoordinator() {
    Trace.out(
        "About to call native system checkCoordinator");
    // The new result is passed to the native call as an out-parameter, and the same object is
    // returned. getCoordinatorName and pollCluster follow this pattern too.
    OPSMDaemonResult result = new OPSMDaemonResult();
    oracle.ops.mgmt.nativesystem.Native.
        checkCoordinator(result);
    return result;
  }

  public abstract java.lang.String getExeName(
      java.lang.String scriptName);

  public abstract java.lang.String
      getScriptFileName(java.lang.String libname);

  public abstract java.lang.String
      getPfileName(java.lang.String p0, java.lang.String p1);

/**
       getGSDPortNum returns the port number on which GSD is running
    */
  public OPSMDaemonResult getGSDPortNum(
      java.lang.String dbdomain,
      java.lang.String dbname) {
    OPSMDaemonResult result = null;
    result = new OPSMDaemonResult();
    // Native debugging is enabled per call by setting a flag on the result object, which is the
    // object handed to Native.getGSDPortNum.
    if (Trace.isNativeDebug()) {
      Trace.out("Setting native debug to true");
      result.setNativeDebugFlag(true);
    }
    Trace.out("GSD groupName = " + dbdomain);
    try {
      // Only UnsatisfiedLinkError is caught. Any other error or runtime exception from the native
      // call reaches the caller.
      oracle.ops.mgmt.nativesystem.Native.
          getGSDPortNum(dbdomain, dbname, result);
      Trace.out(
          "\n getGSDPortNum status = " + result.
          getStatus());
    }
    catch (UnsatisfiedLinkError ul) {
      // On a link failure the result is marked as failed with error code 1003 and still returned
      // rather than thrown. initializeDaemon and initSRVMCtx handle this case the same way.
      result.setStatus(false);
      result.setOPSMErrCode(new java.lang.Integer(
          "1003"));
      Trace.out(
          "Unsatisfied Link Error caught.  Could not initialize the cluster");
    }
    return result;
  }

/**
       pollCluster
    */
  public OPSMDaemonResult pollCluster() {
    // No error handling here. Unlike getGSDPortNum, an UnsatisfiedLinkError from updateBitMap
    // reaches the caller.
    OPSMDaemonResult result = new OPSMDaemonResult();
    oracle.ops.mgmt.nativesystem.Native.
        updateBitMap(result);
    return result;
  }

/**
       getCoordinatorName returns the coordinator of the given group
    */
  public OPSMDaemonResult getCoordinatorName(
      java.lang.String groupName) {
    Trace.out(
        "About to call native function in getCoordinatorName");
    OPSMDaemonResult result = new OPSMDaemonResult();
    oracle.ops.mgmt.nativesystem.Native.
        getCoordinatorName(groupName, result);
    return result;
  }

/**
       postEvent
       post event to pool
    */
  public void postEvent(NativeResult result) {
    // The caller's NativeResult is passed to the native call as it is, and nothing here inspects
    // it afterwards. waitForEvent does the same.
    oracle.ops.mgmt.nativesystem.Native.postEvent(
        result);
  }

/**
       waitForEvent
       wait for events on the event queue
    */
  public void waitForEvent(NativeResult result) {
    oracle.ops.mgmt.nativesystem.Native.
        waitForEvent(result);
  }

  public abstract java.lang.String startListener(
      java.lang.String listenerName,
      java.lang.String version,
      java.lang.String host,
      java.lang.String user);

/**
       getLiveDaemon returns the name of the running daemon
    */
  public String getLiveDaemon() {
// check for the system property to return the daemon name
    return oracle.ops.mgmt.nativesystem.Native.
        getLiveDaemon(new java.lang.String(System.
        getProperty("srvm.daemon.groupname",
        "opsm")));
  }

/**
       getNodeName - returns the local node name
    */
  public String getNodeName() {
    return oracle.ops.mgmt.nativesystem.Native.
        getNodeName();
  }

  public void getActiveNodeList(ClusterResult result) {
    // The same ClusterResult is both passed into the native call and given the returned array
    // through setNodeNames.
    result.setNodeNames(oracle.ops.mgmt.nativesystem.Native.
        getActiveNodeList(result));
  }

  public abstract java.lang.String startDaemon(
      java.lang.String userName, java.lang.String oh);

  /**
   * Follows getGSDPortNum: it creates the result, sets the native debug flag when tracing asks for
   * it, and turns an UnsatisfiedLinkError into status false with error code 1003. The flag value
   * goes to the native call unchanged.
   */
  public OPSMDaemonResult initializeDaemon(
      java.lang.String groupName, int flag) {
    OPSMDaemonResult result = null;
    result = new OPSMDaemonResult();
    if (Trace.isNativeDebug()) {
      result.setNativeDebugFlag(true);
    }
    try {
      oracle.ops.mgmt.nativesystem.Native.
          initializeDaemon(groupName, flag, result);
      Trace.out("\ninitializeDaemon status = " +
                result.getStatus());
    }
    catch (UnsatisfiedLinkError ul) {
      result.setStatus(false);
      result.setOPSMErrCode(new java.lang.Integer(
          "1003"));
      Trace.out(
          "Unsatisfied Link Error caught.  Could not initialize the cluster");
    }
    return result;
  }

  public abstract java.lang.String initializeClusterThread();

  public abstract java.lang.String initializeClusterWare();

/**
       method :validateRawDevice
       validate a rawdevice
    */
  public abstract java.lang.String
      validateRawDevice(java.lang.String fileName) throws
      NativeException;

  public abstract String createService(
      String serviceName,
      String displayName,
      int startType,
      String binaryName);

  public abstract String createServiceDep(String serviceName,
                                          String[] depArray,
                                          String value);

  public abstract String deleteService(String serviceName,
                                       String node);

  public abstract String startService(String serviceName,
                                      String instanceName);

  public abstract String stopService(String serviceName,
                                     String instanceName);

/**
       get environment variable
    */
  public abstract String getEnvironment(
      String nativeCmd);

//--------------------------srvconfig methods--------------------
  public NativeResult initSRVMCtx() {
    // Same link-failure handling as initializeDaemon, but it uses a NativeResult and never sets
    // the native debug flag.
    NativeResult result = null;
    result = new NativeResult();
    try {
      oracle.ops.mgmt.nativesystem.Native.
          initSRVMCtx(result);
      Trace.out("\ninitializeDaemon status = " +
                result.getStatus());
    }
    catch (UnsatisfiedLinkError ul) {
      result.setStatus(false);
      result.setOPSMErrCode(new java.lang.Integer(
          "1003"));
      Trace.out(
          "Unsatisfied Link Error caught.  Could not initialize the cluster");
    }
    return result;
  }

/////////////////////////////////////////////////////////////////////////////////////
//--------------------Registry APIs-----------------------
/////////////////////////////////////////////////////////////////////////////////////
  public abstract boolean regKeyExists(String keyName,
                                       String nodelist,
                                       RegistryNativeResult rnr);


  /**
   * Each registry operation takes its target nodes as one String and a RegistryNativeResult
   * supplied by the caller. regSetValue and regGetData also take a RegistryKeyData.
   */
  public abstract void regCreateKey(String keyName,
                                    String valueName,
                                    String nodelist,
                                    RegistryNativeResult rnr);


  public abstract void regDeleteKey(String keyName,
                                    String valueName,
                                    String nodelist,
                                    RegistryNativeResult rnr);


  public abstract void regDeleteValue(String keyName,
                                      String valueName,
                                      String nodelist,
                                      RegistryNativeResult rnr);


  public abstract void regSetValue(String keyName,
                                   String valueName,
                                   String nodelist,
                                   RegistryKeyData rkd,
                                   RegistryNativeResult rnr);

  public abstract void regGetData(String keyName,
                                  String valueName,
                                  String nodelist,
                                  RegistryKeyData rkd,
                                  RegistryNativeResult rnr);

///////////////////////////////////////////////////
  public static synchronized String[] getCmdArr(String
      cmd) {
    // Splits on StringTokenizer's default delimiters: space, tab, newline, carriage return and
    // form feed. For example, "ls -l /tmp" gives {ls, -l, /tmp}. Quotes get no special treatment,
    // so "ls '/a b'" gives three tokens: ls, '/a and b'.
    StringTokenizer st = new StringTokenizer(cmd);
    // countTokens is read before any token is consumed, so the array has exactly the right size.
    // An empty or all-blank command gives a zero-length array.
    String[] cmdArr = new String[st.countTokens()];
    int i = 0;
    while (st.hasMoreTokens()) {
      cmdArr[i] = st.nextToken();
      i++;
    }
    return cmdArr;
  }

  /**
   * Passes a null environment. With a null environment RuntimeExec calls exec without an env
   * array, so the child process inherits the current environment.
   */
  protected static synchronized String rununixcmd(String cmd) {
    return rununixcmd(cmd, null);
  }

  protected static synchronized String rununixcmd(String cmd, String[] env) {
    return rununixcmd(getCmdArr(cmd), env);
  }

  /**
   * Runs the command with no standard input and builds the reply string; RuntimeExec writes
   * nothing when input is null. All these overloads are static synchronized, so calls are
   * serialized on the NativeSystem class lock.
   */
  protected synchronized static String
      rununixcmd(String[] cmd, String[] env) {
    //the second parameter null has been passed as we are not providing
    //input to any process.
    RuntimeExec rte = new RuntimeExec(cmd, null,
                                      env);
    // runCommand returns the process exit code. It returns 1 when the command array is null, when
    // exec throws an IOException, or when waitFor is interrupted.
    int retcode = rte.runCommand();
    // Both arrays can be null. They stay unset if the process never started, and a reader thread
    // leaves its buffer null if reading fails.
    String[]
        output = rte.getOutput();
    String[]
        error = rte.getError();
    //setting the value based on both the exec status and error output
    if (retcode == 0 &&
        !(error == null ||
          error.length == 0)) {
      // Any line on stderr makes the call count as failed even with exit code 0. For example, exit
      // 0 with one warning line on stderr gives the 0| prefix and the :failed suffix.
      retcode = 1;
    }
    StringBuffer strBuf = new StringBuffer();
    // The prefix is the reverse of the exit-code convention: 1| means success and 0| means
    // failure.
    if (retcode == 0) {
      strBuf.append("1" + "|");
    }
    else {
      strBuf.append("0" + "|");
    }
    // Lines are joined with no separator, because readLine removes line endings, and stdout always
    // comes before stderr. For example, stdout lines a and b with no stderr and exit 0 give "1|ab
    // :successful".
    if (output != null) {
      for (int i = 0; i < output.length; i++) {
        strBuf.append(output[i]);
      }
    }
    if (error != null) {
      for (int i = 0; i < error.length; i++) {
        strBuf.append(error[i]);
      }
    }
    //append a successful/failed suffix
    if (retcode == 0) {
      strBuf.append(" :successful");
    }
    else {
      strBuf.append(" :failed");
    }

    Trace.out(
        "NativeSystem.rununixcmd: RetString " +
        strBuf.toString());
    return strBuf.toString();
  }
///////////////////////////////////////////////////

  public abstract boolean copyListedFilesToNode(
      String nodename, String commalist) throws
      RemoteShellException,
      CopyListedFilesException;

  public abstract boolean removeListedFilesFromNode(
      String nodename, String commalist) throws
      RemoteShellException,
      RemoveListedFilesException;

  /**
   * Unlike createDir and removeDir, which return a String, dirExists returns a boolean and reports
   * problems through RemoteDirException.
   */
  public abstract boolean dirExists(String dirName, String nodename) throws
      RemoteDirException;

  public abstract boolean createListedDirsOnNode(
      String nodename, String commalist) throws
      RemoteShellException,
      CreateListedDirsException;

  public abstract String linkFile(String linkName,
                                  String rawName, String user);

  public abstract String getFreeSpace(
      String partName, String localNode) throws
      RemoteShellException;

  public abstract boolean isLocalOnly(
      String input, Version version) throws
      NativeException;

  public abstract String getHostName(String nodename) throws
      HostnameException;

}
