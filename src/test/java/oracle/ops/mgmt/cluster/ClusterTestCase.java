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
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  @Rule public Timeout timeout = Timeout.seconds(60);

  @BeforeClass
  public static void servicesUp() throws Exception
  {
    Home.run("cluster-services", "start");
  }

  @AfterClass
  public static void servicesDown() throws Exception
  {
    Home.run("cluster-services", "stop");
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
