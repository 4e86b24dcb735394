package oracle.ops.mgmt.nativesystem;

import java.io.File;

import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.ClusterWindows;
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
import oracle.ops.mgmt.command.file.DirNativeResult;
import oracle.ops.mgmt.command.registry.RegistryKeyData;
import oracle.ops.mgmt.command.registry.RegistryNativeResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * The Windows specific implementation of the <code>NativeSystem</code>
 * class.
 *
 * @see  oracle.ops.mgmt.nativesystem.NativeSystem
 *
 */
public final class WindowsSystem extends NativeSystem 
    implements Constants
{
    // Constant Windows specific values
    private static final String FILE_SEPARATOR = 
        System.getProperty("file.separator");

    private static final String LOAD_PATH_DESCRIPTION = "PATH";

    private static final String HOSTNAME_KEY = 
        "HKEY_LOCAL_MACHINE\\System\\" +
        "CurrentControlSet\\Services\\TCPIP\\Parameters";
    private static final String HOSTNAME_VALUE = "Hostname";

    private static final String COMPUTERNAME_KEY = 
        "HKEY_LOCAL_MACHINE\\System\\" +
        "CurrentControlSet\\Control\\ComputerName\\ActiveComputerName";
    private static final String COMPUTERNAME_VALUE = "ComputerName";

    /**
     * Native libraries are loaded only once per process. A load failure is only traced, so
     * construction always succeeds even if the SRVM library is absent.
     */
    public WindowsSystem()
    {
        try { 
            if ( !isLibraryLoaded() ) {
                String oracleInstallerLibLoc = 
                    System.getProperty("oracle.installer.library_loc");

                // orauts.dll is loaded by absolute path from the installer location, and before
                // the SRVM library. Without the property this step is skipped.
                if (oracleInstallerLibLoc != null) {
                    String dllName = "orauts.dll";

                    Trace.out("Loading " + oracleInstallerLibLoc + File.separator + dllName);
                    System.load(oracleInstallerLibLoc + File.separator + dllName);
                }
                
                // load the srvm library
                loadSRVMNativeLibrary();                
            }
            
        } catch (NativeException ex) {
            Trace.out("Failed to load SRVM library: " + ex);
        }
        
    }

    /**
     * Copies a file from one <i>remote node</i> to another <i>remote node</i>.
     * If either of the hosts is the localhost, then just pass the name as
     * "localnode" and the given path is used unchanged.
     *
     * @param  srcNodeName  The name of the source node.
     * @param  srcPath      The full path of the file on the source node.
     * @param  destNodeName The name of the destination node.
     * @param  destPath     The full path destination for the file.
     * @return              A <code>NativeResult</code> in string format.
     */
    public String copyFile(String srcNodeName, String srcPath, 
                            String destNodeName, String destPath) 
    {
        Trace.out(" Source file is " + srcPath + " dest is " + destPath);
        Trace.out(" Source node is " + srcNodeName + " dest is " + destNodeName);

        //
        // If the network path is to be formed, the source and dest 
        // should be passed differently. Otherwise a normal copyfile 
        // is done instead of this particular copycluster function
        //
        String source = createRemoteFileName(srcNodeName, srcPath);
        // Both remote names are built first, then replaced by the plain path for "localnode". The
        // match is case-sensitive, unlike isLocalOnly.
        String dest   = createRemoteFileName(destNodeName, destPath);

        if ( srcNodeName.compareTo( "localnode" ) == 0 ) {
            source = srcPath;
        }

        if ( destNodeName.compareTo( "localnode" ) == 0 ) {
            dest = destPath;
        }

        Trace.out("The source is " + source + " Dest is " + dest );
        // For node "n1" and path "c:\ora\f", the source becomes \\n1\c$\ora\f.
        return WindowsNative.copyFileCluster(source, dest);
    }

    /**
     * Copies a list of files from one node to another. Not supported on
     * Windows; always throws.
     *
     * @param  nodeName  The node name
     * @param  jarFileName   The file that contains a list of files.
     *
     * @exception oracle.ops.mgmt.cluster.RemoteShellException
     */
    public boolean copyListedFilesToNode(String nodeName, String jarFileName)
      throws RemoteShellException, CopyListedFilesException
    {
    String methodName = "copyListedFilesToNode";
      Object[] args = {methodName};
      // Message id 1048 takes the method name as its only argument.
      throw new CopyListedFilesException("1048",args);
    }
    

    /**
     * Creates a directory on the given node.
     *
     * @param  nodeName  The name of the node on which to create the directory.
     * @param  directory The full path of the directory to create.
     * @return           A <code>NativeResult</code> in string format.
     */
    public String createDir(String nodeName, String directory) 
    {
        String fullPath = createPath(nodeName, directory);
        return WindowsNative.createDirCluster(fullPath);
    }


    /**
     * Recursive directory creation; not implemented on Windows.
     *
     * @param  nodeName  The name of the node on which to create the directory.
     * @param  directory The full path of the directory to create.
     * @return           A failed <code>NativeResult</code> in string format.
     */
    public String createDirRecurse(String nodeName, String directory) 
    {
        // A leading "0|" marks a failed result, so callers read this as an error rather than an
        // empty success.
        return("0|Not implemented yet");
    }
    

    /**
     * Creates a list of directories on a node. Not supported on Windows;
     * always throws.
     *
     * @param  nodeName  The name of the node on which to create the directories.
     * @param  jarFileName The name of the jar file that contains a list of the
     *                   directories to create.
     */
    public boolean createListedDirsOnNode(String nodeName, String jarFileName)
      throws RemoteShellException, CreateListedDirsException
    {
        String methodName = "createListedDirsOnNode";
        Object[] args = {methodName};
        throw new CreateListedDirsException("1048",args);
    }


    /**
     * Given a nodeName and a file or directory name, an URL to the 
     * file or directory that is useful in a distributed environment.
     *
     * @param  nodeName  The node name.
     * @param  fileName  The full path to the file
     * @return           A string representation of a URL 
     */
    private String createPath(String nodeName, String fileName)
    {
        // Only the exact, case-sensitive name "localnode" keeps the path unchanged. Any other name
        // becomes an administrative share path.
        if ( nodeName.compareTo("localnode") == 0 ) {
            return fileName;
        } else {
            return createRemoteFileName(nodeName, fileName);
        }
    }
    

    /**
     * Given a <i>nodename</i> and a drive specification, returns 
     * the name of the specified drive on that node.  
     * For example, the input parameters "node1" and "a:" 
     * should return "\\\\node1\\a$". 
     *
     * @param  nodeName    Name of node
     * @param  driveSpec   Drive letter of specification tring
     * @return             The fully qualified name of the drive.
     */
    private String createRemoteFileName(String nodeName, String driveSpec) 
    {
        // Every ':' in the path becomes '$', not only the drive colon. For example, "node1" and
        // "e:\dbs" give \\node1\e$\dbs.
        return "\\\\" + nodeName + "\\" + driveSpec.replace(':', '$');
    }


    /**
     * Creates an NT service.
     *
     * @param  svcName     The name of the service.
     * @param  executable  The executable the service runs.
     * @param  startType   The start type of the service.
     * @param  nodeName    The node on which the service is created.
     * @return               A <code>NativeResult</code> in string format.
     */
    public String createService(String svcName, String executable, 
                                 int startType, String nodeName) 
    {
        String errString = null;
        
        // No account or password is passed, so the native default account is used. The 0 in the
        // interactive slot makes the service non-interactive.
        String retValue = 
            WindowsNative.ntCreateServiceAdvanced(
                executable,  // the executable file
                svcName,     // name of the service to be created
                0,           // unsupported flag
                0,           // 1 - interactive / 0 - non-interactive
                startType,   // starttype ( boot / autostart / manual / demand)
                0,           // error control
                null,        // account to be used to launch the svc, if opt
                null,        // passwd for the above account
                null,        // svc group under which the new svc needs to run
                0,           // to hold tag identifier
                null,        // dependency on other svcs, if opt
                nodeName);   // name of node on which service must be crtd
    
        Trace.out("ntCreateServiceAdvanced returned " + retValue);
        return retValue;
    }



    /**
     * Create a service with the dependencies
     * @param  svcInfo      The service description.
     * @param  dependSvc   Dependencies
     * @return               A <code>NativeResult</code> in string format.
     */
    
    public String createServiceDep(String svcInfo,String dependSvc[],String dependsvcName)
    {
      
       String retValue = null;
       final String delimiter = "|";
       StringBuffer temp = new StringBuffer();
       // Each name is followed by "|", the last one included, so {"A","B"} gives "A|B|" and an
       // empty array gives "". A null array throws NullPointerException.
       for(int i = 0; i < dependSvc.length ; i++)
       {
            temp.append(dependSvc[i]+delimiter);
       }
       String dependInfo = temp.toString();
     
       retValue = 
          WindowsNative.ntCreateServiceDep(
                svcInfo,     // mand name of node on which service must be crtd
                dependInfo,  // Depends on these service on node
                dependsvcName); // the executable file

       return retValue;

     }

    /**
     * Deletes a service from the platform.
     *
     * @param  serviceName  The name of the service to delete.
     * @param  nodeName     The node on which the service lives.
     * @return              A <code>NativeResult</code> in string 
     *                      format.
     */
    public String deleteService(String serviceName, String nodeName) 
    {
        String errString = null;
        
        Trace.out("deleting service " + serviceName + " on " + nodeName);

        String retValue = 
            WindowsNative.ntDeleteService(serviceName, nodeName);

        return retValue;
    }


    /**
     * Determines whether the given directory exists on the given node.
     *
     * @param   directory The full path name of the directory in question.
     * @return          True if the directory exists, otherwise false.
     */
    public boolean dirExists(String nodeName, String directory) 
       throws RemoteDirException
    {
        String fullPath = createPath(nodeName, directory);

        DirNativeResult retValue  = new DirNativeResult();
        boolean         statValue = WindowsNative.dirExists(fullPath, retValue);

        // The returned boolean means the directory is missing only when the status is good. A
        // failed lookup throws instead of returning false.
        if (!retValue.getStatus()) {
            throw new RemoteDirException(retValue.getOSString());
        }
        return statValue;
    }

        /* Locate the interface to OCR. 
     * This is currently located in the registry
     */
    public String getConfigLocation (Version version) 
    {
        // Versions 10i and later use the Ocr key; earlier versions use the osd9i key.
        // getOCRLocation and isLocalOnly depend on this choice.
        if (!Version.isPre10i(version))
        {
            return ("HKEY_LOCAL_MACHINE\\Software\\Oracle\\Ocr");
        }
        else
        {
            return ("HKEY_LOCAL_MACHINE\\Software\\Oracle\\osd9i");
        }
    }

    /**
     * Return the envinronment varaible.
     *
     * @param var environment variable
     * @return value of the variable
     */
    public String getEnvironment (String var) 
    {
        return WindowsNative.getEnvironment (var);
    }

    /**
     * Return the name and extension of an executable
     *
     * @param fileName name of the executable
     * @return executable name with extension
     */
    public String getExeName (String fileName) 
    {
        return fileName + ".exe";
    }

    /**
     * Returns the free disk space in a directory on the specified node
     *
     * @param  nodeName  name of node
     * @param  directory directory to check for free space
     * @return           free space in kilobytes
     */
    public String getFreeSpace(String nodeName, String directory) 
        throws RemoteShellException 
    {
        String fullPath = createPath(nodeName, directory);
        return WindowsNative.getFreeSpace(fullPath);
    }


    /**
     * Checks the registry settings of the specified host to get the system 
     * hostname.  Returns the node's hostname as a string.
     *
     * @param  nodeName The name of the node.
     * @return          The hostname of the specified host.
     */
    public String getHostName(String nodeName)
      throws HostnameException
    {
        String hostname = null;
        String computername = null;
            
        try {
            ClusterWindows cluster = new ClusterWindows();

            // The TCP/IP hostname is checked first, so a missing value reports 1058 before
            // ComputerName is read.
            hostname = cluster.getRegStringDataOnNode( HOSTNAME_KEY,
                                                       HOSTNAME_VALUE,
                                                       nodeName);
            Trace.out("Hostname = " + hostname);
            if (hostname == null)
            {
                Object[] args = {HOSTNAME_KEY + "\\" + HOSTNAME_VALUE, 
                                 nodeName};
                throw new HostnameException("1058",args);
            }

            computername = cluster.getRegStringDataOnNode(COMPUTERNAME_KEY,
                                                          COMPUTERNAME_VALUE,
                                                          nodeName);
            Trace.out("Computername = " + computername);
            if (computername == null)
            {
                Object[] args = {COMPUTERNAME_KEY + "\\" + COMPUTERNAME_VALUE, 
                                 nodeName};
                throw new HostnameException("1059", args);
            }

        } catch (ClusterException e) {
            // Any registry failure is rethrown as a HostnameException carrying only the error
            // message.
            throw new HostnameException(e.getErrorMessage());
        }

        // Both values must match, ignoring case; for example, "NODE1" and "node1" pass. A mismatch
        // is error 1057, so the returned name is always one the two settings agree on.
        if ( !computername.equalsIgnoreCase( hostname) )
        {
            Object[] args = {nodeName};
            throw new HostnameException("1057",args);
        }

        return (hostname);
    }


    /**
     * Get the location for OCR file on this node
     *
     * @return    the path to the file on this node, null if the config file
     *            does not exist
     */
    public String getOCRLocation(Version version)
       throws NativeException
    {
        String location = null;

        String configInfo = getConfigLocation(version);

        try {

            // This reads the local registry only. It returns null when the config key is missing,
            // and the value name depends on the version.
            ClusterWindows cluster = new ClusterWindows();

            if ( cluster.regKeyExistsOnNode(configInfo) )
            {
                if (!Version.isPre10i(version))
                {
                    location = cluster.getRegStringDataOnNode(
                                    configInfo,
                                    "ocrconfig_loc");
                }
                else
                {
                    location = cluster.getRegStringDataOnNode(
                                    configInfo,
                                    "srvconfig_loc");
                }
            }

        } catch (ClusterException e) {
            Trace.out(e);

            // The error arguments always name "ocrconfig_loc" and "localnode", even when the
            // pre-10i value was being read.
            Object[] args = {"ocrconfig_loc", configInfo, "localnode", 
                             e.getMessage() };
            throw new NativeException("1011",args,e);
        }

        return location;
    }

    /**
     * Get the name of the administrative group for the given node.
     *
     * @param  nodeName The name of a node in the cluster.
     * @return          The name of the DBA group.
     */
    public String getOracleGroup(String nodeName)
        throws NativeException
    {
        // The same group name is returned for every node.
        return ("ORA_DBA");
    }


     String getOracleLibraryName(String libBase) 
     {
     
          // For example, "srvm" gives "orasrvm".
          String libName = "ora" + libBase;
     
          return libName;
     }

    public String getPfileName(String ohome, String sidName) 
    {
        // FILE_SEPARATOR is the separator of the running JVM. For example, "C:\ora" and "orcl"
        // give C:\ora\database\initorcl.ora.
        String retVal = 
           ohome
           + FILE_SEPARATOR
           + "database"
           + FILE_SEPARATOR
           + "init"
           + sidName
           + ".ora";

        return retVal;
    }

    public String getRemoteCopyCmd() throws RemoteCopyException {
        // Despite the throws clause, this never throws; it returns a failed result string instead.
        return "0|getRemoteCopyCmd is not supported on Windows platforms";
    }

    public String getRemoteShellCmd() throws RemoteShellException {
        return "0|getRemoteShellCmd is not supported on Windows platforms";
    }

    public String getScriptFileName(String scriptFile) {
        scriptFile += ".bat";

        return(scriptFile);
    }

    public String initializeClusterThread() {
        return WindowsNative.initializeClusterThread();
    }

    /**
     * Clusterware initialization; nothing to do on Windows.
     *
     * @return null
     */
    public String initializeClusterWare () 
    {
        return null;
    }

    public boolean isLocalOnly(String nodeName, Version version)
       throws NativeException
    {
        // The result is true when the config key is missing or local_only equals "true", ignoring
        // case. A pre-10i config that exists never reads local_only, so it stays false.
        boolean bLocalOnly = false;
        String configInfo = this.getConfigLocation(version);
        String local_only = null;

        try {

            ClusterWindows cluster = new ClusterWindows();

            // Unlike the other methods, "localnode" is matched ignoring case here, and the local
            // branch uses the registry calls without a node name.
            if(nodeName.equalsIgnoreCase("localnode") )
            {
                if (cluster.regKeyExistsOnNode(configInfo) )
                {
                    if (!Version.isPre10i(version))
                    {
                        local_only = cluster.getRegStringDataOnNode(configInfo,
                                                                    "local_only");
                    }
                }
                else {
                    bLocalOnly = true;
                }
            }
            else {
                if (cluster.regKeyExistsOnNode(configInfo, nodeName))
                {
                    if (!Version.isPre10i(version))
                    {
                        local_only = cluster.getRegStringDataOnNode(configInfo,
                                                 "local_only", nodeName);
                    }
                }
                else {
                    bLocalOnly = true;
                }
            }

            Trace.out("localOnly = " + local_only);

            if ( ( local_only != null)  &&
                 ( local_only.equalsIgnoreCase("true") ) )
            {
                bLocalOnly = true;
            }
        }
        catch (ClusterException e)
        {
            Trace.out(e);

            Object[] args = {"local_only", configInfo, nodeName, 
                             e.getMessage() };
            throw new NativeException("1011",args,e);
        }

        Trace.out("bLocalOnly=" + bLocalOnly);
        return bLocalOnly;
    }

    /**
     * Checks to see if a remote node is accessible.
     *
     * @param  nodeName  name of remote node
     * @return           A <code>NativeResult</code> in string format.
     */
    public String isNodeAccessible( String nodeName ) 
        throws RemoteShellException 
    {
        return WindowsNative.isNodeAccessible(nodeName);
    }

    /**
     * Takes a drive name and a list of nodes to query if the drive is
     * accessible on all the platforms and is shared amognst them.
     *
     * @param  drive      A path starting with a drive letter, e.g. e:\dbs\oracle\log
     * @param  deviceList The device list for the comma delimiting
     *                    list of nodenames
     * @return            The <code>NativeResult</code> in string format
     */
    public String isShared(String drive, String[] deviceList)
        throws SharedDeviceException 
    {
        // drive should contain something like e:\dbs\oracle\logs
        StringBuffer result = new StringBuffer();
    
        // The path must hold a separator, and the text before the first one must be exactly a
        // letter and a colon. For example, "e:\dbs\oracle\log" gives "e:", while "\\n\x" and
        // "ee:\x" fail.
        int slash = drive.indexOf(File.separator);
        if (slash == -1) {
            result.append("0|:failed");
            return result.toString();
        }

        String driveLetter = drive.substring(0, slash);
        Trace.out("Drive letter is " + driveLetter);

        if (driveLetter.length() != 2) {
            result.append("0|:failed");
            return result.toString();
        }

        // for NT drive letter should be suffixed with colon like e: or f:
        if (driveLetter.charAt(1) != ':') {
            result.append("0|:failed");
            return result.toString();
        }

        // now check if the driveletter is valid
        if (! ((driveLetter.charAt(0) >= 'a' && driveLetter.charAt(0) <= 'z')
           || (driveLetter.charAt(0) >= 'A' && driveLetter.charAt(0) <= 'Z') ) ) {
            result.append("0|:failed");
            return result.toString();
        }

        // The shape checks above only filter input; the native CFS check on the drive alone
        // decides success.
        boolean bReturn = WindowsNative.isCFS(driveLetter);
        if (!bReturn) {
            result.append("0|:failed");
            return result.toString();
        }

        // Results use "1|" for success and "0|" for failure, each followed by ":" and a word.
        result.append("1|:successful");
        return result.toString();
    }

    /**
     * Creates a link between two files.
     *
     * @param  nodeName   The name of a node that will be tested.
     * @param  srcName    The source file
     * @param  destName   The destination link file
     * @return            A <code>NativeResult</code> in string format.
     */
    public String linkFile(String nodeName, String srcName, String destName) {
        // This always reports failure.
        return "0|Linking files is not supported on Windows platforms";
    }

    String loadPathDescription() {
        return LOAD_PATH_DESCRIPTION;
    }


    /**
     * Moves a file from a source node/path to a destination node/path.
     * The destination does not have to be the same as the source.
     *
     * @param  nodeName  name of node
     * @param  sourceFile name of the source file
     * @param  destFile  name of the destination file
     * @return           A <code>NativeResult</code> in string format.
     */
    public String moveFile(String nodeName, String sourceFile, 
                                            String destFile) 
    {
        String srcPath = "";
        String destPath = "";

        // Source and destination are resolved on the same node, so a move never crosses nodes.
        if (nodeName.compareTo("localnode") == 0) {
            srcPath = sourceFile;
            destPath = destFile;
        } else {
            srcPath  = createRemoteFileName(nodeName, sourceFile);
            destPath = createRemoteFileName(nodeName, destFile);
        }

        return WindowsNative.moveFileCluster(srcPath, destPath);

    }

    /**
     * Read from a raw device.
     *
     * @param  rawDevice   The raw device to read from.
     * @param  offset      The offset at which we will start reading.
     * @param  size        The number of bytes to read.
     * @return             A string of the form (Oracle4 bytes Native Result)2
     */
    public String readRawObject(String rawDevice, int offset, int size)
    {
        return WindowsNative.readRawObject(rawDevice, offset, size);
    }


    /**
     * Creates a registry key.
     *
     * @param  nodeName the name of the node
     * @param  keyName name of the key to be created.
     * @param  valueName name of the value
     * @param  nativeResult receives the result of the operation
     */
    public void regCreateKey(String nodeName, String keyName, String valueName, 
            RegistryNativeResult nativeResult) 
    {
        WindowsNative.RegCreateKey(keyName, valueName, nativeResult, nodeName);
    }


    /**
     * Deletes a registry key.
     *
     * @param  nodeName the name of the node
     * @param  keyName the name of the key whose subkey is to be deleted.
     * @param  subKeyValue string form of the value to be deleted
     */
    public void regDeleteKey(String nodeName, String keyName, 
            String subKeyValue, RegistryNativeResult nativeResult) 
    {
        // The key is split at its first backslash into hive and subkey.
        // "HKEY_LOCAL_MACHINE\Software\Oracle\Ocr" gives "HKEY_LOCAL_MACHINE" and
        // "Software\Oracle\Ocr". A key with no backslash makes substring throw
        // StringIndexOutOfBoundsException.
        int slash = keyName.indexOf("\\");
        String mainKey = keyName.substring(0, slash);
        String subKey = keyName.substring(slash + 1);
        Trace.out("WindowsSystem.regDeleteKey: mainkey= " + mainKey 
            +" subkey = " + subKey  
            +" deletekey= " + subKeyValue);

        WindowsNative.RegDeleteKey(mainKey, subKey, subKeyValue, 
            nativeResult, nodeName);
    }

     /**
      * Deletes a registry value.
      *
       * @param  nodeName the name of the node
      * @param  keyName  key whose value is to be deleted
      * @param  valueName string form of the value to be deleted
      */
    public void regDeleteValue(String nodeName, String keyName, String valueName, 
        RegistryNativeResult nativeResult) 
    {
        // Same hive/subkey split as regDeleteKey; keyName must contain a backslash.
        int slash = keyName.indexOf("\\");
        String mainKey = keyName.substring(0, slash);
        String subKey = keyName.substring(slash + 1);
        Trace.out("WindowsSystem.regDeleteValue: mainkey= " + mainKey 
            +" subkey = " + subKey  
            +" value= " + valueName);

        WindowsNative.RegDeleteValue(mainKey, subKey, valueName, 
            nativeResult, nodeName);
    }

    /**
    * Retrieves data from the registry
    *
    * @param  keyName The full path of the key in registry
    * @param  valueName name of the value whose data is to be fetched 
    * @param  regData receives the data of the value
    */
   public void regGetData( String nodeName, String keyName, String valueName, 
            RegistryKeyData regData, RegistryNativeResult nativeResult) 
   {
        // Same hive/subkey split as regDeleteKey; keyName must contain a backslash.
        int slash = keyName.indexOf("\\");
        String mainKey = keyName.substring(0, slash);
        String subKey = keyName.substring(slash + 1);
        Trace.out("WindowsSystem.regGetData: mainkey= " + mainKey 
            + " subkey = " + subKey  
            + " value= " + valueName);

        WindowsNative.RegGetDataObject(mainKey, subKey, valueName, 
            regData, nativeResult, nodeName);
   }
   

    /**
     * Determines whether the given key exists on the given node.
     *
     * @param  keyName The full path of the key in question.
     * @return true if the key exists, otherwise false.
     */
    public boolean regKeyExists(String nodeName, String keyName, 
        RegistryNativeResult nativeResult) {
        // Same hive/subkey split as regDeleteKey; keyName must contain a backslash.
        int slash = keyName.indexOf("\\");
        String mainKey = keyName.substring(0, slash);
        String subKey = keyName.substring(slash + 1);
        Trace.out("WindowsSystem.regKeyExists: mainkey= " + mainKey 
            +" subkey = " + subKey);

        boolean  retValue = WindowsNative.RegKeyExists(mainKey, 
            subKey, nativeResult, nodeName);

        return retValue;
    }

    /**
     * Sets a value key.
    
     * @param  keyName  The full path of the key in registry
     * @param  valueName name of the RegistryKeyData to be created.
     * @param   data    data to be filled in
     */
    public void regSetValue(String nodeName, String keyName, String valueName, 
            RegistryKeyData data, RegistryNativeResult nativeResult) 
    {
        // Same hive/subkey split as regDeleteKey; keyName must contain a backslash.
        int slash = keyName.indexOf("\\");
        String mainKey = keyName.substring(0, slash);
        String subKey = keyName.substring(slash + 1);
        Trace.out("WindowsSystem.regSetValue: mainkey= " + mainKey 
            +" subkey = " + subKey  
            +" value= " + valueName);

        WindowsNative.RegSetValueDataObject(mainKey, subKey, valueName, 
            data, nativeResult, nodeName);
    }

    /**
     * Removes a directory from this node.
     *
     * @param  nodeName  The local node name.
     * @param  directory The full path of the directory to remove.
     * @return           A <code>NativeResult</code> in string format.
     */
    public String removeDir(String nodeName, String directory) 
    {
        String fullPath = createPath(nodeName, directory);
        return WindowsNative.removeDirCluster(fullPath);
    }



    public String removeDirRecurse( String nodeName, String directory )
    {

       Trace.out("recursive removal of directories" + directory);
       String fullPath  = createPath(nodeName, directory);
       return WindowsNative.removeDirRecurseCluster(fullPath);
    }
    


    /**
     * Removes a file from this node.
     *
     * @param  nodeName    name of node on which to remove the file
     * @param  fileName    fully qualified path and file name of file to remove
     * @return             A <code>NativeResult</code> in string format.
     */
    public String removeFile( String nodeName, String fileName ) 
    {
        String fullPath = "";

        // Same local/remote rule as createPath: only an exact "localnode" keeps the path
        // unchanged.
        if (nodeName.compareTo("localnode") == 0) {
            fullPath = fileName;
        } else {
            fullPath = createRemoteFileName(nodeName, fileName);
        }
        return WindowsNative.removeFileCluster(fullPath);
    }

    /**
     * Deletes a list of files from a Node. Not supported on Windows;
     * always throws.
     *
     * @param  nodeName Node from which these files need to be deleted
     * @param  file      Name of the jarfile containing files to be removed 
     */
    public boolean removeListedFilesFromNode( String nodeName, String file)
      throws RemoteShellException, RemoveListedFilesException
    {
       String methodName = "removeListedFilesFromNode";
       Object[] args = {methodName};
       throw new RemoveListedFilesException("1048",args);
    }


    /**
     * Runs a command on a node. Not supported on Windows.
     *
     * @param  nodeName     The node on which to run the command.
     * @param  commandLine  The command line to run.
     * @param  environ      The environment in which to run the command.
     * @param  dir          The directory from which to run the command.
     * @return              A failed <code>NativeResult</code> in string format.
     */
    public String runCmd(String nodeName, String[] commandLine, String[] environ, String dir) 
    {
        // Remote commands always fail here; callers get a "0|" result rather than an exception.
        return "0|You cannot run command remotely on Windows";
    }


    /**
     * Start a daemon
     *
     * @param  daemonName The name of the daemon
     * @param  nodeName   The name of the node on which the daemon runs
     * @return            The service status
     */
    public String startDaemon(String daemonName, String nodeName) 
    {

        // the daemon started is GSD, so the service is OracleGSDService
        String svcName  = "OracleGSDService";

        Trace.out("Starting service " + svcName);

        String readyKeyWord = "READY";

        String retValue = 
            WindowsNative.ntStartDaemon(svcName, daemonName, readyKeyWord, nodeName);      

        Trace.out("startService returned " + retValue);
        return retValue;

    }


    /**
     * Starts a listener on a node with a home path
     *
     * @param  listName  name of the listener
     * @param  nodeName  name of the node
     * @param  homePath  Oracle home path
     * @param  suffix    suffix used in the service name
     * @return            A <code>NativeResult</code> in string format.
     */
    public String startListener(String listName, String nodeName, String homePath, String suffix) 
    { 
        String executable = ""; 
        String svcName;

        // For example, homePath "C:\ora" gives C:\ora\BIN\TNSLSNR.
        executable = homePath + File.separator + "BIN" 
                              + File.separator + "TNSLSNR";
        // The default listener name maps to an empty suffix. "LISTENER" with suffix "Home1" gives
        // OracleHome1TNSListener, and "LSN2" gives OracleHome1TNSListenerLSN2.
        if (listName.equals("LISTENER"))
        {
           listName = "";
        }
        // Build service name
        svcName = "Oracle" + suffix + "TNSListener" + listName;
        Trace.out("winSys.startListener: service is "+svcName);

        // Stop, delete and create service
        NativeResult nr = new NativeResult(stopService(svcName, nodeName));
        if (!nr.getStatus())
        {
           Trace.out("winSys.startListener: service stop failed. igore it");
        }
        else
        {
           Trace.out("winSys.startListener: service stopped");
        }

        nr = new NativeResult(deleteService(svcName, nodeName));
        if (!nr.getStatus())
        {
          Trace.out("winSys.startListener: service del failed. igore it");
        }
        else
        {
          Trace.out("winSys.startListener: service deleted");
        }

        // A failed create is returned as is, and no start is attempted.
        String createResult = createService(svcName, executable, 2, nodeName);
        nr = new NativeResult(createResult);
        if (!nr.getStatus())
        {
           return createResult;
        }
        else
        {
           Trace.out("winSys.startListener: service created");
        }

        // Start service
        String retValue = startService(svcName, nodeName);
        Trace.out("winSys.startListener: service started");

        return retValue;

    }

    /**
     * Starts an NT service
     *
     * @param  svcName    The name of the service to start.
     * @param  nodeName   The node on which the service runs.
     * @return            The service status
     */
    public String startService(String svcName, String nodeName) 
    {
        Trace.out(
            "WindowsSystem: Inside startService with serviceName=" 
            + svcName + " and nodeName=" + nodeName);


        String retVal = WindowsNative.ntStartService(svcName, nodeName);
        Trace.out("WindowsSystem.startService() returning " + retVal);
        return retVal;
    }


    /**
     * Stops an NT service.
     *
     * @param  svcName     The name of the service to stop.
     * @param  nodeName    The node on which the service runs.
     * @return            A <code>NativeResult</code> in string format.
     */
    public String stopService( String svcName, String nodeName ) 
    {
        return WindowsNative.ntStopService(svcName, nodeName);
    }

    /**
     * Validates the device for raw partition.
     *
     * @param  device The name of the device to validate.
     * @return        A <code>NativeResult</code> in string format.
     */
    public String validateRawDevice(String device) 
    {
        return WindowsNative.validateRawDevice(device);
    }

    /**
     * Write to raw device.
     *
     * @param  rawDevice   The raw device to write to.
     * @param  buffer      The buffer from which data is copied.
     * @param  offset      The offset at which we will start writing.
     * @param  size        The number of bytes to write.
     * @return             A string of the form ( NativeResult )1
     */
    public String writeRawObject(String rawDevice, String buffer, int offset, int size)
    {
        return WindowsNative.writeRawObject(rawDevice, buffer, offset, size);
    }


}
