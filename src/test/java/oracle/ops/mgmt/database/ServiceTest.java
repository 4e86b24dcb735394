/*
 * Runs services against one running database shared by every test. Setup formats the registry with
 * the services restarted, writes an init file naming db_name=sales for each of sales1 and sales2,
 * creates the database with sales1, adds sales2 on this node, and starts it. Each test creates a
 * service under its own name and removes it, so the tests don't depend on their order. The state
 * helper reads the clusterware's file for a resource, and list is varargs shorthand for arrays.
 * Teardown stops and removes the database and always stops the services, even when that fails.
 */
package oracle.ops.mgmt.database;

import static oracle.ops.mgmt.database.ParallelServerHATest.assertFails;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Home;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Services of a running current-version database with two instances on this node: their registry
 * entries and their cluster resources (composite ora.sales.SVC.cs, a member ora.sales.SVC.INST.srv
 * per preferred instance, and with available instances an attractor ora.sales.SVC.INST.sa).
 */
public class ServiceTest
{
  private static final String HOME = Home.DIR.getPath();
  private static ParallelServer db;

  @BeforeClass
  public static void runningDatabase() throws Exception
  {
    // The status is ignored because the services may already be down.
    Home.run("cluster-services", "stop");
    assertEquals(0, Home.run("srvconfig", "-init", "-f"));
    assertEquals(0, Home.run("cluster-services", "start"));
    // The dbs directory must exist before Files.write, which does not create parent directories.
    new File(HOME, "dbs").mkdirs();
    for (String sid : new String[] {"sales1", "sales2"})
      Files.write(new File(HOME, "dbs/init" + sid + ".ora").toPath(), "db_name=sales\n".getBytes());
    // The database is created with its first instance; the second is added on the same node.
    db = Cluster.createParallelServer("sales", HOME, "sales1", Home.node());
    db.createInstance("sales2", Home.node());
    db.start();
  }

  @AfterClass
  public static void databaseAndServicesDown() throws Exception
  {
    try
    {
      db.stop();
      db.remove();
    }
    finally
    {
      Home.run("cluster-services", "stop");
    }
  }

  /** The state of a registered resource as the clusterware keeps it, or null if not registered. */
  private static String state(String resource) throws Exception
  {
    File file = new File(HOME, "state/crs/registered/" + resource + ".state");
    // (?s) lets the dot match newlines, and the greedy .* keeps the last STATE= value, so
    // "NAME=x\nSTATE=ONLINE\n" gives "ONLINE". If no STATE= is present, the whole file text comes
    // back.
    return file.exists() ? new String(Files.readAllBytes(file.toPath())).replaceAll("(?s).*STATE=([A-Z]+).*", "$1") : null;
  }

  private static String[] list(String... names)
  {
    // Returns the varargs array itself; callers pass null where a list is absent.
    return names;
  }

  @Test
  public void serviceCycle() throws Exception
  {
    Service service = new Service("oltp", db);
    service.create(list("sales1"), list("sales2"), "BASIC");
    // A second object reads back from the registry, so the checks see what create stored rather
    // than the first object's own fields.
    Service read = new Service("oltp", db);
    assertArrayEquals(list("sales1", "sales2"), read.getInstances());
    assertTrue(read.isPreferred("sales1") && read.isAvailable("sales2"));
    assertEquals("BASIC", read.getTAFPolicy());
    assertEquals("OFFLINE", state("ora.sales.oltp.cs"));

    service.start(null);
    assertTrue(service.isRunning() && service.isRunning("sales1"));
    assertEquals("ONLINE", state("ora.sales.oltp.sales1.srv"));
    // With sales2 available, the relocation leaves sales1's member ONLINE.
    service.relocate("sales1", "sales2");
    assertEquals("ONLINE", state("ora.sales.oltp.sales1.srv"));
    service.stop();
    assertFalse(service.isRunning() || service.isRunning("sales1"));
    assertEquals("OFFLINE", state("ora.sales.oltp.sales1.srv"));

    // Making both instances preferred and giving no available ones removes the attractor, as the
    // null checks below show.
    service.modify(list("sales1", "sales2"), null, "NONE");
    read = new Service("oltp", db);
    assertArrayEquals(list("sales1", "sales2"), read.getPreferred());
    assertNull(read.getAvailable());
    assertNull(state("ora.sales.oltp.sales1.sa"));
    service.start(null);
    assertEquals("ONLINE", state("ora.sales.oltp.sales2.srv"));
    service.setEnv("TZ", "UTC");
    assertArrayEquals(list("TZ=UTC"), new Service("oltp", db).getEnv());
    service.stop();
    service.remove();
    // After remove, the registry entry and the composite and member resources are all gone.
    assertFalse(new Service("oltp", db).exists());
    assertNull(state("ora.sales.oltp.cs"));
    assertNull(state("ora.sales.oltp.sales1.srv"));
  }

  /** Members and attractors for the preferred instances only; attractors only with available ones. */
  @Test
  public void placement() throws Exception
  {
    Service service = new Service("batch", db);
    // A service on the unknown sales9 is refused, and the next create under the same name
    // succeeds.
    assertFails("PRKP-1027", () -> service.create(list("sales9"), null, null));
    service.create(list("sales1"), null, null);
    assertEquals("OFFLINE", state("ora.sales.batch.sales1.srv"));
    assertNull(state("ora.sales.batch.sales1.sa"));
    assertNull(state("ora.sales.batch.sales2.srv"));
    // Swapping the roles unregisters sales1's member and registers sales2's member and attractor,
    // all OFFLINE.
    service.modify(list("sales2"), list("sales1"), null);
    assertNull(state("ora.sales.batch.sales1.srv"));
    assertEquals("OFFLINE", state("ora.sales.batch.sales2.srv"));
    assertEquals("OFFLINE", state("ora.sales.batch.sales2.sa"));
    // Removing the member of sales2, the only preferred instance, is refused.
    assertFails("PRKP-1075", () -> service.removeMember("sales2"));
    service.remove();
  }

  /** Without available instances a relocation stops the member of the source and starts the target's. */
  @Test
  public void relocationTarget() throws Exception
  {
    Service service = new Service("report", db);
    service.create(list("sales1", "sales2"), null, null);
    // Relocation is refused before the service runs.
    assertFails("PRKP-1033", () -> service.relocate("sales1", "sales2"));
    service.start(null);
    // Stopping sales2's member first frees it as the relocation target.
    service.stopMember("sales2");
    service.relocate("sales1", "sales2");
    assertEquals("OFFLINE", state("ora.sales.report.sales1.srv"));
    assertEquals("ONLINE", state("ora.sales.report.sales2.srv"));
    service.stop();
    service.remove();
  }

  /**
   * Start and stop refuse a service or member already running, already stopped or disabled;
   * disabling an instance stops its member (failsrvsa), enabling it starts it again (startorp).
   */
  @Test
  public void alreadyRunningAlreadyStoppedAndDisabled() throws Exception
  {
    Service service = new Service("adhoc", db);
    service.create(list("sales1"), null, null);
    assertFails("PRKP-1063", () -> service.stop());
    service.start(null);
    assertFails("PRKP-1062", () -> service.start(null));
    assertFails("PRKP-1064", () -> service.startMember("sales1", null, null));
    // Disabling sales1 takes its member OFFLINE, and stopMember and startMember are then refused
    // until enable.
    service.disable("sales1");
    assertEquals("OFFLINE", state("ora.sales.adhoc.sales1.srv"));
    assertFails("PRKP-1065", () -> service.stopMember("sales1"));
    assertFails("PRKP-1032", () -> service.startMember("sales1", null, null));
    service.enable("sales1");
    assertEquals("ONLINE", state("ora.sales.adhoc.sales1.srv"));
    // A running service cannot be removed, so it is stopped first.
    assertFails("PRKP-1024", () -> service.remove());
    service.stop();
    service.remove();
  }

  /** A change through the same object keeps the environment set before it. */
  @Test
  public void environmentOutlivesLaterChanges() throws Exception
  {
    Service service = new Service("mail", db);
    service.create(list("sales1"), null, null);
    service.setEnv("TZ", "UTC");
    // The environment is changed between disable and enable; only LANG=C must remain after both.
    service.disable();
    service.setEnv("LANG", "C");
    service.unsetEnv("TZ");
    service.enable();
    assertArrayEquals(list("LANG=C"), service.getEnv());
    service.remove();
  }

  /** A modify whose clusterware step fails leaves the service as the registry holds it. */
  @Test
  public void failedModifyKeepsTheService() throws Exception
  {
    Service service = new Service("audit", db);
    service.create(list("sales1"), null, "BASIC");
    // Unregistering the member outside the API makes the modify's clusterware step fail.
    assertEquals(0, Home.run("crs_unregister", "ora.sales.audit.sales1.srv"));
    assertFails("PRKP-1048", () -> service.modify(list("sales1", "sales2"), null, "NONE"));
    // Read through the same object, the preferred list and TAF policy still hold their values from
    // before the modify.
    assertArrayEquals(list("sales1"), service.getPreferred());
    assertEquals("BASIC", service.getTAFPolicy());
    service.remove();
  }
}
