package oracle.ops.mgmt.cluster;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.net.InetAddress;

/** The run home that the tests use (target/home), its programs, and this node's name. */
public final class Home
{
  public static final File DIR = new File(System.getenv("ORA_CRS_HOME"));

  /** Runs <home>/bin/<program> with its arguments and returns its exit status. */
  public static int run(String program, String... args) throws Exception
  {
    String[] command = new String[args.length + 1];
    command[0] = new File(DIR, "bin/" + program).getPath();
    System.arraycopy(args, 0, command, 1, args.length);
    return new ProcessBuilder(command).redirectErrorStream(true)
                                      .redirectOutput(Redirect.INHERIT).start().waitFor();
  }

  /** Makes the registry afresh, which the cluster services must be down for, then brings them up. */
  static void freshRegistry() throws Exception
  {
    run("cluster-services", "stop");
    if (run("srvconfig", "-init", "-f") != 0 || run("cluster-services", "start") != 0)
      throw new IllegalStateException("no fresh registry");
  }

  /** This machine's host name without its domain: the one node of the cluster. */
  public static String node() throws Exception
  {
    return InetAddress.getLocalHost().getHostName().split("\\.")[0];
  }
}
