package oracle.ops.mgmt.cluster;

import static oracle.ops.mgmt.cluster.ClusterTestHome.read;
import static oracle.ops.mgmt.cluster.ClusterTestHome.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two-phase copies and removals: every node prepares, then all commit, or all abort when one
 * failed to prepare. Either way no temporary file stays behind.
 */
public class ClusterTxnTest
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

  private void assertFiles(String... names)
  {
    String[] left = dir.getRoot().list();
    Arrays.sort(left);
    assertArrayEquals(Arrays.toString(left), names, left);
  }

  @Test(timeout = 20000)
  public void commitsACopy() throws Exception
  {
    String file = write(dir.newFile("f"), "new");
    File dest = dir.newFile("g");
    write(dest, "old");
    ClusterTxn txn = ClusterTxn.begin();
    try
    {
      assertTrue(txn.copyFileToNodes(file, new String[] {ClusterTestHome.node()}, dest.getPath()));
      assertTrue(txn.printLastStatus(), txn.printLastStatus().contains(file));
    }
    finally
    {
      txn.end();
    }
    assertEquals("new", read(dest));
    assertFiles("f", "g");
  }

  @Test(timeout = 20000)
  public void abortsACopyThatANodeFailsToPrepare() throws Exception
  {
    String file = write(dir.newFile("f"), "new");
    File dest = dir.newFile("g");
    write(dest, "old");
    ClusterTxn txn = ClusterTxn.begin();
    try
    {
      txn.copyFileToNodes(file, new String[] {ClusterTestHome.node(), "nosuchnode"}, dest.getPath());
      fail("committed a copy that a node failed to prepare");
    }
    catch (TransactionException e)
    {
      fail("the abort failed: " + e.getMessage());
    }
    catch (ClusterException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKC-1013"));
    }
    finally
    {
      txn.end();
    }
    assertEquals("old", read(dest));
    assertFiles("f", "g");
  }

  /** The local node holds the source already: its copy onto itself is skipped. */
  @Test(timeout = 20000)
  public void copiesAFileToTheCluster() throws Exception
  {
    String file = write(dir.newFile("f"), "new");
    ClusterTxn txn = ClusterTxn.begin();
    try
    {
      assertTrue(txn.copyFileCluster(file));
    }
    finally
    {
      txn.end();
    }
    assertEquals("new", read(new File(file)));
    assertFiles("f");
  }

  @Test(timeout = 20000)
  public void removesAFileFromTheCluster() throws Exception
  {
    String file = write(dir.newFile("f"), "old");
    ClusterTxn txn = ClusterTxn.begin();
    try
    {
      assertTrue(txn.removeFileCluster(file));
    }
    finally
    {
      txn.end();
    }
    assertFalse(new File(file).exists());
    assertFiles();
  }
}
