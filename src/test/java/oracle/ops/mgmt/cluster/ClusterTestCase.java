package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Commands across the nodes, tried in a scratch directory with the run home's cluster services up
 * (the node list needs them). A test and its set-up run in one thread, the client the commands
 * are queued for.
 */
public abstract class ClusterTestCase
{
  static final String HOME = System.getenv("ORACLE_HOME");

  @Rule public TemporaryFolder dir = new TemporaryFolder();
  @Rule public Timeout timeout = Timeout.seconds(60);

  @BeforeClass
  public static void servicesUp() throws Exception
  {
    run("cluster-services", "start");
  }

  @AfterClass
  public static void servicesDown() throws Exception
  {
    run("cluster-services", "stop");
  }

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

  /** A file of the scratch directory, written with the text; its path. */
  String write(String name, String text) throws IOException
  {
    File file = new File(dir.getRoot(), name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes());
    return file.getPath();
  }

  String read(String path) throws IOException
  {
    return new String(Files.readAllBytes(new File(path).toPath()));
  }

  String path(String name)
  {
    return new File(dir.getRoot(), name).getPath();
  }
}
