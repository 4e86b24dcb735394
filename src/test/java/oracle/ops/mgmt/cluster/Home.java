package oracle.ops.mgmt.cluster;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.net.InetAddress;

/** The run home that the tests use (target/home), its programs, and this node's name. */
final class Home
{
  static final File DIR = new File(System.getenv("ORA_CRS_HOME"));

  /** Runs <home>/bin/<program> with its arguments and returns its exit status. */
  static int run(String program, String... args) throws Exception
  {
    String[] command = new String[args.length + 1];
    command[0] = new File(DIR, "bin/" + program).getPath();
    System.arraycopy(args, 0, command, 1, args.length);
    return new ProcessBuilder(command).redirectErrorStream(true)
                                      .redirectOutput(Redirect.INHERIT).start().waitFor();
  }

  /** This machine's host name without its domain: the one node of the cluster. */
  static String node() throws Exception
  {
    return InetAddress.getLocalHost().getHostName().split("\\.")[0];
  }
}
