package oracle.ops.mgmt.nodeapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The daemon's own cluster resource, ora.<node>.gsd, kept and run with the clusterware's tools. */
public class GSDTest
{
  private static final String HOME = new File("target/home").getAbsolutePath();

  private String out;

  /** Runs a program of the home; returns its exit status, and keeps what it printed in out. */
  private int run(String... cmd) throws Exception
  {
    cmd[0] = HOME + "/bin/" + cmd[0];
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    return p.waitFor();
  }

  @Before
  public void freshRegistryAndServicesUp() throws Exception
  {
    run("cluster-services", "stop");
    assertEquals(0, run("srvconfig", "-init", "-f"));
    assertEquals(0, run("cluster-services", "start"));
  }

  /** Stops the daemon of this home, if the test left it running, and the services. */
  @After
  public void stopDaemonAndServices() throws Exception
  {
    run("gsdctl", "stop", HOME);
    run("cluster-services", "stop");
  }

  @Test
  public void resourceCycle() throws Exception
  {
    String node = InetAddress.getLocalHost().getHostName().split("\\.")[0];
    GSD gsd = new GSD(node, HOME);
    String res = "ora." + node + ".gsd";
    assertEquals(res, gsd.getResourceName());
    assertFalse(gsd.exists());

    gsd.create();
    assertTrue(gsd.exists());
    run("crs_stat", "-u", res);
    assertTrue(out, out.startsWith("NAME=" + res + "\n"));
    gsd.create();
    gsd.modifyHome("/elsewhere");
    run("crs_stat", "-p", res);
    assertTrue(out, out.contains("=/elsewhere/bin/racgwrap\n"));
    gsd.modifyHome(HOME);

    assertFalse(gsd.isRunning());
    gsd.start();
    assertTrue(gsd.isRunning());
    assertEquals(0, run("gsdctl", "stat", HOME));
    gsd.stop();
    assertFalse(gsd.isRunning());
    assertEquals(1, run("gsdctl", "stat", HOME));

    gsd.remove();
    assertFalse(gsd.exists());
    gsd.remove();
  }
}
