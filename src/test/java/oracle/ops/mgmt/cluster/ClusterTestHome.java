package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The run home's cluster services, which the node list needs, and small files to work on. */
final class ClusterTestHome
{
  static void services(String action) throws Exception
  {
    new ProcessBuilder(System.getenv("ORACLE_HOME") + "/bin/cluster-services", action)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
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
