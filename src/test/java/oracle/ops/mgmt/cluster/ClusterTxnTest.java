package oracle.ops.mgmt.cluster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two-phase copies and removals: every node prepares, then all commit, or all abort when one
 * failed to prepare. Either way no temporary file stays behind.
 */
public class ClusterTxnTest extends ClusterTestCase
{
  private ClusterTxn txn;

  @Before
  public void begin() throws Exception
  {
    txn = ClusterTxn.begin();
  }

  @After
  public void end()
  {
    txn.end();
  }

  /** Leaves exactly these files in the scratch directory. */
  private void assertFiles(String... names)
  {
    String[] left = dir.getRoot().list();
    Arrays.sort(left);
    assertArrayEquals(Arrays.toString(left), names, left);
  }

  @Test
  public void commitsACopy() throws Exception
  {
    String file = write("f", "new"), dest = write("g", "old");
    txn.copyFileToNodes(file, new String[] {Home.node()}, dest);
    assertTrue(txn.printLastStatus(), txn.printLastStatus().contains(file));
    assertEquals("new", read(dest));
    assertFiles("f", "g");
  }

  @Test
  public void abortsACopyThatANodeFailsToPrepare() throws Exception
  {
    String file = write("f", "new"), dest = write("g", "old");
    try
    {
      txn.copyFileToNodes(file, new String[] {Home.node(), "nosuchnode"}, dest);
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
    assertEquals("old", read(dest));
    assertFiles("f", "g");
  }

  /** The local node holds the source already: its copy onto itself is skipped. */
  @Test
  public void copiesAFileToTheCluster() throws Exception
  {
    String file = write("f", "new");
    txn.copyFileCluster(file);
    assertEquals("new", read(file));
    assertFiles("f");
  }

  @Test
  public void removesAFileFromTheCluster() throws Exception
  {
    String file = write("f", "old");
    txn.removeFileCluster(file);
    assertFalse(new File(file).exists());
    assertFiles();
  }
}
