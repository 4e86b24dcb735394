package oracle.ops.mgmt.cluster;

/**
 * This interface has methods to support the creating, deleting,  starting and stopping of a service in the cluster.
 */

public interface ClusterService {
  /**
   * Creates a service on all nodes in the cluster
   *
   * @param serviceName a string representing the name of the service to be created
   * @param absPath a string representing the absolute executable path of the service
   * @param startType an int representing the startType of the service:
   *    manual (persistent), auto or manual (not-perisistent)
   * @return boolean representing if the service could be successfully created
   * on all nodes
   * @throws ClusterException
   */
  public boolean createServiceCluster(String serviceName, String absPath,
                                      int startType) throws ClusterException;

  /**
   * Creates a service on specified nodes
   *
   * @param serviceName a string representing the name of the service to be created
   * @param absPath a string representing the absolute executable path of the
   * service
   * @param startType an int representing the startType of the service:
   * persistent or not-perisistent
   * @param nodeNames a string array representing the nodes on which
   * the service is to be created
   * @return boolean representing if the service could be successfully created on
   * the specified nodes
   * @throws ClusterException
   */
  public boolean createServiceOnNodes(String serviceName, String absPath,
                                      int startType,
                                      String[] nodeNames) throws
      ClusterException;

  /**
   * Deletes a service from all nodes in the cluster
   *
   * @param serviceName a string representing the name of the service to be
   * deleted
   * @return boolean representing if the service could be successfully deleted
   * from all nodes
   * @throws ClusterException
   */
  public boolean deleteServiceCluster(String serviceName) throws
      ClusterException;

  /**
   * Deletes a service on specified nodes
   *
   * @param serviceName a string representing the name of the service to be
   * deleted
   * @param nodeNames an array of String representing the nodes on which
   * the service is to be deleted
   * @return boolean representing if the service could be successfully
   * deleted from the specified nodes
   * @throws ClusterException
   */
  public boolean deleteServiceOnNodes(String serviceName, String[] nodeNames) throws
      ClusterException;

  /**
   * Starts a service on all nodes in the cluster
   *
   * @param serviceName a String representing the name of the service to be
   * started
   * @return boolean representing if the service could be successfully started
   * on all nodes
   * @throws ClusterException
   */
  public boolean startServiceCluster(String serviceName) throws
      ClusterException;

  /**
   * Starts a service on specified nodes
   *
   * @param serviceName a String representing the name of the service to be started
   * @param nodeNames an array of String representing the nodes on which
   * the service is to be started
   * @return boolean representing if the service could be successfully started
   * on the specified nodes
   * @throws ClusterException
   */
  public boolean startServiceOnNodes(String serviceName, String[] nodeNames) throws
      ClusterException;

  /**
   * Stops a service on all nodes in the cluster
   *
   * @param serviceName a string representing the name of the service to be stopped
   *
   * @return boolean representing if the service could be successfully stopped
   * on all nodes
   * @throws ClusterException
   */
  public boolean stopServiceCluster(String serviceName) throws
      ClusterException;

  /**
   * Stops a service on specified nodes
   *
   * @param serviceName a String representing the name of the service to be
   * stopped
   * @param nodeNames an array of String representing the nodes on which the
   * service is to be stopped
   * @return boolean representing if the service could be successfully stopped
   * on the specified nodes
   * @throws ClusterException
   */
  public boolean
      stopServiceOnNodes(String serviceName, String[] nodeNames) throws
      ClusterException;

  /** Executes the native code for the cluster service commands
   */

  public void Execute();

  /**
   * Fixed service names shared by implementers and callers. Changing a value changes which service
   * every user of the constant addresses.
   */
  public static final String ORACLE_CMSERVICE = "OracleCMService9i";
  public static final String ORACLE_CSSERVICE = "OracleCSService";
  public static final String ORACLE_CRSERVICE = "OracleCRService";
  public static final String ORACLE_EVMSERVICE = "OracleEVMService";

}
