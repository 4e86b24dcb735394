package oracle.ops.mgmt.database;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.operation.ReloadListenerOperation;
import oracle.ops.mgmt.operation.StartListenerOperation;
import oracle.ops.mgmt.operation.StopListenerOperation;
import org.junit.BeforeClass;
import org.junit.Test;

/** What the node side counts as a started, stopped or reloaded listener: the tool's exit status
 * and output, and the force flag. */
public class ListenerOutcomeTest
{
  private static final String DONE = "The command completed successfully";
  private static final Version V = Version.get92Version();
  /** A home whose listener tool prints $OUT and exits with $STATUS. */
  private static String home;

  @BeforeClass
  public static void toolHome() throws Exception
  {
    File bin = new File("target/lsnr-tool-home/bin");
    bin.mkdirs();
    File tool = new File(bin, "lsnrctl");
    Files.writeString(tool.toPath(), "#!/bin/sh\necho \"$OUT\"\nexit $STATUS\n");
    tool.setExecutable(true);
    home = bin.getAbsoluteFile().getParent();
  }

  /** A start or a stop of a listener, run by the tool with that exit status and output. */
  private interface Outcome
  {
    int of(boolean force, int status, String out);
  }

  @Test
  public void startIsDoneOnCompletionOrAlreadyRunningWhenForced()
  {
    assertForcedRule(ListenerOutcomeTest::start, "TNS-01106: already running");
  }

  @Test
  public void stopIsDoneOnCompletionOrNotRunningWhenForced()
  {
    assertForcedRule(ListenerOutcomeTest::stop, "TNS-00511: not running");
  }

  private static void assertForcedRule(Outcome outcome, String already)
  {
    assertEquals(0, outcome.of(false, 0, DONE));
    assertEquals(1, outcome.of(false, 0, "no word of completion"));
    assertEquals(1, outcome.of(false, 3, ""));
    assertEquals(1, outcome.of(false, 1, already));
    assertEquals(0, outcome.of(true, 1, already));
    assertEquals(1, outcome.of(true, 1, "some other error"));
  }

  @Test
  public void reloadIsDoneOnCompletionOrWhenNoListenerRuns()
  {
    assertEquals(0, reload(0, DONE));
    assertEquals(1, reload(0, "no word of completion"));
    assertEquals(1, reload(3, ""));
    assertEquals(0, reload(1, "TNS-00511: not running"));
    assertEquals(1, reload(1, "some other error"));
  }

  /** A tool that cannot be started fails the operation. */
  @Test
  public void withoutAToolTheOperationFails()
  {
    StopListenerOperation stop = new StopListenerOperation("L", true, V);
    assertEquals(1, stop.run().getStatus());
    assertEquals(1, new ReloadListenerOperation("L", null, V).run().getStatus());
  }

  private static int start(boolean force, int status, String out)
  {
    StartListenerOperation start = new StartListenerOperation("L", home, force, V);
    start.setEnvironment(env(status, out));
    return start.run().getStatus();
  }

  private static int stop(boolean force, int status, String out)
  {
    StopListenerOperation stop = new StopListenerOperation("L", force, V);
    stop.setOracleHome(home);
    stop.setEnvironment(env(status, out));
    return stop.run().getStatus();
  }

  private static int reload(int status, String out)
  {
    ReloadListenerOperation reload = new ReloadListenerOperation("L", home, V);
    reload.setEnvironment(env(status, out));
    return reload.run().getStatus();
  }

  private static String[] env(int status, String out)
  {
    return new String[] {"STATUS=" + status, "OUT=" + out};
  }
}
