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

/** What the node side counts as a started, stopped or reloaded listener when the tool fails: its
 * output, and the force flag. The tool's successes are taken in ParallelServerListenerTest. */
public class ListenerOutcomeTest
{
  private static final Version V = Version.get92Version();
  /** A home whose listener tool prints $OUT and exits with 1. */
  private static String home;

  @BeforeClass
  public static void toolHome() throws Exception
  {
    File bin = new File("target/lsnr-tool-home/bin");
    bin.mkdirs();
    File tool = new File(bin, "lsnrctl");
    Files.writeString(tool.toPath(), "#!/bin/sh\necho \"$OUT\"\nexit 1\n");
    tool.setExecutable(true);
    home = bin.getAbsoluteFile().getParent();
  }

  /** A listener already running counts as started only when forced; another error never does. */
  @Test
  public void startIsDoneWhenAlreadyRunningOnlyIfForced()
  {
    assertEquals(1, start(false, "TNS-01106: already running"));
    assertEquals(0, start(true, "TNS-01106: already running"));
    assertEquals(1, start(true, "some other error"));
  }

  @Test
  public void aForcedStopFailsOnAnotherError()
  {
    StopListenerOperation stop = new StopListenerOperation("L", true, V);
    stop.setOracleHome(home);
    stop.setEnvironment(env("some other error"));
    assertEquals(1, stop.run().getStatus());
  }

  @Test
  public void reloadIsDoneWhenNoListenerRuns()
  {
    assertEquals(0, reload("TNS-00511: not running"));
    assertEquals(1, reload("some other error"));
  }

  private static int start(boolean force, String out)
  {
    StartListenerOperation start = new StartListenerOperation("L", home, force, V);
    start.setEnvironment(env(out));
    return start.run().getStatus();
  }

  private static int reload(String out)
  {
    ReloadListenerOperation reload = new ReloadListenerOperation("L", home, V);
    reload.setEnvironment(env(out));
    return reload.run().getStatus();
  }

  private static String[] env(String out)
  {
    return new String[] {"OUT=" + out};
  }
}
