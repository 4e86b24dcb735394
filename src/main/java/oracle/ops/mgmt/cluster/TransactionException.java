package oracle.ops.mgmt.cluster;

public class TransactionException extends ClusterException
{
  public TransactionException()
  {
    super();
  }

  public TransactionException(String errMsg)
  {
    super(errMsg);
  }

  /**
   * Gets the summary of the transaction which failed and threw the
   * transaction exception. If the cluster configuration cannot be
   * initialized, the initialization error message is returned instead.
   *
   * @return String showing the transaction summary
   */
  public String getTransactionSummary()
  {
    // init is attempted on every call. On failure its message is returned in place of the summary,
    // so this method never throws ClusterException, and the summary is read only after init
    // succeeded.
    try
    {
      // initialize the cluster configuration in order to
      // get the transaction summary.
      ClusterConfig.init();
    }
    catch(ClusterException ce)
    {
      // Return the clusterconfig init error message instead of
      // the summary.
      return ce.getMessage();
    }

    // return the transaction summary
    return ClusterConfig.getTransactionSummary();
  }
}
