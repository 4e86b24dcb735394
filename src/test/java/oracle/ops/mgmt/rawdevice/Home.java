package oracle.ops.mgmt.rawdevice;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** The run home that the tests use (target/home) and its programs. */
final class Home
{
  static final File DIR = new File(System.getenv("ORA_CRS_HOME"));

  /** What a program printed (standard output and error) and its exit status. */
  final String output;
  final int status;

  private Home(String output, int status)
  {
    this.output = output;
    this.status = status;
  }

  /** Runs <home>/bin/<program> with its arguments. */
  static Home run(String program, String... args) throws Exception
  {
    String[] command = new String[args.length + 1];
    command[0] = new File(DIR, "bin/" + program).getPath();
    System.arraycopy(args, 0, command, 1, args.length);
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    return new Home(output, process.waitFor());
  }

  /** Formats the registry, with the cluster services down as -init needs. */
  static void formatRegistry() throws Exception
  {
    run("cluster-services", "stop");
    Home init = run("srvconfig", "-init", "-f");
    if (init.status != 0)
      throw new IllegalStateException("srvconfig -init -f failed: " + init.output);
  }
}
