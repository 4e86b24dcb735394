/*
 * Runs srvconfig -upgrade and -downgrade as a command, then reads each database back through
 * ParallelServer in the 9.2 layout (V92) or the current one (new Version()), and asks crs_stat
 * whether its cluster resources are registered. The registry is formatted and the cluster services
 * started once for the whole class, so every test ends by deleting the databases it made.
 * Otherwise a later test, above all the downgrade of all databases, would find them.
 */
package oracle.ops.mgmt.rawdevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.database.Service;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * srvconfig -upgrade and -downgrade: a database's configuration turned from the 9.2 layout into
 * the current one, with its cluster resources, and back.
 */
public class SrvconfigConvertTest
{
  private static final String HOME = Home.DIR.getPath();
  private static final Version V92 = Version.get92Version();
  /**
   * Set only after the cluster services have been started, and used as the node of every instance
   * the tests create.
   */
  private static String node;

  @BeforeClass
  public static void freshRegistryAndServicesUp() throws Exception
  {
    Home.formatRegistry();
    // The later tests register and check cluster resources, so a failed start stops the class here
    // rather than in some later assertion.
    assertEquals(0, Home.run("cluster-services", "start").status);
    node = Cluster.getLocalNode();
  }

  @AfterClass
  public static void servicesDown() throws Exception
  {
    Home.run("cluster-services", "stop");
  }

  /**
   * The spfile path is fixed, and upgradeAndDowngrade checks that it survives the upgrade. A null
   * domain is allowed, as ord and hr use.
   */
  private static void create92(String name, String domain, String... instances) throws Exception
  {
    ParallelServer db = ParallelServer.init(name, domain, V92);
    db.create(HOME, "/dbs/spfile.ora");
    for (String instance : instances)
      db.createInstance(instance, node);
  }

  /**
   * The names come back in the order the configuration lists them, not the order they were
   * created. For example, "ord1" and "ord-2" come back as {"ord-2", "ord1"}, because '-' sorts
   * before '1'.
   */
  private static String[] instances(String name, Version version) throws Exception
  {
    return ParallelServer.init(name, version).getConfiguration().enumerateInstances();
  }

  /**
   * A resource counts as registered only when crs_stat exits with status 0.
   */
  private static boolean registered(String resource) throws Exception
  {
    return Home.run("crs_stat", resource).status == 0;
  }

  /** The conversions keep the domain, the spfile and the instances; a stopped service goes too. */
  @Test
  public void upgradeAndDowngrade() throws Exception
  {
    create92("pay", "example.com", "pay1", "pay2");
    // The option is given in upper case and the database name with its domain, so the name must be
    // matched with the domain stripped.
    Home.run("srvconfig", "-UPGRADE", "-dbname", "pay.example.com", "-orahome", HOME);
    ParallelServerConfig config = ParallelServer.init("pay", new Version()).getConfiguration();
    assertEquals("example.com", config.getDomain());
    assertEquals("/dbs/spfile.ora", config.getSPFile());
    assertArrayEquals(new String[] {"pay1", "pay2"}, config.enumerateInstances());
    assertTrue(registered("ora.pay.db") && registered("ora.pay.pay2.inst"));

    // The service is created but never started: pay1 is preferred and pay2 is available. The
    // downgrade must drop its resource all the same.
    new Service("svc", Cluster.getParallelServer("pay"))
      .create(new String[] {"pay1"}, new String[] {"pay2"}, null);
    Home.run("srvconfig", "-downgrade", "-dbname", "pay.example.com", "-orahome", HOME);
    config = ParallelServer.init("pay", V92).getConfiguration();
    assertEquals("example.com", config.getDomain());
    assertArrayEquals(new String[] {"pay1", "pay2"}, config.enumerateInstances());
    assertFalse(registered("ora.pay.db") || registered("ora.pay.pay1.inst")
                || registered("ora.pay.svc.cs"));
    ParallelServer.init("pay", V92).delete();
  }

  /** A missing option is told; a failure after the 9.2 configuration went puts it back, without
   * resources. */
  @Test
  public void upgradeFailuresAreToldAndRolledBack() throws Exception
  {
    // -dbname is left out, so the command must report the missing option, with the same id as
    // CmdLineParserTest expects.
    assertTrue(Home.run("srvconfig", "-upgrade", "-orahome", HOME).output.contains("PRKU-1002"));

    // the current layout refuses the instance name
    create92("ord", null, "ord1", "ord-2");
    Home.run("srvconfig", "-upgrade", "-dbname", "ord", "-orahome", HOME);
    // After the failed upgrade the 9.2 configuration is back with both instances. The next line
    // checks that no resource was left registered.
    assertArrayEquals(new String[] {"ord-2", "ord1"}, instances("ord", V92));
    assertFalse(registered("ora.ord.db"));
    ParallelServer.init("ord", V92).delete();
  }

  /** A downgrade that fails on a running database puts it back with its services. */
  @Test
  public void failedDowngradeKeepsTheServices() throws Exception
  {
    new File(HOME, "dbs").mkdirs();
    // The parameter file of acct1 is written before the database is created and started.
    Files.write(new File(HOME, "dbs/initacct1.ora").toPath(), "db_name=acct\n".getBytes());
    ParallelServer db = Cluster.createParallelServer("acct", HOME, "acct1", node);
    new Service("svc", db).create(new String[] {"acct1"}, null, null);
    // The database is running when the downgrade is asked for, which is the case under test. It is
    // stopped before remove at the end.
    db.start();
    Home.run("srvconfig", "-downgrade", "-dbname", "acct", "-orahome", HOME);
    db = ParallelServer.init("acct", new Version());
    // The database is still readable in the current layout and still lists its service.
    assertArrayEquals(new String[] {"svc"}, db.getConfiguration().enumerateServices());
    db.stop();
    db.remove();
  }

  /** Downgrading all databases leaves those already in the 9.2 layout as they are. */
  @Test
  public void downgradeOfAllSkipsThe92Ones() throws Exception
  {
    Cluster.createParallelServer("fin", HOME, "fin1", node);
    create92("hr", null, "hr1");
    // Without -dbname every database is downgraded: fin is in the current layout, and hr is
    // already in 9.2.
    Home.run("srvconfig", "-downgrade", "-orahome", HOME);
    assertArrayEquals(new String[] {"fin1"}, instances("fin", V92));
    assertArrayEquals(new String[] {"hr1"}, instances("hr", V92));
    assertFalse(registered("ora.fin.db"));
    ParallelServer.init("fin", V92).delete();
    ParallelServer.init("hr", V92).delete();
  }
}
