/*
 * Runs the srvconfig command through Home.run and judges it by its exit status, its output and
 * what the registry holds afterwards, read back through RawDeviceConfigHA. One test checks -init
 * on a wiped state directory and its refusal while the cluster services run. Two check that
 * export, import and export again round-trip the file. The last checks help and an unknown option.
 * The cluster services are stopped after every test, so none depends on what an earlier test
 * started.
 */
package oracle.ops.mgmt.rawdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;
import java.util.stream.Stream;

import oracle.ops.mgmt.cluster.Binary;
import oracle.ops.mgmt.cluster.DottedDecimalBinaryConverter;
import oracle.ops.mgmt.cluster.VIPRangeConfiguration;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.database.ServiceComposite;
import oracle.ops.mgmt.nodeapps.NodeConfiguration;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The registry maintenance command line, srvconfig, as a user runs it. */
public class SrvconfigTest
{
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @After
  public void servicesDown() throws Exception
  {
    Home.run("cluster-services", "stop");
  }

  /**
   * The cast holds because RawDeviceConfig.init returns the HA kind here. Tests then use its node
   * and VIP range setters.
   */
  private static RawDeviceConfigHA config() throws Exception
  {
    return (RawDeviceConfigHA) RawDeviceConfig.init(new Version());
  }

  private static Binary address(String dotted)
  {
    return new DottedDecimalBinaryConverter(dotted).getBinary();
  }

  @Test
  public void initOnAFreshHomeAndNotWhileServicesAreUp() throws Exception
  {
    // The services must be down both for the state tree to be wiped and for -init to be accepted.
    Home.run("cluster-services", "stop");
    try (Stream<Path> state = Files.walk(new File(Home.DIR, "state").toPath()))
    {
      // Files.walk lists a directory before its contents. Reverse order deletes each file before
      // its directory, so that each directory is empty when its own delete is tried.
      state.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
    }
    assertEquals(0, Home.run("srvconfig", "-init").status);
    // A fresh -init leaves the registry's local-only setting at "false".
    assertEquals("false", ((OCRTreeHA) OCRTree.init(new Version())).getLocalOnlyKeyValue());

    Home.run("cluster-services", "start");
    // With the services up, -init is refused with a PRKR-1076 message instead of re-creating the
    // registry.
    assertTrue(Home.run("srvconfig", "-init").output.contains("PRKR-1076"));
  }

  @Test
  public void exportInitImportExportGivesTheSameFile() throws Exception
  {
    Home.formatRegistry();
    String home = Home.DIR.getPath();
    // The node name is the short host name: "db1.example.com" becomes "db1".
    String node = InetAddress.getLocalHost().getHostName().split("\\.")[0];
    RawDeviceConfigHA config = config();
    // Two databases cover both states of each optional part. Each has an enabled and a disabled
    // instance with its own environment, and a service with preferred and available instances.
    // Only Sales2 gets a VIP alias.
    for (int d = 1; d <= 2; d++)
    {
      Vector instances = new Vector();
      instances.add(new Instance("Sales" + d + "a", node, new String[] {"INST=a" + d}, true));
      instances.add(new Instance("Sales" + d + "b", node, new String[] {"INST=b" + d}, false));
      Vector services = new Vector();
      services.add(new ServiceComposite("orders" + d, new String[] {"Sales" + d + "a"},
                                        new String[] {"Sales" + d + "b"}, "BASIC",
                                        new String[] {"SVC=" + d}, true, "Sales" + d));
      VIPAddress alias = (d == 2)
        ? new VIPAddress("127.0.0.20", "255.255.255.0", new String[] {"lo"}) : null;
      config.addConfiguration(new ParallelServerConfig("Sales" + d, "example.com", instances,
        services, alias, new String[] {"DB=" + d}, home, "/tmp/spfile" + d, "sales" + d,
        "PRIMARY", "open", true));
    }
    // One node carries a VIP and an environment, and "novip" has neither, so the export holds both
    // forms.
    config.setNodeConfiguration(new NodeConfiguration(node, home,
      new VIPAddress("127.0.0.10", "255.255.255.0", new String[] {"lo"}), new String[] {"N=1"}));
    config.setNodeConfiguration(new NodeConfiguration("novip", home, null, null));
    // The second VIP range has an empty address list, the edge case beside the two-address range.
    config.setVIPRangeConfiguration(new VIPRangeConfiguration(address("255.255.255.0"),
      new Binary[] {address("127.0.0.30"), address("127.0.0.31")}));
    config.setVIPRangeConfiguration(new VIPRangeConfiguration(address("255.255.0.0"),
                                                              new Binary[0]));

    File first = new File(dir.getRoot(), "first");
    File second = new File(dir.getRoot(), "second");
    assertEquals(0, Home.run("srvconfig", "-exp", first.getPath()).status);
    // Reformatting between export and import makes the second export hold only what the import
    // restored.
    Home.formatRegistry();
    assertEquals(0, Home.run("srvconfig", "-imp", first.getPath()).status);
    assertEquals(0, Home.run("srvconfig", "-exp", second.getPath()).status);

    // The two exports must match line for line, so nothing is lost or reordered in the round trip.
    // The lines after this spot-check values read back from the registry.
    assertEquals(Files.readAllLines(first.toPath()), Files.readAllLines(second.toPath()));
    ParallelServerConfig sales2 = config().getConfiguration("Sales2");
    assertEquals("INST=b2", sales2.getInstance("Sales2b").getEnv()[0]);
    assertFalse(sales2.getInstance("Sales2b").isEnabled());
    assertEquals("127.0.0.20", sales2.getVIPAddress().getIPAddress().getHostAddress());
    assertNull(config().getNodeConfiguration("novip").getVIPAddress());
    assertEquals(node, config().getNodeConfiguration(node).getName());
  }

  @Test
  public void importTakesAFileWithoutItsOptionalKeys() throws Exception
  {
    Home.formatRegistry();
    File file = dir.newFile();
    // A hand-written file carries only some keys: no domain, spfile, VIP, environment or policy,
    // and one disabled instance on another node.
    Files.write(file.toPath(), Arrays.asList(
      "DATABASES = (Mini)", "Mini.ORACLE_HOME = " + Home.DIR, "Mini.INSTANCE = (mini1)",
      "Mini.mini1.NODE = elsewhere", "Mini.mini1.ENABLED = false", "Mini.SERVICE = (web)",
      "Mini.web.ENABLED = true", "Mini.web.INSTANCES = (mini1:PREFERRED:true)"));
    Home imported = Home.run("srvconfig", "-imp", file.getPath());
    // The command's output is the failure message, so an import error shows what went wrong.
    assertEquals(imported.output, 0, imported.status);

    File exported = dir.newFile();
    assertEquals(0, Home.run("srvconfig", "-exp", exported.getPath()).status);
    Home.formatRegistry();
    imported = Home.run("srvconfig", "-imp", exported.getPath());
    // The export of a sparse import must import again cleanly, with no PRK message in the output.
    assertFalse(imported.output, imported.output.contains("PRK"));
    ParallelServerConfig mini = config().getConfiguration("Mini");
    assertFalse(mini.getInstance("mini1").isEnabled());
    assertEquals(1, mini.getServices().size());
  }

  @Test
  public void helpAndUnknownOption() throws Exception
  {
    Home help = Home.run("srvconfig", "-help");
    assertEquals(0, help.status);
    // Both help and the unknown option print the usage, which is recognised by its "-upgrade
    // -dbname" line. The unknown option is also named back.
    assertTrue(help.output.contains("-upgrade -dbname"));
    Home unknown = Home.run("srvconfig", "-nosuch");
    assertTrue(unknown.output.contains("-nosuch"));
    assertTrue(unknown.output.contains("-upgrade -dbname"));
  }
}
