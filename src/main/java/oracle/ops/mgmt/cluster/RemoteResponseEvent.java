package oracle.ops.mgmt.cluster;

import java.awt.AWTEvent;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.trace.Trace;

/**
 * Handles remote response events on running a remote operation.
 *
 */
public class RemoteResponseEvent extends AWTEvent
{
  /**
   * AWT reserves ids up to 1999, so custom ids start at 2000; PARTIAL_DATA shares RMI_FIRST's
   * value.
   */
  protected static final int RMI_FIRST       = 2000; // First num. of the RMIDataEv-

  protected static final int PARTIAL_DATA    = 2000; // partial data available e

  protected static final int COMPLETE_DATA   = 2001; // complete data available e

  protected static final int RMI_LAST        = 2002; // Last num. of the RMIDataEv-

  
  /**
   * Event types for RemoteRunner Event
   */
  public static final int EVENT_START = 2003;
  /**
   * Runner event types continue from 2003, above RMI_LAST, so they never collide with the data
   * event ids.
   */
  public static final int EVENT_STOP = 2004;
  public static final int EVENT_RESULT = 2005;
  public static final int OPERATION_SUCCEEDED = 2006;
  public static final int OPERATION_FAILED  = 2007;
  public static final int OPERATION_NONE  = 2008;
  
  // Command just completed for which data is availaible
  private Command            m_partialCommand = null;

  // Commands for which data is availaible
  private Command[]          m_allCommands    = null;

  // Event type
  protected int              m_eventType;
  
  /**
   * Constructor
   *
   */
  protected RemoteResponseEvent(Object source, int id)
  {
    // Neither command field is set here, so both getters return null.
    super(source, id);
    Trace.out("Creating Rmi Data Event");
  }

  /**
   * Overloaded constructor
   *
   */
  protected RemoteResponseEvent(Object source, int id, Command command)
  {
    // Each constructor sets at most one command field; the getter for the other returns null.
    super(source, id);
    m_partialCommand = command;
  }

  /**
   * Overloaded constructor
   *
   */
  protected RemoteResponseEvent(Object source, int id, Command[] commands)
  {
    super(source, id);
    m_allCommands = commands;
  }

  /**
   * Get all the commands
   *
   */
  public Command[] getAllCommands()
  {
    return m_allCommands;
  }

  /**
   * Get a single command
   *
   */
  public Command getCommand()
  {
    return m_partialCommand;
  }

}
