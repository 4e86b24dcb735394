/*
 * Creates a service's dependency list on a set of cluster nodes by building one
 * CreateServiceDepCommand per node and submitting them together. The cluster-wide method takes a
 * fresh GetActiveNodes snapshot and uses its internal node list.
 */
package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.command.CommandFactory;
import oracle.ops.mgmt.command.Transactional;
import oracle.ops.mgmt.command.service.CreateServiceDepCommand;

class ClusterServiceOption implements Transactional {
  private ClusterConfig m_clusterConfig;

  private GetActiveNodes m_activeNodes = null;

  ClusterServiceOption() throws ClusterException {
    m_clusterConfig = ClusterConfig.init();
  }

  protected synchronized void createServiceDepCluster(String serviceName,
      String[] dependencies,
      boolean manageTransaction) throws
      ClusterException {
    // The snapshot is used without a null check, so a null result from create surfaces as a
    // NullPointerException on the next line.
    m_activeNodes = GetActiveNodes.create();
    createServiceDepOnNodes(serviceName, dependencies,
                            m_activeNodes.getInternalNodeList(),
                            manageTransaction);
  }

  protected synchronized void createServiceDepOnNodes(String serviceName,
      String[] dependencies,
      String[] nodeNames,
      boolean manageTransaction) throws
      ClusterException {
    // Each command carries the same service name and dependency array and differs only in its node
    // name.
    CreateServiceDepCommand[] cmds =
        new CreateServiceDepCommand[nodeNames.length];

    for (int i = 0; i < nodeNames.length; i++) {
      cmds[i] =
          (CreateServiceDepCommand) new CommandFactory().CreateCommand(
          new
          CreateServiceDepCommand(
              serviceName, dependencies,
              nodeNames[i]),
          0);
    }

    // No per-command result is read here, so failures reach the caller only as a ClusterException
    // thrown by submit.
    m_clusterConfig.submit(cmds, manageTransaction);
  }

  protected void destroy() {
    m_clusterConfig.destroy();
  }

  private int m_executionMode = 4;
}
