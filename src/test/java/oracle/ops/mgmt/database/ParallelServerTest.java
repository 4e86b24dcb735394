/*
 * Tests a database's instances through the node daemon, with setup borrowed from
 * ParallelServerHATest: a freshly formatted registry, the services up, and then the daemon started
 * for this home. The create helper is shared by all tests; it builds a database with a domain and
 * an spfile path and adds each named instance on this node. Each test creates and deletes its own
 * database, and teardown stops the daemon before the services.
 */
package oracle.ops.mgmt.database;

import static oracle.ops.mgmt.database.ParallelServerHATest.assertFails;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import oracle.ops.mgmt.cluster.Home;
import oracle.ops.mgmt.cluster.Version;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A 9.2-version database: its instances start and stop through the node daemon, which runs
 * sqlplus; whether they run, the cluster services tell.
 */
public class ParallelServerTest
{
  private static final String HOME = Home.DIR.getPath();
  private static String node;

  @BeforeClass
  public static void freshRegistryServicesAndDaemonUp() throws Exception
  {
    ParallelServerHATest.freshRegistryAndServicesUp();
    node = Home.node();
    // The daemon must be up before any test, because starts and stops of instances go through it.
    assertEquals(0, Home.run("gsdctl", "start", HOME));
  }

  @AfterClass
  public static void daemonAndServicesDown() throws Exception
  {
    Home.run("gsdctl", "stop", HOME);
    ParallelServerHATest.servicesDown();
  }

  private static ParallelServer create(String name, String... instances) throws Exception
  {
    ParallelServer db = ParallelServer.init(name, "example.com", Version.get92Version());
    db.create(HOME, "/dbs/spfile.ora");
    for (String instance : instances)
      db.addInstance(instance, node);
    return db;
  }

  @Test
  public void startStopAndStatusThroughTheDaemon() throws Exception
  {
    ParallelServer db = create("sales", "sales1", "sales2");
    // an instance's variable overrides the database's of the same name
    db.setEnv("LANG", "C");
    // The second setting is for sales1 alone; the shared cycle in ParallelServerHATest checks
    // which value wins.
    db.setEnv("sales1", "LANG", "POSIX");
    ParallelServerHATest.startStopAndStatus(db);
    db.delete();
  }

  /** Some instances started, one did not: the message names it. */
  @Test
  public void aFailedStartNamesTheInstance() throws Exception
  {
    ParallelServer db = create("inv", "inv1", "inv9");
    // Only inv9 is named in the failure, and the next line shows that inv1 was still started.
    assertFails("PRKP-1003 : Instance not in the configuration, or not started: inv9",
                () -> db.start());
    assertTrue(db.isRunning("inv1"));
    // inv1 is still running after the failed start, so it is stopped before the delete.
    db.stop();
    db.delete();
  }

  @Test
  public void instanceEnvironmentAndMove() throws Exception
  {
    ParallelServer db = create("sales", "sales1");
    db.setEnv("sales1", "LANG", "C");
    assertArrayEquals(new String[] {"C"}, db.getEnv("sales1", "LANG"));
    // Moving to the same node must keep exactly one instance, under the same name.
    db.moveInstance("sales1", node);
    assertArrayEquals(new String[] {"sales1"}, db.getConfiguration().enumerateInstances());
    db.delete();
  }
}
