/*
 * Checks a current-version database driven through Cluster and ParallelServerHA: the registry
 * entry, one cluster resource for the database and one for each instance, and the start, stop,
 * environment and event calls. The class makes the registry afresh, starts the services, and
 * writes the init files the instances start from. Each test removes the database it created, so
 * the next one can reuse the name sales or inv. Refusals are checked by the start of the message
 * of any Exception thrown.
 */
package oracle.ops.mgmt.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Home;
import oracle.ops.mgmt.cluster.Version;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A current-version database, configured and controlled through the library: its registry entry
 * and its cluster resources (the clusterware's tools), whose action program starts and stops the
 * instances with sqlplus.
 */
public class ParallelServerHATest
{
  private static final String HOME = Home.DIR.getPath();
  private static String node;

  @BeforeClass
  public static void freshRegistryAndServicesUp() throws Exception
  {
    node = Home.node();
    Home.run("cluster-services", "stop");
    assertEquals(0, Home.run("srvconfig", "-init", "-f"));
    assertEquals(0, Home.run("cluster-services", "start"));
    new File(HOME, "dbs").mkdirs();
    // Each init file gets db_name as its SID without digits, so sales2 gives sales and inv1 gives
    // inv. No file is written for inv9.
    for (String sid : new String[] {"sales1", "sales2", "sales3", "inv1", "inv2"})
      Files.write(new File(HOME, "dbs/init" + sid + ".ora").toPath(),
                  ("db_name=" + sid.replaceAll("[0-9]", "") + "\n").getBytes());
  }

  @AfterClass
  public static void servicesDown() throws Exception
  {
    Home.run("cluster-services", "stop");
  }

  /** Runs the action, which must fail with the message. */
  static void assertFails(String message, Action action)
  {
    // fail throws an AssertionError, an Error rather than an Exception, so the catch cannot
    // swallow it.
    try
    {
      action.run();
      fail("expected " + message);
    }
    catch (Exception e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith(message));
    }
  }

  /**
   * Unlike Runnable, Action lets the lambdas throw checked exceptions.
   */
  interface Action
  {
    void run() throws Exception;
  }

  private static boolean registered(String resource) throws Exception
  {
    // crs_stat exits with 0 only for a resource it knows.
    return Home.run("crs_stat", resource) == 0;
  }

  @Test
  public void registerReadChangeAndRemove() throws Exception
  {
    ParallelServer db = Cluster.createParallelServer("sales", HOME, "sales1", node);
    assertTrue(db instanceof ParallelServerHA);
    assertTrue(Cluster.isParallelServerConfigured("sales"));
    assertTrue(Arrays.asList(Cluster.listParallelServers()).contains("sales"));
    ParallelServerConfig config = Cluster.getParallelServer("sales").getConfiguration();
    assertEquals(HOME, config.getOracleHome());
    assertArrayEquals(new String[] {"sales1"}, config.enumerateInstances());
    assertEquals(node, config.getNode("sales1"));
    assertTrue(registered("ora.sales.db") && registered("ora.sales.sales1.inst"));
    // A name that differs only in case is refused as the same database.
    assertFails("PRKP-1073", () -> Cluster.createParallelServer("SALES", HOME, "s1", node));

    ((ParallelServerHA) db).modifyDatabase("sales", HOME, "example.com", "/dbs/spfile.ora",
                                           "PRIMARY", "open");
    config = db.getConfiguration();
    assertEquals("example.com", config.getDomain());
    assertEquals("/dbs/spfile.ora", config.getSPFile());

    // Disabling twice and enabling twice are each refused, with their own ids.
    db.disable();
    assertFalse(db.isEnabled());
    assertFails("PRKP-1019", () -> db.disable());
    db.enable();
    assertFails("PRKP-1016", () -> db.enable());

    db.remove();
    assertFalse(Cluster.isParallelServerConfigured("sales"));
    assertFalse(registered("ora.sales.db") || registered("ora.sales.sales1.inst"));
  }

  /** Each argument of the full create lands in its own attribute. */
  @Test
  public void createStoresEachAttributeInItsPlace() throws Exception
  {
    // The null is the third create argument; the asserts show it in no attribute.
    ParallelServer db = ParallelServer.init("inv", new Version());
    db.create(HOME, "example.com", null, "/dbs/spfile.ora", "PHYSICAL_STANDBY", "mount");
    ParallelServerConfig config = db.getConfiguration();
    assertEquals("example.com", config.getDomain());
    assertEquals("/dbs/spfile.ora", config.getSPFile());
    assertEquals("PHYSICAL_STANDBY", config.getRole());
    assertEquals("mount", config.getStartOpt());
    db.remove();
  }

  @Test
  public void instances() throws Exception
  {
    ParallelServerHA db = (ParallelServerHA) Cluster.createParallelServer("sales", HOME, "sales1", node);
    db.createInstance("sales2", node);
    db.disable("sales2");
    assertFalse(db.isEnabled("sales2"));
    db.enable("sales2");
    // Enabling an instance that is already enabled is refused.
    assertFails("PRKP-1017", () -> db.enable("sales2"));
    db.moveInstance("sales2", node);

    // The rename replaces the instance's resource: the new name's is registered and the old one's
    // is gone.
    db.renameInstance("sales2", "sales3");
    ParallelServerConfig config = db.getConfiguration();
    assertArrayEquals(new String[] {"sales1", "sales3"}, config.enumerateInstances());
    assertEquals(node, config.getNode("sales3"));
    assertTrue(registered("ora.sales.sales3.inst"));
    assertFalse(registered("ora.sales.sales2.inst"));
    db.startInstance("sales3");
    assertTrue(db.isRunning("sales3"));
    // While sales3 runs, both renaming it and removing it are refused.
    assertFails("PRKR-1011", () -> db.renameInstance("sales3", "sales2"));
    assertFails("PRKP-1023", () -> db.removeInstance("sales3"));

    db.stopInstance("sales3");
    db.removeInstance("sales3");
    assertArrayEquals(new String[] {"sales1"}, db.getConfiguration().enumerateInstances());
    assertFalse(registered("ora.sales.sales3.inst"));
    db.remove();
  }

  @Test
  public void environment() throws Exception
  {
    ParallelServer db = Cluster.createParallelServer("sales", HOME, "sales1", node);
    // The first value is set on the database and the second only on instance sales1; getEnv()
    // lists only the database-level one.
    db.setEnv("TZ", "UTC");
    db.setEnv("sales1", "LANG", "C");
    assertArrayEquals(new String[] {"TZ=UTC"}, db.getEnv());
    assertArrayEquals(new String[] {"UTC"}, db.getEnv("TZ"));
    assertArrayEquals(new String[] {"C"}, db.getEnv("sales1", "LANG"));
    db.unsetEnv("sales1", "LANG");
    // Unsetting a variable that is no longer set is refused.
    assertFails("PRKR-1072", () -> db.unsetEnv("sales1", "LANG"));
    db.unsetEnv("TZ");
    assertEquals(0, db.getEnv().length);
    // a value holds everything after the first '='
    db.setEnv("OPTS", "-Da=b");
    db.setEnv("sales1", "OPTS", "-Dc=d");
    assertArrayEquals(new String[] {"-Da=b"}, db.getEnv("OPTS"));
    assertArrayEquals(new String[] {"-Dc=d"}, db.getEnv("sales1", "OPTS"));
    db.remove();
  }

  /** The instances start and stop through their resources; no node daemon runs. */
  @Test
  public void startStopAndStatus() throws Exception
  {
    ParallelServer db = Cluster.createParallelServer("sales", HOME, "sales1", node);
    db.createInstance("sales2", node);
    startStopAndStatus(db);
    db.remove();
  }

  /** Starts the database sales, stops and restarts its instance sales1, and stops it. */
  static void startStopAndStatus(ParallelServer db) throws Exception
  {
    db.start();
    assertTrue(db.isRunning() && db.isRunning("sales1") && db.isRunning("sales2"));
    // A running instance has a file under state/instances named by its SID. Stopping removes it,
    // and a start with mount writes "MOUNTED sales" into it.
    assertTrue(new File(HOME, "state/instances/sales1").exists());

    db.stopInstance("sales1");
    assertFalse(db.isRunning("sales1"));
    assertFalse(new File(HOME, "state/instances/sales1").exists());
    // Stopping one instance leaves the database and its other instance running.
    assertTrue(db.isRunning() && db.isRunning("sales2"));

    db.startInstance("sales1", "mount");
    assertEquals("MOUNTED sales", new String(Files.readAllBytes(
        new File(HOME, "state/instances/sales1").toPath())).trim());
    db.stop();
    assertFalse(db.isRunning() || db.isRunning("sales1") || db.isRunning("sales2"));
  }

  /** A node whose instance failed to start gets its closing event; a second listener replaces the first. */
  @Test
  public void aFailedStartClosesItsNode() throws Exception
  {
    ParallelServer db = Cluster.createParallelServer("inv", HOME, "inv1", node);
    // inv9 has no init file, so its start fails while inv1's succeeds.
    db.createInstance("inv9", node);
    List<String> first = new ArrayList<>();
    List<String> events = new ArrayList<>();
    db.addEventListener(new Listener(first));
    db.addEventListener(new Listener(events));
    assertFails("PRKP-1001 : Could not start instance inv9", () -> db.start());
    // Only the second listener hears the events, two of type 2003 and then two of type 2005 with
    // results 2006 and 2007; the first listener hears nothing.
    assertEquals(Arrays.asList("2003", "2003", "2005 2006", "2005 2007"), events);
    assertTrue(first.isEmpty());
    // inv1 was started and may still run, so the database is stopped before it is removed.
    db.stop();
    db.remove();
  }

  static class Listener extends ActionAdapter
  {
    final List<String> events;

    Listener(List<String> events)
    {
      this.events = events;
    }

    @Override
    public void performEvent(ActionEvent event)
    {
      // Type 2005 gets its operation result after a space; every other type is recorded bare.
      events.add(event.getEventType()
                 + (event.getEventType() == 2005 ? " " + event.getOperationResult() : ""));
    }
  }
}
