/*
 * Checks what GetActiveNodes reports on the one-node cluster: the node list, this node's name and
 * number, the dead daemons, and the daemon handle with its coordinator. One instance serves both
 * tests; it is created after a new registry and started services, and the daemon test starts and
 * stops the node daemon with gsdctl itself.
 */
package oracle.ops.mgmt.cluster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import oracle.ops.mgmt.daemon.OPSMDaemonI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** What GetActiveNodes tells of the cluster's nodes, daemons and databases. */
public class GetActiveNodesTest
{
  /**
   * It is created only once the services run, because the node list needs them.
   */
  private static GetActiveNodes nodes;

  @BeforeClass
  public static void registryAndServicesUp() throws Exception
  {
    // Stopping may fail when nothing runs, so its status is not checked.
    Home.run("cluster-services", "stop");
    assertEquals(0, Home.run("srvconfig", "-init"));
    assertEquals(0, Home.run("cluster-services", "start"));
    nodes = GetActiveNodes.create();
  }

  @AfterClass
  public static void servicesDown() throws Exception
  {
    Home.run("cluster-services", "stop");
  }

  @Test
  public void listsTheNodesAndThisNode() throws Exception
  {
    String node = Home.node();
    assertArrayEquals(new String[] {node}, nodes.getNodeList());
    assertEquals(node, nodes.getNodeName());
    assertEquals(1, nodes.getNodeNumber());
    assertTrue(nodes.isCluster());
  }

  @Test
  public void findsTheDaemonOfThisNodeAndTheCoordinator() throws Exception
  {
    String node = Home.node();
    // Before gsdctl starts it, this node's daemon counts as dead; once it runs, the answer is
    // null, not an empty array.
    assertArrayEquals(new String[] {node}, nodes.getAllDeadDaemons());
    assertEquals(0, Home.run("gsdctl", "start", Home.DIR.getPath()));
    try
    {
      assertNull(nodes.getAllDeadDaemons());
      OPSMDaemonI daemon = nodes.getReference(node);
      // A second lookup gives back the same cached handle.
      assertSame(daemon, nodes.getReference(node));
      assertEquals(node, daemon.getCoordinator());
      assertEquals(node, nodes.getCoordinatorName());
    }
    finally
    {
      // The cached handle is dropped before the daemon stops, so no later lookup gets a handle to
      // a stopped daemon.
      nodes.removeReference(node);
      Home.run("gsdctl", "stop", Home.DIR.getPath());
    }
  }
}
