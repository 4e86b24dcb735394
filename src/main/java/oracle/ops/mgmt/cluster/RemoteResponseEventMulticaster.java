package oracle.ops.mgmt.cluster;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * Allows to chain up various(different) RMI response event listeners.
 *
 */
public class RemoteResponseEventMulticaster extends AWTEventMulticaster implements RemoteResponseListener
{
  /**
   * Constructor
   *
   */
  protected RemoteResponseEventMulticaster(EventListener event_a, EventListener event_b)
  {
    super(event_a, event_b);
  }

  /**
   * Adding a new RMI response listener to the chain
   *
   */
  public static RemoteResponseListener add(RemoteResponseListener a, RemoteResponseListener b)
  {
    // The cast holds because addInternal returns one of its two arguments or a new multicaster,
    // all listeners; two nulls give null.
    return (RemoteResponseListener) addInternal(a, b);
  }

  /**
   * Chains two listeners, returning either one alone if the other is null.
   */
  protected static EventListener
           addInternal(EventListener event_a, EventListener event_b)
  {
    // Chains only when both are non-null, so a single listener is used without a wrapper.
    if(event_a == null)
    {
      return event_b;
    }
    if(event_b == null)
    {
      return event_a;
    }
    else
    {
      return new RemoteResponseEventMulticaster(event_a, event_b);
    }
  }

  /**
   * method to promulgate the complete data received event to
   * the listeners
   *
   */
  public void completeDataReceived(RemoteResponseEvent rmiEvt)
  {
    // Delivers to a before b; either may itself be a multicaster, so events reach listeners in the
    // order added.
    if(a!=null)
    {
      ((RemoteResponseListener) a).completeDataReceived(rmiEvt);
    }
    if(b!=null)
    {
      ((RemoteResponseListener) b).completeDataReceived(rmiEvt);
    }
  }

  /**
   * method to promulgate the partial data received event to
   * the listeners
   *
   */
  public void partialDataReceived(RemoteResponseEvent rmiEvt)
  {
    if(a!=null)
    {
      ((RemoteResponseListener) a).partialDataReceived(rmiEvt);
    }
    if(b!=null)
    {
      ((RemoteResponseListener) b).partialDataReceived(rmiEvt);
    }
  }

  /**
   * Removes a listener from the chain.
   *
   */
  protected EventListener remove(EventListener event_a)
  {
    // Matches by identity, not equals, and removes only the first match found at this level.
    if(event_a == a)
    {
      return b;
    }
    if(event_a == b)
    {
      return a;
    }
    EventListener newa = removeInternal(a, event_a);
    EventListener newb = removeInternal(b, event_a);
    // Returns this when neither side changed, so an unchanged chain is not rebuilt.
    if(newa == a && newb == b)
    {
      return this;
    }
    // addInternal collapses the result to the lone survivor when one side became null.
    return addInternal(newa, newb);
  }

  /**
   * Removes a listener from the given chain.
   */
  public static RemoteResponseListener remove(RemoteResponseListener a,
    RemoteResponseListener b)
  {
    // removeInternal calls back into the instance remove above for multicaster nodes.
    return (RemoteResponseListener) removeInternal(a, b);
  }
}
