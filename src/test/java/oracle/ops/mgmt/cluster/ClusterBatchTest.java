package oracle.ops.mgmt.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** Commands queued on a batch and run by Execute, which waits for as many as were counted. */
public class ClusterBatchTest extends ClusterTestCase
{
  @Test
  public void runsQueuedCommandsOnExecute() throws Exception
  {
    String file = write("f", "hello"), other = write("o", "other");
    ClusterBatch batch = new ClusterBatch();
    batch.copyFileCluster(file, path("g"));
    batch.createDirCluster(path("t/x"));
    batch.linkFilesOnNode(Home.node(), file, path("l"));
    batch.moveFilesOnNode(Home.node(), other, path("m"));
    batch.Execute();
    assertEquals("hello", read(path("g")));
    assertTrue(new File(path("t/x")).isDirectory());
    assertTrue(Files.isSymbolicLink(Paths.get(path("l"))));
    assertEquals("other", read(path("m")));
  }

  /**
   * Execute waits for one command per node named, on the cluster's real number of nodes: a copy
   * onto itself, which is skipped, counts as done, and a directory removal on a list is counted.
   */
  @Test
  public void waitsForEveryCountedCommand() throws Exception
  {
    String file = write("f", "hello");
    File tree = dir.newFolder("t");
    ClusterBatch batch = new ClusterBatch();
    batch.copyFileCluster(file);
    batch.copyFileFromNode("localnode", file, file);
    batch.removeDirFromNodes(new String[] {Home.node()}, tree.getPath());
    batch.Execute();
    assertFalse(tree.exists());
    assertEquals("hello", read(file));
  }

  /** The platform's batch takes service dependencies (here on no node: this platform has no
   * services) and registry commands, and Execute waits for as many as were counted. */
  @Test
  public void platformBatchWaitsForItsCommands() throws Exception
  {
    ClusterWindows batch = new ClusterWindows(ClusterWindows.BATCH);
    batch.createServiceDepOnNodes("service", new String[] {"dependency"}, new String[0]);
    batch.createRegKeyOnNodes("SOFTWARE", "key", new String[] {Home.node(), Home.node()});
    batch.Execute();
  }
}
