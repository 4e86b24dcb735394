package oracle.ops.mgmt.cluster;

/**
 * Adapter class with empty impl. of the RemoteResponseListener inteface.
 * User can be overridden inorder to get the call back.
 *
 */
public class RemoteResponseAdapter implements RemoteResponseListener
{
  /**
   * Constructor.
   *
   */
  public RemoteResponseAdapter()
  {
  }

  /**
   * Empty implementation of completeDataReceived.
   *
   */
  public void completeDataReceived(RemoteResponseEvent rmiEvt)
  {
  }

  /**
   * Empty implemetation of partialDataReceived.
   *
   */
  public void partialDataReceived(RemoteResponseEvent rmiEvt)
  {
  }
}
