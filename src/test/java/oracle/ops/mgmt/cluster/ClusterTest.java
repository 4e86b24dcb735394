/*
 * Checks the static queries of Cluster against the run home's one-node cluster, with its cluster
 * services started once for the class and stopped after it. Each test gets its own temporary
 * folder. The registry test stops the services, deletes the registry file, rebuilds the registry
 * with srvconfig and starts the services again, so later tests still find them up.
 */
package oracle.ops.mgmt.cluster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import oracle.ops.mgmt.rawdevice.RawDeviceException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The static queries of the Cluster facade on this one-node cluster. */
public class ClusterTest
{
  /**
   * A fresh folder for each test, deleted after it; paths under it exist only on this node.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void servicesUp() throws Exception
  {
    // The start must exit with 0, or no test of the class runs.
    assertEquals(0, Home.run("cluster-services", "start"));
  }

  @AfterClass
  public static void servicesDown() throws Exception
  {
    // The exit status is ignored, so a failing stop cannot fail the class.
    Home.run("cluster-services", "stop");
  }

  @Test
  public void aLocalPathIsSharedOnAOneNodeCluster() throws Exception
  {
    // The only node is this one, so a folder that exists here counts as shared by every node of
    // the list.
    assertTrue(Cluster.isShared(tmp.getRoot().getPath(), Cluster.getNodes()));
  }

  @Test
  public void validatesARawDeviceByItsPath() throws Exception
  {
    // An ordinary empty file passes; a path with nothing behind it must throw, with a message that
    // begins with the path.
    assertTrue(Cluster.validateRawDevice(tmp.newFile("disk").getPath()));
    String missing = new File(tmp.getRoot(), "missing").getPath();
    try
    {
      Cluster.validateRawDevice(missing);
      fail("a missing device passed");
    }
    catch (RawDeviceException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith(missing));
    }
  }

  /** The registry's queries: whether it exists, whether it says cluster, the homes it holds. */
  @Test
  public void readsTheRegistryOnceItIsInitialised() throws Exception
  {
    // The services are stopped before the registry file is deleted; the result of delete is not
    // checked, so an absent file is fine.
    assertEquals(0, Home.run("cluster-services", "stop"));
    new File(Home.DIR, "state/registry").delete();
    assertFalse(Cluster.repositoryExists());
    assertFalse(Cluster.isCluster());
    assertEquals(0, Home.run("srvconfig", "-init"));
    assertEquals(0, Home.run("cluster-services", "start"));
    assertTrue(Cluster.repositoryExists());
    assertTrue(Cluster.isCluster());
    // A registry that holds no database gives null rather than an empty array.
    assertNull(Cluster.listOracleHomes(Cluster.getVersion()));
    File db = tmp.newFile("db1");
    // The import names one database, db1, homed in the run home, with one instance db11 on this
    // node.
    Files.write(db.toPath(), ("DATABASES = (db1)\ndb1.ORACLE_HOME = " + Home.DIR
        + "\ndb1.ENABLED = true\ndb1.INSTANCE = (db11)\ndb1.db11.NODE = " + Home.node()
        + "\ndb1.db11.ENABLED = true\n").getBytes());
    assertEquals(0, Home.run("srvconfig", "-imp", db.getPath()));
    assertArrayEquals(new String[] {Home.DIR.getPath()},
                      Cluster.listOracleHomes(Cluster.getVersion()));
  }
}
