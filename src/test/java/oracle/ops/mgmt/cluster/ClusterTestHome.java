package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The run home's programs (its cluster services, which the node list needs), and small files. */
final class ClusterTestHome
{
  static final String HOME = System.getenv("ORACLE_HOME");

  /** Runs a program of the run home's bin with its arguments; its exit status. */
  static int run(String program, String... args) throws Exception
  {
    String[] command = new String[args.length + 1];
    command[0] = HOME + "/bin/" + program;
    System.arraycopy(args, 0, command, 1, args.length);
    return new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
  }

  /** This node's own name, as the cluster services give it. */
  static String node() throws ClusterException
  {
    return GetActiveNodes.create().getNodeName();
  }

  static String write(File file, String text) throws IOException
  {
    Files.write(file.toPath(), text.getBytes());
    return file.getPath();
  }

  static String read(File file) throws IOException
  {
    return new String(Files.readAllBytes(file.toPath()));
  }
}
