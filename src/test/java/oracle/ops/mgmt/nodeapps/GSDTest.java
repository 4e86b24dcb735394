package oracle.ops.mgmt.nodeapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The daemon's own cluster resource, ora.<node>.gsd, kept with the clusterware's tools. */
public class GSDTest
{
  private static final String HOME = new File("target/home").getAbsolutePath();

  /** Runs a program of the home and returns what it printed. */
  private static String run(String... cmd) throws Exception
  {
    cmd[0] = HOME + "/bin/" + cmd[0];
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    p.waitFor();
    return out;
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
    assertTrue(run("crs_stat", "-u", res).startsWith("NAME=" + res + "\n"));
    gsd.create();
    assertFalse(gsd.isRunning());

    gsd.modifyHome("/elsewhere");
    assertTrue(run("crs_stat", "-p", res).contains("=/elsewhere/bin/racgwrap\n"));
    gsd.modifyHome(HOME);

    gsd.remove();
    assertFalse(gsd.exists());
    gsd.remove();
  }
}
