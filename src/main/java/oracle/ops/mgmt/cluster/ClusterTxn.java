package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.nls.MessageBundle;

/**
 *
 * A cluster transaction is like a coventional transaction at the queried mode setting.
 * To use it, a client always does begin(), do work and end().
 */
public class ClusterTxn {
  private ClusterConfig clusterConfig;
  private static MessageBundle s_msgBundle = MessageBundle.
      getMessageBundle("Prkc");

  /**
   * Each transaction holds its own ClusterConfig. end() must be called to destroy it.
   */
  private ClusterTxn() throws ClusterException {
    clusterConfig = ClusterConfig.init();
  }

  public static ClusterTxn begin() throws ClusterException {
    return new ClusterTxn();
  }

  /**
   * Copy a file on all nodes in the cluster.
   *
   * @param fileName a String representing the name of the file to copy
   * @return a boolean that signifies the completion status of the copy operation on all nodes
   * @throws ClusterException when an error occurs while copying file on any node in the cluster
   */
  public boolean copyFileCluster(String fileName) throws ClusterException {
    // The internal node list names the local node "localnode", so its copy onto itself is skipped.
    String[] nodeNames = (GetActiveNodes.create()).getInternalNodeList();
    return copyFileToNodes(fileName, nodeNames);
  }

  /**
   * Copies a file to a given destination on all nodes in the cluster
   *
   * @param fileName a String representing the name of the file to copy
   * @param nodeNames a String[] representing the names of nodes on which the
   * file is to be copied
   * @return a boolean that signifies the completion status of the copy operation
   * on all nodes
   * @throws ClusterException when an error occurs while copying file on any node
   * in the cluster
   */
  public synchronized boolean copyFileToNodes(String fileName,
                                              String[] nodeNames) throws
      ClusterException {
    // Copies to the same path on each node. The inner call returns true or throws, so returning
    // true here is equivalent.
    copyFileToNodes(fileName, nodeNames, fileName);
    return true;
  }

  /**Copies a file to a given destination on all nodes in the cluster
   * @param fileName a String value representing the full path name of the file
   * to copy
   * @param nodeNames a String[] value representing the list of nodes in the cluster
   * @param destFile a String value representing the full path of the destination directory
   * @return boolean value representing the status of the call
   * @throws ClusterException if error occurs when copying the file to the given cluster nodes
   * @throws TransactionException if the second phase of the transaction fails
   */
  public synchronized boolean copyFileToNodes(String fileName,
                                              String[] nodeNames,
                                              String destFile) throws
      ClusterException, TransactionException {
    // The prepare result is checked only after the second phase has run. A second-phase failure
    // (1014) is reported over a prepare failure (1013).
    boolean boolVal = clusterConfig.copyFileToNodesPrepare(fileName, nodeNames,
        destFile);
    boolean boolVal1 = clusterConfig.doSecondPhase();
    if (boolVal1) {
      if (boolVal) {

      }
      else {
        throw new ClusterException(s_msgBundle.getMessage("1013", true));
      }
    }
    else {
      throw new TransactionException(s_msgBundle.getMessage("1014", true));
    }
    // The method can only reach here with true.
    return boolVal1;
  }

  public void end() {
    clusterConfig.destroy();
  }

  /**
   * The summary comes from ClusterConfig statically, not from this transaction's instance.
   */
  public String printLastStatus() {
    return ClusterConfig.getTransactionSummary();
  }

  /**
   * Removes a file on all nodes in the cluster
   *
   * @param fileName a String representing the name of the file to be removed on all nodes
   * @return a boolean that signifies completion status of remove operation on all nodes
   * @throws ClusterException when error occurs while removing file on any of the nodes in the cluster
   */
  public boolean removeFileCluster(String fileName) throws ClusterException {
    String[] nodeNames = (GetActiveNodes.create()).getNodeList();
    return removeFileFromNodes(nodeNames, fileName);
  }

  /**
   * Removes a file on the given nodes in the cluster
   *
   * @param fileNames a String[] representing the names of nodes from which the
   * file is to  be removed
   * @param fileName a String representing the name of the file to remove on
   * the given nodes
   * @return a boolean that signifies completion status of remove operation on
   * the given nodes
   * @throws ClusterException when error occurs while removing file on any of
   * the nodes in the cluster
   */
  public boolean removeFileFromNodes(String[] fileNames,
                                     String fileName) throws ClusterException {
    // Same two-phase order and precedence as copyFileToNodes. The first argument holds node names.
    boolean boolVal = clusterConfig.removeFileFromNodesPrepare(fileNames,
        fileName);
    boolean boolVal1 = clusterConfig.doSecondPhase();
    if (boolVal1) {
      if (boolVal) {

      }
      else {
        throw new ClusterException(s_msgBundle.getMessage("1013", true));
      }
    }
    else {
      throw new TransactionException(s_msgBundle.getMessage("1014", true));
    }
    return boolVal1;
  }
}
