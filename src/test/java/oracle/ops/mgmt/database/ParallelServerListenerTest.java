/*
 * Runs one full cycle of a database instance's listener against the real home named by
 * ORACLE_HOME. Class setup formats the registry, restarts the cluster services, stops any listener
 * named after this node, creates a database with one instance here and starts the node daemon. The
 * single test then looks the listener up, starts it, reloads it twice, stops it, expects a second
 * stop to fail and finally forces a stop. The static fields are filled once in setup and then read
 * by the test and the teardown, so setup has to complete first.
 */
package oracle.ops.mgmt.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The listener of a 9.2 database's instance, found, checked, started, reloaded and stopped by the
 * node daemon. */
public class ParallelServerListenerTest
{
  /**
   * If ORACLE_HOME is unset, getenv returns null and the File constructor throws
   * NullPointerException while the class loads.
   */
  private static final File HOME = new File(System.getenv("ORACLE_HOME"));
  private static String node;
  private static String listener;
  private static ParallelServer db;

  @BeforeClass
  public static void databaseAndDaemon() throws Exception
  {
    // Keeps only the short host name, so "db1.example.com" gives node "db1" and listener
    // "LISTENER_DB1".
    node = InetAddress.getLocalHost().getHostName().split("\\.")[0];
    listener = "LISTENER_" + node.toUpperCase();
    // The exit status is ignored because the services may not be running yet.
    run("cluster-services", "stop");
    assertEquals(0, run("srvconfig", "-init", "-f"));
    assertEquals(0, run("cluster-services", "start"));
    // Clears a listener left up by an earlier run, so the first NONE_RUNNING check can hold; a
    // failure here is expected when none runs.
    run("lsnrctl", "stop", listener);
    db = ParallelServer.init("LSNRDB", Version.get92Version());
    db.create(HOME.getPath());
    db.createInstance("lsnrdb1", node);
    assertEquals(0, run("gsdctl", "start", HOME.getPath()));
  }

  @AfterClass
  public static void daemonAndServicesDown() throws Exception
  {
    // Teardown ignores every status, so each later stop still runs when an earlier one fails or
    // finds nothing running.
    run("gsdctl", "stop", HOME.getPath());
    run("lsnrctl", "stop", listener);
    run("cluster-services", "stop");
  }

  @Test
  public void listenerCycle() throws Exception
  {
    assertArrayEquals(new String[] {listener}, db.getListeners("lsnrdb1"));
    assertEquals(ParallelServer.NONE_RUNNING, db.isListenerRunning("lsnrdb1"));
    assertTrue(db.startListener("lsnrdb1"));
    assertEquals(ParallelServer.ALL_RUNNING, db.isListenerRunning("lsnrdb1"));
    assertTrue(db.reloadListener("lsnrdb1"));
    // A second reload goes through Cluster for the node list, so the listener's state file should
    // now record two reloads.
    assertTrue(Cluster.reloadListener(new String[] {node}, HOME.getPath(), node));
    File state = new File(HOME, "state/listeners/" + listener);
    // Counts occurrences by splitting: "x reloaded y reloaded z" splits into 3 pieces, and 3 - 1 =
    // 2.
    assertEquals(2, Files.readString(state.toPath()).split("reloaded").length - 1);
    assertTrue(db.stopListener("lsnrdb1"));
    assertEquals(ParallelServer.NONE_RUNNING, db.isListenerRunning("lsnrdb1"));
    try
    {
      db.stopListener("lsnrdb1");
      fail("stopped a listener that was not running");
    }
    catch (ListenerException e)
    {
      // Only the code prefix of the message and the embedded TNS code are checked, not the full
      // text.
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKP-1010"));
      assertTrue(e.getErrorMessage(), e.getErrorMessage().contains("TNS-00511"));
    }
    // The stop with the true flag succeeds where the plain stop threw, and it also leaves the
    // state file removed.
    assertTrue(db.stopListener("lsnrdb1", true));
    assertFalse(state.exists());
  }

  private static int run(String program, String... args) throws Exception
  {
    List<String> command = new ArrayList<>(List.of(new File(HOME, "bin/" + program).getPath()));
    command.addAll(List.of(args));
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    // Output is drained to System.out before waitFor, so a child that writes a lot cannot block on
    // a full pipe.
    process.getInputStream().transferTo(System.out);
    return process.waitFor();
  }
}
