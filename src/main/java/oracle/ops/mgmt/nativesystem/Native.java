/*
 * Declares static native entry points into platform code. Each must be bound from a loaded native
 * library, and calling one before its library is loaded throws UnsatisfiedLinkError. Library.load
 * is how these libraries are loaded here. Several methods return their outcome through a
 * caller-supplied result object, while others return strings.
 */
package oracle.ops.mgmt.nativesystem;

import oracle.ops.mgmt.cluster.ClusterResult;
import oracle.ops.mgmt.daemon.OPSMDaemonResult;

/**
 * Contains static native methods.
 *
 *
 */
public class Native
{
   public static native void  checkCoordinator (OPSMDaemonResult result);
   public static native String  checkInstance (String sid,String instNodeName);
   public static native String  checkOPS (String diskgroup);
   public static native String[]  getActiveNodeList (ClusterResult result);
   public static native void  getCoordinatorName (String clusterName, OPSMDaemonResult result);
   public static native void  getGSDPortNum (String daemonName, String currentClusterName, OPSMDaemonResult result);
   public static native String  getLiveDaemon(String daemontype);
   public static native String  getNodeName ();
   public static native void  initSRVMCtx (NativeResult result);
   public static native String initializeCluster();
   public static native void  initializeDaemon (String daemonName, int daemonType, OPSMDaemonResult result);
   public static native void  postEvent(NativeResult result);
   public static native void  updateBitMap (OPSMDaemonResult result);
   public static native void  waitForEvent(NativeResult result);
}
