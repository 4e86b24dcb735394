/*
 * Drives a node's VIP, notification service and listener through their cluster resources, plus the
 * environment kept for the node. Before each test the node name is read and the registry is
 * formatted with the services restarted. After each test all three resources named after this node
 * are force-stopped and unregistered, whichever test made them, with statuses ignored, and then
 * the services are stopped. The run helper discards output and returns only the exit status, and
 * address builds every VIP on the loopback interface.
 */
package oracle.ops.mgmt.nodeapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import oracle.ops.mgmt.cluster.ClusterCmd;

/**
 * A node's applications: its virtual IP, notification service and listener, kept and run as
 * cluster resources with the clusterware's tools, and the settings kept for the node.
 */
public class NodeAppsTest
{
  /**
   * Resolved against the working directory, so the tests must run from the project root.
   */
  private static final String HOME = new File("target/home").getAbsolutePath();

  private String node;

  /** Runs a program of the home; returns its exit status. */
  private static int run(String... cmd) throws Exception
  {
    // Overwrites the caller's first element; each call passes a fresh varargs array.
    cmd[0] = HOME + "/bin/" + cmd[0];
    // Output goes to /dev/null, so there is no pipe to drain before waitFor.
    return new ProcessBuilder(cmd).redirectErrorStream(true)
                                  .redirectOutput(new File("/dev/null")).start().waitFor();
  }

  @Before
  public void freshRegistryAndServicesUp() throws Exception
  {
    // node is set before the reset because the teardown and the helpers build resource names from
    // it.
    node = InetAddress.getLocalHost().getHostName().split("\\.")[0];
    run("cluster-services", "stop");
    assertEquals(0, run("srvconfig", "-init", "-f"));
    assertEquals(0, run("cluster-services", "start"));
  }

  /** Takes down what a test left running, and the services. */
  @After
  public void stopResourcesAndServices() throws Exception
  {
    // For node "db1" the listener resource is ora.db1.LISTENER_DB1.lsnr.
    for (String res : new String[] {"vip", "ons", "LISTENER_" + node.toUpperCase() + ".lsnr"})
    {
      // Each resource is stopped before it is unregistered, and -f forces the stop.
      run("crs_stop", "ora." + node + "." + res, "-f");
      run("crs_unregister", "ora." + node + "." + res);
    }
    run("cluster-services", "stop");
  }

  private VIPAddress address(String ip) throws Exception
  {
    return new VIPAddress(node + "-vip", ip, "255.0.0.0", new String[] {"lo"});
  }

  @Test
  public void vipCycle() throws Exception
  {
    VIP vip = new VIP(node, HOME);
    assertEquals("ora." + node + ".vip", vip.getResourceName());
    assertFalse(vip.exists());

    vip.create(address("127.0.0.5"));
    assertTrue(vip.exists());
    VIPAddress stored = vip.getVIPAddress();
    assertEquals("127.0.0.5", stored.getAddressAsString());
    assertEquals("255.0.0.0", stored.getNetmask());
    assertArrayEquals(new String[] {"lo"}, stored.getInterfaces());
    // The home given to the VIP constructor is read back as the resource's home.
    assertEquals(HOME, vip.getOracleHome());

    assertFalse(vip.isRunning());
    vip.start();
    assertTrue(vip.isRunning());
    vip.modifyAddress(address("127.0.0.6"));
    assertEquals("127.0.0.6", vip.getVIPAddress().getAddressAsString());
    vip.modifyHome("/elsewhere");
    assertEquals("/elsewhere", vip.getOracleHome());
    vip.stop();
    assertFalse(vip.isRunning());

    vip.remove();
    assertFalse(vip.exists());
    // For an unregistered resource, crs_stat -u exits with 210.
    assertEquals(210, run("crs_stat", "-u", vip.getResourceName()));
    assertFalse(new File(HOME, "state/vips/" + node + "-vip").exists());
  }

  /** The environment is kept with the node's configuration, which a VIP change writes again. */
  @Test
  public void environmentSurvivesVIPChange() throws Exception
  {
    NodeApps apps = new NodeApps(node);
    try
    {
      apps.setEnv("A", "1");
      fail("environment set on a node without node applications");
    }
    catch (NodeException e)
    {
      // Setting the environment is refused while the node has no applications, and the VIP is
      // created first.
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKR-1059"));
    }
    VIP vip = new VIP(node, HOME);
    vip.create(address("127.0.0.5"));
    apps.setEnv(new String[] {"A", "B"}, new String[] {"1", "2"});

    // A second create with a new address, then a modify, both rewrite the node's configuration
    // while the environment must survive.
    vip.create(address("127.0.0.6"));
    vip.modifyAddress(address("127.0.0.7"));
    assertArrayEquals(new String[] {"A=1", "B=2"}, apps.getEnv());
    // Asking by name returns values only, without the NAME= prefix.
    assertArrayEquals(new String[] {"2"}, apps.getEnv(new String[] {"B"}));
    apps.unsetEnv("A");
    assertArrayEquals(new String[] {"B=2"}, apps.getEnv());
    vip.remove();
  }

  @Test
  public void vipOfNodeOutsideTheCluster() throws Exception
  {
    // Prefixing "other" gives a node name outside the cluster.
    VIP vip = new VIP("other" + node, HOME);
    try
    {
      vip.create(address("127.0.0.5"));
      fail("VIP created on a node outside the cluster");
    }
    catch (VirtualIPException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("other" + node));
    }
    assertFalse(vip.exists());
    // Unregisters anyway, in case the failed create left a resource behind.
    run("crs_unregister", vip.getResourceName());
  }

  @Test
  public void notificationServiceCycle() throws Exception
  {
    ONS ons = new ONS(node, HOME);
    assertFalse(ons.exists());
    ons.create();
    assertTrue(ons.exists());
    assertFalse(ons.isRunning());
    ons.start();
    assertTrue(ons.isRunning());
    ons.stop();
    assertFalse(ons.isRunning());
    ons.modifyHome(HOME);
    ons.remove();
    assertFalse(ons.exists());
  }

  /** The node's listener, started as the cluster's commands start it. */
  @Test
  public void listenerCycle() throws Exception
  {
    Listener lsnr = new Listener(node, HOME);
    String name = "LISTENER_" + node.toUpperCase();
    assertEquals("ora." + node + "." + name + ".lsnr", lsnr.getResourceName());
    assertFalse(lsnr.exists());
    lsnr.create();
    assertTrue(lsnr.exists());
    assertFalse(lsnr.isRunning());

    // A null listener name starts the node's default listener; the array form below names it
    // explicitly.
    new ClusterCmd().startListener(node, HOME, null, null);
    assertTrue(lsnr.isRunning());
    lsnr.stop();
    assertFalse(lsnr.isRunning());
    new ClusterCmd().startListener(new String[] {node}, new String[] {HOME}, name, null);
    assertTrue(lsnr.isRunning());
    lsnr.stop();

    lsnr.modifyHome(HOME);
    lsnr.remove();
    assertFalse(lsnr.exists());
    // A second remove of a missing resource must not throw.
    lsnr.remove();
  }
}
