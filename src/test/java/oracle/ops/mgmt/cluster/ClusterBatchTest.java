package oracle.ops.mgmt.cluster;

import static oracle.ops.mgmt.cluster.ClusterTestHome.read;
import static oracle.ops.mgmt.cluster.ClusterTestHome.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Commands queued on a batch and run by Execute, which waits for as many as were counted. */
public class ClusterBatchTest
{
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @BeforeClass
  public static void servicesUp() throws Exception
  {
    ClusterTestHome.run("cluster-services", "start");
  }

  @AfterClass
  public static void servicesDown() throws Exception
  {
    ClusterTestHome.run("cluster-services", "stop");
  }

  @Test(timeout = 20000)
  public void runsQueuedCommandsOnExecute() throws Exception
  {
    String node = ClusterTestHome.node();
    String file = write(dir.newFile("f"), "hello"), other = write(dir.newFile("o"), "other");
    File copy = new File(dir.getRoot(), "g"), tree = new File(dir.getRoot(), "t/x");
    File link = new File(dir.getRoot(), "l"), moved = new File(dir.getRoot(), "m");
    ClusterBatch batch = new ClusterBatch();
    batch.copyFileCluster(file, copy.getPath());
    batch.createDirCluster(tree.getPath());
    batch.linkFilesOnNode(node, file, link.getPath());
    batch.moveFilesOnNode(node, other, moved.getPath());
    batch.Execute();
    assertEquals("hello", read(copy));
    assertTrue(tree.isDirectory());
    assertTrue(Files.isSymbolicLink(link.toPath()));
    assertEquals("other", read(moved));
  }

  /**
   * Execute waits for one command per node named, on the cluster's real number of nodes: a copy
   * onto itself, which is skipped, counts as done, and a directory removal on a list is counted.
   */
  @Test(timeout = 20000)
  public void waitsForEveryCountedCommand() throws Exception
  {
    String file = write(dir.newFile("f"), "hello");
    File tree = dir.newFolder("t");
    ClusterBatch batch = new ClusterBatch();
    batch.copyFileCluster(file);
    batch.copyFileFromNode("localnode", file, file);
    batch.removeDirFromNodes(new String[] {ClusterTestHome.node()}, tree.getPath());
    batch.Execute();
    assertFalse(tree.exists());
    assertEquals("hello", read(new File(file)));
  }
}
