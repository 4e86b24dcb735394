/*
 * Drives ClusterCmd against the local node: copies, links, moves, creating and removing
 * directories, list-driven copies, remote programs, reachability and the daemon start. Each result
 * is checked on the file system or by the PRKC code that begins the ClusterException message. The
 * tests share one fresh registry for the class, but each gets its own ClusterCmd, since JUnit
 * builds a new instance per test.
 */
package oracle.ops.mgmt.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import oracle.ops.mgmt.command.Command;
import org.junit.BeforeClass;
import org.junit.Test;

/** Commands on files, directories and programs across the nodes, each waited for. */
public class ClusterCmdTest extends ClusterTestCase
{
  private final ClusterCmd cmd = new ClusterCmd();

  /** The daemon needs a registry. */
  @BeforeClass
  public static void freshRegistry() throws Exception
  {
    Home.freshRegistry();
  }

  /** A copy to a node and back from it; the local node's copy onto itself is skipped. */
  @Test
  public void copiesAFileToAndFromTheNodes() throws Exception
  {
    String file = write("f", "hello");
    // The file is copied out to the local node under another name, then back under a third, so
    // each direction is checked by its content.
    cmd.copyFileToNodes(file, new String[] {Home.node()}, path("g"));
    assertEquals("hello", read(path("g")));
    cmd.copyFileFromNode(Home.node(), path("g"), path("h"));
    assertEquals("hello", read(path("h")));
    // Copying to the whole cluster includes the local node. Its copy onto itself is skipped, so
    // the file keeps its text.
    cmd.copyFileCluster(file);
    assertEquals("hello", read(file));
  }

  @Test
  public void linksMovesAndFindsFiles() throws Exception
  {
    String file = write("f", "hello");
    cmd.createSymLinkOnNode(Home.node(), file, path("l"));
    assertEquals(file, Files.readSymbolicLink(Paths.get(path("l"))).toString());
    cmd.moveFilesOnNode(Home.node(), file, path("m"));
    assertTrue(cmd.fileExists(Home.node(), path("m")));
    // The move leaves nothing at the source.
    assertFalse(cmd.fileExists(Home.node(), file));
    assertTrue(cmd.getFreeSpace(Home.node(), dir.getRoot().getPath()) > 0);
  }

  @Test
  public void createsAndRemovesDirectories() throws Exception
  {
    File leaf = new File(path("t/x/y"));
    cmd.createDirCluster(leaf.getPath());
    assertTrue(leaf.isDirectory());
    // Only the leaf y is removed. Because t still holds x, the non-recursive removal of t below
    // fails with PRKC-1008.
    cmd.removeDirCluster(leaf.getPath());
    assertFalse(leaf.exists());
    try
    {
      cmd.removeDirFromNode(Home.node(), path("t"));
      fail("removed a directory that is not empty");
    }
    catch (ClusterException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKC-1008"));
    }
    // With the recursive flag set, the same directory goes with everything it holds.
    cmd.removeDirFromNodes(new String[] {Home.node()}, path("t"), true);
    assertFalse(new File(path("t")).exists());
  }

  /** Listed directories and files go through the remote shell and cpio, which counts blocks. */
  @Test
  public void copiesAndRemovesListedFiles() throws Exception
  {
    // The list file names one directory per line, here a/b, which the next line then writes a file
    // into.
    cmd.createListedDirsOnNode(Home.node(), write("dirs", path("a/b") + "\n"));
    String file = write("a/b/f", "hello"), list = write("files", file + "\n");
    cmd.copyListedFilesToNode(Home.node(), list);
    assertEquals("hello", read(file));
    cmd.removeListedFilesFromNode(Home.node(), list);
    assertFalse(new File(file).exists());
  }

  @Test
  public void runsAProgramOnTheNodes() throws Exception
  {
    String[] nodes = {Home.node()};
    cmd.runCmd("/bin/touch " + path("ran"), nodes, null, null);
    assertTrue(new File(path("ran")).exists());
    try
    {
      // A nonzero exit status is reported as PRKC-1002.
      cmd.runCmd("/bin/false", nodes, null, null);
      fail("a failing program succeeded");
    }
    catch (ClusterException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKC-1002"));
    }
  }

  @Test
  public void answersWhetherANodeIsReachable() throws Exception
  {
    assertTrue(cmd.isNodeAccessible(Home.node()));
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

  @Test
  public void reportsTheCopyOfAMissingFile() throws Exception
  {
    try
    {
      // The copy fails on the missing source. The test checks both the PRKC-1004 message and the
      // detailed error text, which must name the path.
      cmd.copyFileToNodes(path("none"), new String[] {"localnode"}, path("copy"));
      fail("copied a file that does not exist");
    }
    catch (ClusterException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKC-1004"));
      assertTrue(e.getErrorMessage(), e.getErrorMessage().contains(path("none")));
    }
  }

  @Test
  public void startsTheDaemonOnTheNodes() throws Exception
  {
    try
    {
      cmd.startOPSMDaemonOnNodes(new String[] {Home.node()}, Home.DIR.getPath());
      assertEquals(0, Home.run("gsdctl", "stat", Home.DIR.getPath()));
    }
    finally
    {
      // Stopping in finally keeps a started daemon from outliving the test, even when the status
      // check fails.
      Home.run("gsdctl", "stop", Home.DIR.getPath());
    }
  }

  /** A command that throws while it runs counts as failed, not as done. */
  @Test
  public void failsACommandThatThrows() throws Exception
  {
    // An anonymous Command that throws instead of returning shows that submit reports it with the
    // same PRKC-1002 code as a failed program.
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
