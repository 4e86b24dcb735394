package oracle.ops.mgmt.nativesystem;

/**
  <P> This class forwards calls to the native library

 */
public class UnixNative
{
/**
       Native call - takes in an input and returns string
    */
   public native static String getEnvironment(String module);

/**
       Native call - starts a daemon
    */
   public native static String startDaemon(String device, String etc,
      String filename);

/**
       validateRawDevice() of the native system
    */
   public native static String validateRawDevice(String devicename);
}
