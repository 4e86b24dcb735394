/*
 * Declares static native entry points for Windows operations on services, raw devices, registry
 * keys, cluster files and directories, and node lookups. The class has no fields and no Java
 * logic; each method goes directly to a native library, which must be loaded before any call or
 * the JVM throws UnsatisfiedLinkError. Results come back as return values (String, int, boolean or
 * Object arrays) or through a result object supplied by the caller.
 */
package oracle.ops.mgmt.nativesystem;

import oracle.ops.mgmt.command.file.DirNativeResult;
import oracle.ops.mgmt.command.registry.RegistryKeyData;
import oracle.ops.mgmt.command.registry.RegistryNativeResult;

/**
  <P> This class forwards calls to the native library

 */
public class WindowsNative
{
   public native static String getEnvironment(String module);

   /**
    * There are three ways to create a service: this basic form; an advanced form with a start
    * type, several int masks, a dependencies string, extRepHandle and passw; and a form that takes
    * only dependencies and a binary name.
    */
   public native static String ntCreateService(String serviceName,
                                                String displayName,
                                                String binaryName);
   public native static String ntCreateServiceAdvanced(String serviceName,
      String displayName, int startType, int mask2, int mask3, int mask4,
      String binaryName, String placeHolder, String dependenciesValues,
      int mask5, String extRepHandle, String passw);
   public native static String ntCreateServiceDep(String serviceName,
      String dependenciesValues, String binaryName);
   public native static String ntDeleteService(String serviceName,
       String ho);
   public native static String ntStartService(String serviceName,
      String instanceName);
   public native static String ntStopService(String serviceName,
      String instanceName);
   /**
    * writeRawObject and readRawObject address the device by offset and size; the read returns its
    * data as a String.
    */
   public native static String writeRawObject(String device, String data,
      int offset, int size);
   public native static String readRawObject(String device, int offset,
      int size);
   public native static String validateRawDevice(String devicename);
   public native static String ntStartDaemon(String name, String userName,
      String ho, String user);

   /**
    * The six methods from RegKeyExists to RegGetDataObject each take a nodes string, a
    * RegistryNativeResult supplied by the caller, and a user. The set and get variants also carry
    * a RegistryKeyData.
    */
   public native static boolean RegKeyExists(String keyName, String nodes,
      RegistryNativeResult rnr, String user);
   public native static void RegCreateKey(String keyName, String nodes,
      RegistryNativeResult rnr, String user);
   public native static void RegDeleteKey(String keyName, String nodes,
      String valueName, RegistryNativeResult rnr, String user);
   public native static void RegDeleteValue(String keyName, String nodes,
      String valueName, RegistryNativeResult rnr, String user);
   public native static void RegSetValueDataObject(String keyName, String nodes,
      String valueName, RegistryKeyData rkd, RegistryNativeResult rnr, String user);
   public native static void RegGetDataObject(String keyName, String nodes,
      String valueName, RegistryKeyData rkd, RegistryNativeResult rnr, String user);
   public native static int setPMValues(String serviceName,
      String startType, String node, String username);
   public native static int validateLinkName(String linkName);
   /**
    * RegDeleteEmptyKey, RegCopyKey and RegQueryKey return an int instead of filling a result
    * object. RegCopyKey names its source and destination nodes separately.
    */
   public native static int RegDeleteEmptyKey(String keyName, String nodes,
      String user);
   public native static int RegCopyKey(String fromKeyName, String fromNode,
      String toKeyName, String toNode, String user);
   /**
    * Both methods return Object arrays, so callers must cast the elements to use them as anything
    * more specific.
    */
   public native static Object[] getNodeNamesForDatabase(String sDBName);
   public native static Object[] getSidListForDatabase(String sDBName);
   public native static String getUniqueOPSDatabaseName(int size);
   public native static int RegQueryKey(String keyName, String nodes,
      String mode2);
   public native static String getipaddressfornode(String nodename);
   public native static boolean isCFS(String devicename);
   /**
    * dirExists is the only call here that fills a DirNativeResult. The calls from createDirCluster
    * onward all return a String.
    */
   public native static boolean dirExists(String devicename,
      DirNativeResult rnr);
   public native static String createDirCluster(String dirname);
   public native static String removeDirCluster(String dirname);
   public native static String getFreeSpace(String devicename);
   public native static String removeDirRecurseCluster(String dirname);
   public native static String removeFileCluster(String filename);
   /**
    * copyFileCluster and moveFileCluster take an infoFile along with the file name; the other
    * cluster file calls take a single String.
    */
   public native static String copyFileCluster(String filename,
      String infoFile);
   public native static String getHostnameForNode(String filename);
   public native static String moveFileCluster(String filename,
      String infoFile);
   public native static String isFileExists(String filename);
   public native static String isNodeAccessible(String filename);
   public native static String initializeClusterThread();
}
