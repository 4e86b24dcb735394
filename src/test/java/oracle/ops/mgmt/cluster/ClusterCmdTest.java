package oracle.ops.mgmt.cluster;

import static oracle.ops.mgmt.cluster.ClusterTestHome.read;
import static oracle.ops.mgmt.cluster.ClusterTestHome.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import oracle.ops.mgmt.command.Command;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Commands on files, directories and programs across the nodes, each waited for. */
public class ClusterCmdTest
{
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  private final ClusterCmd cmd = new ClusterCmd();

  /** The daemon needs a registry. */
  @BeforeClass
  public static void registryAndServicesUp() throws Exception
  {
    ClusterTestHome.run("cluster-services", "stop");
    assertEquals(0, ClusterTestHome.run("srvconfig", "-init", "-f"));
    assertEquals(0, ClusterTestHome.run("cluster-services", "start"));
  }

  @AfterClass
  public static void servicesDown() throws Exception
  {
    ClusterTestHome.run("cluster-services", "stop");
  }

  /** The local node's copy onto itself, named "localnode", is skipped and not waited for. */
  @Test(timeout = 20000)
  public void copiesAFileToTheCluster() throws Exception
  {
    String file = write(dir.newFile("f"), "hello");
    File copy = new File(dir.getRoot(), "g");
    assertTrue(cmd.copyFileCluster(file));
    assertTrue(cmd.copyFileToNodes(file, new String[] {ClusterTestHome.node()}, copy.getPath()));
    assertEquals("hello", read(copy));
    assertTrue(cmd.copyFileFromNode("localnode", file, file));
    assertEquals("hello", read(new File(file)));
  }

  @Test(timeout = 20000)
  public void linksMovesAndFindsFiles() throws Exception
  {
    String node = ClusterTestHome.node();
    String file = write(dir.newFile("f"), "hello");
    File link = new File(dir.getRoot(), "l"), moved = new File(dir.getRoot(), "m");
    assertTrue(cmd.createSymLinkOnNode(node, file, link.getPath()));
    assertEquals(file, Files.readSymbolicLink(link.toPath()).toString());
    assertTrue(cmd.moveFilesOnNode(node, file, moved.getPath()));
    assertTrue(cmd.fileExists(node, moved.getPath()));
    assertFalse(cmd.fileExists(node, file));
    assertTrue(cmd.getFreeSpace(node, dir.getRoot().getPath()) > 0);
  }

  @Test(timeout = 20000)
  public void createsAndRemovesDirectories() throws Exception
  {
    File tree = new File(dir.getRoot(), "t"), leaf = new File(tree, "x/y");
    assertTrue(cmd.createDirCluster(leaf.getPath()));
    assertTrue(leaf.isDirectory());
    assertTrue(cmd.removeDirCluster(leaf.getPath()));
    assertFalse(leaf.exists());
    try
    {
      cmd.removeDirFromNode(ClusterTestHome.node(), tree.getPath());
      fail("removed a directory that is not empty");
    }
    catch (ClusterException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKC-1008"));
    }
    assertTrue(cmd.removeDirFromNodes(new String[] {ClusterTestHome.node()}, tree.getPath(), true));
    assertFalse(tree.exists());
  }

  /** Listed directories and files go through the remote shell and cpio, which counts blocks. */
  @Test(timeout = 20000)
  public void copiesAndRemovesListedFiles() throws Exception
  {
    String node = ClusterTestHome.node();
    File sub = new File(dir.getRoot(), "a/b"), file = new File(sub, "f");
    assertTrue(cmd.createListedDirsOnNode(node, write(dir.newFile("dirs"), sub.getPath() + "\n")));
    write(file, "hello");
    String list = write(dir.newFile("files"), file.getPath() + "\n");
    assertTrue(cmd.copyListedFilesToNode(node, list));
    assertEquals("hello", read(file));
    assertTrue(cmd.removeListedFilesFromNode(node, list));
    assertFalse(file.exists());
  }

  @Test(timeout = 20000)
  public void runsAProgramOnTheNodes() throws Exception
  {
    String[] nodes = {ClusterTestHome.node()};
    assertTrue(cmd.runCmd("/bin/echo hello", nodes, null, null));
    try
    {
      cmd.runCmd("/bin/false", nodes, null, null);
      fail("a failing program succeeded");
    }
    catch (ClusterException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKC-1002"));
    }
  }

  @Test(timeout = 20000)
  public void answersWhetherANodeIsReachable() throws Exception
  {
    assertTrue(cmd.isNodeAccessible(ClusterTestHome.node()));
    try
    {
      cmd.isNodeAccessible("nosuchnode");
      fail("an unknown node answered");
    }
    catch (ClusterException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKC-1030"));
    }
  }

  @Test(timeout = 20000)
  public void reportsTheCopyOfAMissingFile() throws Exception
  {
    File missing = new File(dir.getRoot(), "none");
    try
    {
      cmd.copyFileToNodes(missing.getPath(), new String[] {"localnode"}, missing.getPath() + ".copy");
      fail("copied a file that does not exist");
    }
    catch (ClusterException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKC-1004"));
      assertTrue(e.getErrorMessage(), e.getErrorMessage().contains(missing.getPath()));
    }
  }

  @Test(timeout = 60000)
  public void startsTheDaemonOnTheNodes() throws Exception
  {
    try
    {
      cmd.startOPSMDaemonOnNodes(new String[] {ClusterTestHome.node()}, ClusterTestHome.HOME);
      assertEquals(0, ClusterTestHome.run("gsdctl", "stat", ClusterTestHome.HOME));
    }
    finally
    {
      ClusterTestHome.run("gsdctl", "stop", ClusterTestHome.HOME);
    }
  }

  /** A command that throws while it runs counts as failed, not as done. */
  @Test(timeout = 20000)
  public void failsACommandThatThrows() throws Exception
  {
    Command throwing = new Command()
    {
      public boolean execute()
      {
        throw new IllegalStateException("no result");
      }
    };
    try
    {
      cmd.submit(new Command[] {throwing});
      fail("a command that threw succeeded");
    }
    catch (ClusterException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKC-1002"));
    }
  }
}
