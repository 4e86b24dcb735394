/*
 * Checks how ClusterInfo and ClusterNodeMap read a node tool's output, using fake clusterware
 * homes whose bin/olsnodes is a shell script. It also checks how ClusterInfo reads the registry
 * location and the local-only flag from the laid-out ocr.loc. That test rewrites a shared file, so
 * it restores the original bytes in finally.
 */
package oracle.ops.mgmt.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The node tool's listings as ClusterInfo and ClusterNodeMap read them, and ocr.loc's keys. */
public class ClusterInfoTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void clusterNodeMapReadsNumbersAndNames() throws Exception
  {
    // The laid-out home maps node number 1 to the local node.
    assertEquals(Collections.singletonMap("1", Home.node()), new ClusterNodeMap().getMap());
  }

  /** The node map command on a home whose node tool prints a line without a number: it says
   * that it failed, where it gave an empty map. */
  @Test
  public void clusterNodeMapFailsOnALineWithoutANumber() throws Exception
  {
    File home = new File(crsHome("echo alpha", true));
    new File(home, "bin/olsnodes").renameTo(new File(home, "bin/lsnodes"));
    // ClusterNodeMap runs in a separate JVM with this test's class path, the run home's native
    // library directory, the fake-cluster property, and ORACLE_HOME pointing at the fake home.
    ProcessBuilder command = new ProcessBuilder(
      new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-cp", System.getProperty("java.class.path"),
      "-Djava.library.path=" + new File(Home.DIR, "lib"), "-Doracle.srvm.fake.cluster=true",
      ClusterNodeMap.class.getName());
    command.environment().put("ORACLE_HOME", home.getPath());
    Process map = command.start();
    String out = new String(map.getInputStream().readAllBytes());
    // The process exits 0 even when it fails, so the failure shows only as the exception name in
    // its standard output.
    assertEquals(0, map.waitFor());
    assertTrue(out, out.contains("NoSuchElementException"));
  }

  /** A clusterware home whose node tool runs the given shell script. */
  private String crsHome(String script, boolean executable) throws Exception
  {
    File tool = new File(tmp.newFolder(), "bin/olsnodes");
    tool.getParentFile().mkdir();
    Files.write(tool.toPath(), ("#!/bin/sh\n" + script + "\n").getBytes());
    // Clearing the executable flag leaves the tool present but unrunnable, which is how PRKC-1034
    // is provoked.
    tool.setExecutable(executable);
    return tool.getParentFile().getParent();
  }

  /** The message of the ClusterInfoException that the call throws. */
  private static String failure(Callable<?> call) throws Exception
  {
    try
    {
      call.call();
    }
    catch (ClusterInfoException e)
    {
      return e.getMessage();
    }
    // This is reached only when the call returns normally; exceptions of other types propagate
    // instead.
    throw new AssertionError("no ClusterInfoException");
  }

  @Test
  public void readsNodeNamesAndNumbersSeparatedByWhitespace() throws Exception
  {
    // The script answers -n with two lines, the second tab-separated with a trailing field that is
    // ignored. It answers -l with the local node.
    ClusterInfo info = new ClusterInfo(crsHome(
        "[ \"$1\" = -n ] && printf 'alpha 1\\nbeta\\t2 up\\n'; [ \"$1\" = -l ] && echo beta; exit 0",
        true));
    Hashtable expected = new Hashtable();
    expected.put("alpha", "1");
    expected.put("beta", "2");
    assertEquals(expected, info.getClusterNodeMap());
    // Lookup ignores case: BETA finds beta.
    assertEquals("2", info.getNodeNumber("BETA"));
    assertEquals("beta", info.getLocalNodeName());
    assertTrue(failure(() -> info.getNodeNumber("gamma")).startsWith("PRKC-1066"));
  }

  @Test
  public void failsWhenTheNodeToolFailsOrCannotRun() throws Exception
  {
    ClusterInfo failing = new ClusterInfo(crsHome("echo alpha; echo down >&2; exit 1", true));
    // With exit status 1, the message is the stderr text followed by a space; stdout's alpha is
    // not part of it.
    assertEquals("down ", failure(() -> failing.getNodeNames()));
    assertEquals("down ", failure(() -> failing.getLocalNodeName()));
    ClusterInfo unrunnable = new ClusterInfo(crsHome("echo alpha", false));
    assertTrue(failure(() -> unrunnable.getLocalNodeName()).startsWith("PRKC-1034"));
  }

  @Test
  public void readsTheRegistryLocationAndTheLocalOnlyFlagFromOcrLoc() throws Exception
  {
    File ocrLoc = new File(Home.DIR, "ocr.loc");
    byte[] laidOut = Files.readAllBytes(ocrLoc.toPath());
    try
    {
      assertEquals(new File(Home.DIR, "state/registry").getPath(),
                   ClusterInfo.getOCRLocation(new Version()));
      assertFalse(ClusterInfo.isLocalOnly("localnode"));
      // With local_only=TRUE alone, there is no registry location and the node counts as
      // local-only. With ocrconfig_loc and shared_config but no local_only, it does not.
      Files.write(ocrLoc.toPath(), "local_only=TRUE\n".getBytes());
      assertNull(ClusterInfo.getOCRLocation(new Version()));
      assertTrue(ClusterInfo.isLocalOnly("localnode"));
      Files.write(ocrLoc.toPath(), "ocrconfig_loc=/dev/null\nshared_config=true\n".getBytes());
      assertFalse(ClusterInfo.isLocalOnly("localnode"));
    }
    finally
    {
      Files.write(ocrLoc.toPath(), laidOut);
    }
  }
}
