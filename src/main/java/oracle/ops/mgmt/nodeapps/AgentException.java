package oracle.ops.mgmt.nodeapps;

/**
 * Exceptions that will be thrown by agent classes.
 **/
public class AgentException extends Exception
{
  /**
   * Carries only a message. The no-argument form leaves the message null.
   */
  public AgentException() {super();}
  public AgentException(String msg) { super(msg); }
}
