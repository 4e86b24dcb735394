/*
 * Checks the node daemon as a separate process, started and queried through gsdctl, gsd and
 * RemoteCommand, and as an object inside this JVM. The class makes the registry afresh and starts
 * the cluster services. After each test, every daemon of this home is killed and the client's
 * cached handle is dropped, so each test starts with no daemon. The port tests hold the daemon's
 * ports with their own server sockets to steer where it binds.
 */
package oracle.ops.mgmt.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.GetActiveNodes;
import oracle.ops.mgmt.command.RemoteCommand;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.operation.ExecOperation;
import oracle.ops.mgmt.operation.FileExistsTestOperation;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.security.DaemonSecurityManager;
import oracle.ops.mgmt.security.SecurityHelper;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The node daemon, started and stopped as gsdctl and RemoteCommand do, and run in this JVM. */
public class OPSMDaemonTest
{
  /**
   * File's constructor throws NullPointerException on null, so the class fails to load when
   * ORA_CRS_HOME is unset.
   */
  private static final File HOME = new File(System.getenv("ORA_CRS_HOME"));
  private static String node;

  @BeforeClass
  public static void freshRegistryAndServicesUp() throws Exception
  {
    // This is the short host name, derived the same way as Home.node.
    node = InetAddress.getLocalHost().getHostName().split("\\.")[0];
    run("cluster-services", "stop");
    assertEquals(0, run("srvconfig", "-init", "-f"));
    assertEquals(0, run("cluster-services", "start"));
  }

  @AfterClass
  public static void servicesDown() throws Exception
  {
    run("cluster-services", "stop");
  }

  /** Ends the daemons of this home, and forgets the client's handle to them. */
  @After
  public void stopDaemons() throws Exception
  {
    // The match is on the daemon's command line with this home's path, so daemons of other homes
    // live on. A process without a readable command line matches nothing. Waiting for each exit
    // frees its port before the next test.
    ProcessHandle.allProcesses()
      .filter(p -> p.info().commandLine().orElse("").contains("OPSMDaemon " + HOME))
      .forEach(p ->
      {
        p.destroyForcibly();
        p.onExit().join();
      });
    // The handle is dropped after the kill, so no test reuses one that points at a dead daemon.
    GetActiveNodes.create().removeReference(node);
  }

  /** Listens on those of the ports 2006 to last that are free, so that the daemon cannot take
   * them. */
  private static List<ServerSocket> hold(int last)
  {
    List<ServerSocket> held = new ArrayList<>();
    // A port already in use is skipped silently, so the list holds only the sockets this test
    // opened, and only those are closed.
    for (int port = 2006; port <= last; port++)
      try
      {
        held.add(new ServerSocket(port));
      }
      catch (IOException taken)
      {
      }
    return held;
  }

  @Test
  public void gsdctlStartsReportsAndStopsTheDaemon() throws Exception
  {
    // stat before start exits 1; a second start exits 0 with another message than the first; an
    // unknown command, and stat without the home argument, exit 1.
    assertGsdctl(1, "1007", "stat");
    assertGsdctl(0, "1004", "start");
    assertGsdctl(0, "1006", "start");
    assertGsdctl(0, "1006", "stat");
    assertGsdctl(0, "1005", "stop");
    assertGsdctl(1, "1007", "stat");
    assertGsdctl(1, "1001", "bogus");
    assertEquals(1, run("gsdctl", "stat"));
  }

  /** Another home's daemon may hold 2006: the daemon takes a later free port, and clients
   * reach it there. */
  @Test
  public void bindsAFreePortAndClientsFindIt() throws Exception
  {
    // With 2006 and 2007 held here, the daemon must bind above 2007, and getGSDPortNum must report
    // that port.
    List<ServerSocket> held = hold(2007);
    try
    {
      assertEquals(0, run("gsd"));
      assertTrue(new ClusterUtil().getGSDPortNum("opsm", node) > 2007);
    }
    finally
    {
      for (ServerSocket socket : held)
        socket.close();
    }
    // The held sockets are closed by now; the client must still reach the daemon at its later
    // port.
    assertTrue(Cluster.isExists(node, HOME.getPath()));
  }

  /** With none of its ten ports free, the daemon ends and gsd says it failed. */
  @Test(timeout = 60000)
  public void endsWhenNoPortIsFree() throws Exception
  {
    // 2006 through 2015 are the ten ports, so gsd must give up and exit with 1.
    List<ServerSocket> held = hold(2015);
    try
    {
      assertEquals(1, run("gsd"));
    }
    finally
    {
      for (ServerSocket socket : held)
        socket.close();
    }
  }

  @Test
  public void aCommandWithRetryStartsTheDaemon() throws Exception
  {
    // The true flag lets execute start the missing daemon, as isDaemonRunning shows afterwards.
    RemoteCommand command =
      new RemoteCommand(node, new FileExistsTestOperation(node, HOME.getPath()), true);
    assertTrue(command.execute());
    assertEquals(0, command.getOperationResult().getStatus());
    assertTrue(GetActiveNodes.create().isDaemonRunning(node));
    // A command that exits with an error comes back as OPERATION_FAILED rather than as an
    // exception.
    RemoteCommand failing = new RemoteCommand(
      node, new ExecOperation(new File(HOME, "bin/olsnodes").getPath() + " -x"), true);
    failing.execute();
    assertEquals(OperationResult.OPERATION_FAILED, failing.getOperationResult().getStatus());
  }

  @Test
  public void aStoppingDaemonRefusesOperations() throws Exception
  {
    OPSMDaemon daemon = new OPSMDaemon();
    FileExistsTestOperation operation = new FileExistsTestOperation(node, HOME.getPath());
    SecurityManager manager = System.getSecurityManager();
    try
    {
      assertEquals(0, daemon.execute(operation).getStatus());
      // Only the exitVM permission is refused, so the exit in stopDaemon surfaces as a
      // SecurityException while every other check passes.
      System.setSecurityManager(new SecurityManager()
      {
        @Override
        public void checkPermission(Permission permission)
        {
          if (permission.getName().startsWith("exitVM"))
            throw new SecurityException("the test keeps its JVM");
        }
      });
      try
      {
        daemon.stopDaemon();
        fail("the daemon did not stop");
      }
      catch (SecurityException exit)
      {
      }
      // The old manager is back before the call, so the refusal comes from the daemon and not from
      // the manager.
      System.setSecurityManager(manager);
      try
      {
        daemon.execute(operation);
        fail("a stopping daemon ran an operation");
      }
      catch (RemoteException refused)
      {
      }
    }
    finally
    {
      System.setSecurityManager(manager);
      // Unexporting with force ends the daemon's RMI export even while calls are pending.
      UnicastRemoteObject.unexportObject(daemon, true);
    }
  }

  /** While the daemon's security helper reads the homes and hosts afresh, the other threads stay
   * checked: they cannot delete a file outside the homes. */
  @Test
  public void otherThreadsStayCheckedWhileTheHelperRefreshes() throws Exception
  {
    SecurityHelper helper = new SecurityHelper(HOME.getPath());
    DaemonSecurityManager manager = new DaemonSecurityManager();
    manager.setSecurityHelper(helper);
    File outside = File.createTempFile("outside", null);
    Thread deleter = new Thread(() ->
    {
      // The loop makes up to 400 tries while the file exists; a refused delete is swallowed and
      // tried again.
      for (int i = 0; i < 400 && outside.exists(); i++)
        try
        {
          outside.delete();
        }
        catch (SecurityException refused)
        {
        }
    });
    SecurityManager previous = System.getSecurityManager();
    System.setSecurityManager(manager);
    try
    {
      deleter.start();
      // The main thread keeps the helper checking paths outside the home for as long as the
      // deleter runs.
      while (deleter.isAlive())
        helper.isValidFile(new File(outside.getParent(), "other").getPath());
    }
    finally
    {
      helper.setEnabledSecurityAccess(true);
      System.setSecurityManager(previous);
    }
    // The file survives only if every delete by the other thread was refused.
    assertTrue(outside.exists());
    outside.delete();
  }

  /** Runs gsdctl and checks its exit status and that it printed the message of the id. */
  private static void assertGsdctl(int status, String message, String command) throws Exception
  {
    Process gsdctl = start("gsdctl", command, HOME.getPath());
    // All output is read before waitFor, so a full pipe cannot block gsdctl.
    String out = new String(gsdctl.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(command, status, gsdctl.waitFor());
    // The output, trimmed, must equal the text of the id in the Prke bundle.
    assertEquals(command, MessageBundle.getMessageBundle("Prke").getMessage(message, false),
                 out.trim());
  }

  private static int run(String program, String... args) throws Exception
  {
    Process process = start(program, args);
    // The output is drained before the wait, for the same reason as in assertGsdctl.
    process.getInputStream().transferTo(System.out);
    return process.waitFor();
  }

  /** Starts <home>/bin/<program> with its arguments, its error output joined to its output. */
  private static Process start(String program, String... args) throws IOException
  {
    // List.of gives an immutable list, so it is copied before the arguments are added.
    List<String> command = new ArrayList<>(List.of(new File(HOME, "bin/" + program).getPath()));
    command.addAll(List.of(args));
    return new ProcessBuilder(command).redirectErrorStream(true).start();
  }
}
