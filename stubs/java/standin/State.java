/*
 * Part of the stand-in for the clusterware's and the platform's native libraries (see
 * stubs/native/srvm.c): where the stand-ins keep their state, and how a call reports failure.
 */
package standin;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import oracle.ops.mgmt.nativesystem.NativeResult;

final class State
{
  /** The clusterware home: ORA_CRS_HOME, else ORACLE_HOME. */
  static File home()
  {
    String home = System.getenv("ORA_CRS_HOME");
    return new File(home != null ? home : System.getenv("ORACLE_HOME"));
  }

  /** A directory under <home>/state, made if absent. */
  static File dir(String name)
  {
    File dir = new File(new File(home(), "state"), name);
    dir.mkdirs();
    return dir;
  }

  /** Whether the cluster services are up: the control script keeps this flag. */
  static boolean servicesUp()
  {
    return new File(new File(home(), "state"), "services.up").exists();
  }

  /** This node's name: the machine's host name, without its domain. */
  static String node()
  {
    try
    {
      String host = InetAddress.getLocalHost().getHostName();
      return host.indexOf('.') < 0 ? host : host.substring(0, host.indexOf('.'));
    }
    catch (UnknownHostException e)
    {
      return "localhost";
    }
  }

  static boolean isNode(String name)
  {
    return node().equalsIgnoreCase(name);
  }

  static boolean alive(long pid)
  {
    return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
  }

  /** Reports a failed call with its text; false, so that a caller can return it. */
  static boolean fail(NativeResult result, String text)
  {
    result.setStatus(false);
    result.setOSString(text);
    return false;
  }

  /** Fails a call when the cluster services are down; true when they are up. */
  static boolean up(NativeResult result)
  {
    return servicesUp() || fail(result, "Cannot communicate with the cluster services");
  }
}
