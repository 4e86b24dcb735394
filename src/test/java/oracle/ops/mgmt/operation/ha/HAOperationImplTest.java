package oracle.ops.mgmt.operation.ha;

import static org.junit.Assert.assertEquals;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.LocalCommand;
import org.junit.Test;

/** How the exit statuses of the clusterware's tools become the results of the HA operations. */
public class HAOperationImplTest
{
  private static int exit(String... cmd)
  {
    return HAOperationImpl.runCommand(cmd).getStatus();
  }

  @Test
  public void mapsExitStatuses()
  {
    assertEquals(0, exit("sh", "-c", "exit 0"));
    assertEquals(1, exit("sh", "-c", "exit 1"));
    assertEquals(210, exit("sh", "-c", "exit 210"));
    assertEquals(211, exit("sh", "-c", "exit 211"));
    assertEquals(212, exit("sh", "-c", "exit 212"));
    assertEquals(216, exit("sh", "-c", "exit 216"));
    assertEquals(1, exit("target/home/bin/no-such-tool"));
  }

  private static HAOperationResult run(HAOperation op)
  {
    LocalCommand cmd = new LocalCommand(op);
    cmd.execute();
    return (HAOperationResult) cmd.getOperationResult();
  }

  /**
   * Registering twice updates (211 from the tool); unregistering twice succeeds (212); the status
   * of an unregistered resource is 210. The profile names no home, so its action is the CRS home's.
   */
  @Test
  public void registersAndUnregistersTwice() throws Exception
  {
    String res = "ora.test.gsd";
    Version v = new Version();
    HAProfileOperation profile = new HAProfileOperation(res, null, "gsd", "test", v);
    assertEquals(0, run(profile).getStatus());
    assertEquals(0, run(new HARegisterOperation(res, v)).getStatus());
    assertEquals(0, run(profile).getStatus());
    assertEquals(0, run(new HARegisterOperation(res, v)).getStatus());
    assertEquals(0, run(new HAUnregisterOperation(res, v)).getStatus());
    assertEquals(0, run(new HAUnregisterOperation(res, v)).getStatus());
    assertEquals(210, run(new HAStatusOperation(res, v)).getStatus());
  }
}
