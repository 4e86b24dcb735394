package oracle.ops.mgmt.command;

import java.io.File;
import java.rmi.RemoteException;

import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.GetActiveNodes;
import oracle.ops.mgmt.command.util.GetEnvironmentCommand;
import oracle.ops.mgmt.daemon.OPSMDaemonI;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.operation.Operation;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class takes an Operation and Executes it.
 */
public 
class RemoteCommand extends Command
{

  private static MessageBundle s_msgBundle = 
	MessageBundle.getMessageBundle("Prkc");

  private String s_location = null;
  /**
   * Despite its prefix this is per instance. Each createDaemon call replaces it, so after the
   * coordinator step it refers to the coordinator's daemon.
   */
  private OPSMDaemonI s_opsmDaemon = null;
  private OperationResult m_operationResult = null;
  private Operation m_operation = null;
  private GetActiveNodes  m_activeNodes = null;
  private boolean m_retry = false;
  private String m_nodeName = null;
  /**
   * Only the constructors taking a retry flag fill this in; the others leave it empty.
   */
  private String m_scriptLocation = "";
  private NativeSystem m_nativeSystem = (new SystemFactory()).CreateSystem();
  private Exception m_exception = null;
  private String m_localNode = null;
  private String m_startNodeName = null;
  // Shared by all instances: counts daemon restarts done by any thread
  private static int m_numRetry = 0;

  /**
   * Any failure to get the node's daemon reference propagates, and no restart is tried.
   */
  public RemoteCommand ( String node, Operation op ) throws ClusterException
  {
    m_nodeName = node;
    m_activeNodes =  GetActiveNodes.create();
    m_operation = op;
    // Implicitly establish a Remote object Reference for this command
    createDaemon(m_nodeName, false);
  }

  public RemoteCommand ( String node, Operation op, boolean retry) 
	throws ClusterException
  {
    m_activeNodes =  GetActiveNodes.create();
    m_localNode = (m_activeNodes.getNodeName());
    m_nodeName = node;
    // The local node is started through LOCALNODE, and any other node by its own name.
    if (m_nodeName.equals(m_localNode))
    {
      m_startNodeName = LOCALNODE;
    }
    else
    {
      m_startNodeName = m_nodeName;
    }
    m_operation = op;
    // This needs ORACLE_HOME and throws if it cannot be read, even when retry is set.
    setScriptLocation();
    m_retry = retry;
    try
    {
      // Implicitly establish a Remote object Reference for this command
      createDaemon(m_nodeName, false);
    }
    catch(ClusterException ce)
    {
      Trace.out("Could not create Daemon");
      if ( !m_retry )
      {
        throw ce;
      }
    }
    // With retry, a missing handle leads to starting the daemon once and looking it up again. In
    // that second lookup, createDaemon removes the node's reference first.
    if ((s_opsmDaemon == null) && (m_retry))
    {
      // See if some other thread started the daemon.If that is the case return
      // without any further attempt to start daemon

      if (m_activeNodes.isDaemonRunning(m_nodeName))
      {
        Trace.out("daemon found running upon retry");
        return;
      }

      Trace.out("RemoteCommand.execute:Retrying the operation");
      if (!m_activeNodes.startDaemon(m_startNodeName, m_scriptLocation))
      {
        Trace.out("Could not start Daemon");
        throw new ClusterException(s_msgBundle.getMessage("1017", true));
      }
      // Raising this count enables the restart path in execute(), which is skipped while the count
      // is 0.
      m_numRetry++;
      // Implicitly establish a Remote object Reference for this command
      createDaemon(m_nodeName, m_retry);  // pass retry
    }
  }

  /**
   * Connects to the local daemon and then, if the coordinator is another node, switches this
   * command's handle to that node's daemon.
   */
  public RemoteCommand ( Operation op ) throws ClusterException
  {
    m_activeNodes =  GetActiveNodes.create();
    m_nodeName = m_activeNodes.getNodeName();
    m_operation = op;
    //Implicitly establish a Remote object Reference for this command
    createDaemon(m_nodeName, false);  // always pass false

    String serverNode  = null;
    try
    {
      // The coordinator is only asked when a local handle exists. Otherwise the command keeps no
      // handle and execute() returns false.
      if (s_opsmDaemon != null)
      {
        serverNode = m_activeNodes.getCoordinatorName();
        Trace.out ("RemoteCommand.constructor3: Coordinator Node is " + serverNode);
      }
    }
    catch(Exception e)
    {
      Trace.out ("RemoteCommand.constructor3: Exception in RemoteCommand");
      throw(new ClusterException (s_msgBundle.getMessage("1018",true), e));
    }

    // Register with the coordinator
    if ((serverNode != null) && (!serverNode.equals(m_nodeName)))
    {
      Trace.out("RemoteCommand.constructor3: Creating new handle "
                + " to coordinator daemon, Local Node= "
                 + m_nodeName + " coordinator node = " + serverNode);
      //Implicitly establish a Remote object Reference for this command
      createDaemon(serverNode, false);
    }
  }

  public RemoteCommand ( Operation op, boolean retry) throws ClusterException {

    m_activeNodes =  GetActiveNodes.create();
    m_retry = retry;
    m_nodeName = m_activeNodes.getNodeName();
    m_operation = op;
    setScriptLocation();
    try
    {
      //Implicitly establish a Remote object Reference for this command
      createDaemon(m_nodeName, false); // Never remove if exists on construction
    }
    catch(ClusterException ce)
    {
      Trace.out ("Exception in RemoteCommand: " + ce);
      // With retry, a lookup failure is tolerated so the restart below can run.
      if ( !m_retry )
      {
	throw ce; // no retry...rethrow the exception
      }
    }

    String serverNode = null;
    if (s_opsmDaemon != null)
    {
      try
      {
        serverNode = m_activeNodes.getCoordinatorName();
        Trace.out ("RemoteCommand.constructor4: Coordinator Node is " +
                    serverNode);
      }
      catch(Exception e)
      {
	// The call failed, maybe the daemon is dead. Only fatal without retry.
	if (!m_retry)
        {
          throw (new ClusterException (
	    s_msgBundle.getMessage("1018",true), e));
	}
      }
    }
    else if (m_retry)
    {
      Trace.out("Need to restart daemon" + m_nodeName);
      // Before starting, try pinging the node(gsd)...may be some other thread
      // started it

      if (!m_activeNodes.isDaemonRunning(m_nodeName))
      {
        Trace.out("RemoteCommand: Local Node Dead..trying to restart");
        // If the daemon is already running or cannot be started, no handle is obtained here and
        // execute() returns false.
        if ( m_activeNodes.startDaemon(LOCALNODE, m_scriptLocation))
	{
          createDaemon(m_nodeName, m_retry); // Already checked if exists
          try
          {
            serverNode = m_activeNodes.getCoordinatorName();
            Trace.out ("RemoteCommand: Coordinator Node is " + serverNode);
	    m_numRetry ++;
          }
          catch(Exception e)
          {
            throw (new ClusterException (s_msgBundle.getMessage("1018",true),
                                        e));
          }
        }

      }
    }

    // Now,try to be a client of the Coordinator...we can be only one of many
    // clients of the coordinator.

    if ((serverNode != null) && (!serverNode.equals(m_nodeName)))
    {
      Trace.out("RemoteCommand:Creating new daemon, Local Node " +
                 m_nodeName);
      createDaemon(serverNode, false);
    }

  }

  /**
   * Sets this command's handle to the reference for node. With recreate, the node's reference is
   * removed first. The security manager is only traced.
   */
  private
  void createDaemon(String node, boolean recreate) throws ClusterException
  {
    SecurityManager sm = System.getSecurityManager();
    Trace.out("my SecurityManager = " + sm);

    if (recreate)
    {
      m_activeNodes.removeReference(node);
    }
    s_opsmDaemon = m_activeNodes.getReference(node);
    sm = System.getSecurityManager();
    Trace.out("my SecurityManager (now) = " + sm);
  }

  public boolean execute()
  {
    // Send the operation to the daemon

    if (s_opsmDaemon == null)
    {
      Trace.out("RemoteCommand.execute: No Handle to Daemon");
      return false;
    }

    try
    {
      if (s_opsmDaemon == null)
      {
        return false;
      }
      Trace.out("RemoteCommand.execute: s_opsmDaemon is not null " + m_retry);
       String opClassName = m_operation.getClass().getName();
      Trace.out("Submitting " + opClassName + " to gsd");
      m_operationResult = s_opsmDaemon.execute(m_operation);
    }
    catch(InterruptedException ie)
    {
      m_exception = ie;
      Trace.out("RemoteCommand.execute:Interrupted Exception");
      Trace.out(ie);
      return false;
    }
    catch ( RemoteException re )
    {
      m_exception = re;
      Trace.out("RemoteCommand.execute:Exception caught retry="+m_retry );
      Trace.out(re );
      // Check to see if the Operation is synchronized. If it is, there is no
      // point restarting the daemon.

       if ((!m_retry) || (m_operation.isSynchronized()) ||(m_numRetry==0) )
       {
         // A restart is tried only when retry is set, the operation is not synchronized, and some
         // RemoteCommand has already restarted a daemon. Status 2 makes getOperationResult throw.
         m_operationResult = new OperationResult(OperationResult.OPERATION_EXCEPTION);
         m_operationResult.setException(re);
         Trace.out("RemoteCommand: Exception caught..No  retry option set...just exiting");
         Trace.out(re );
         return false;
      }
      try
      {
        // See if some other thread started the daemon.If that is the case
        // return without any further attempt to start daemon
        if (m_activeNodes.isDaemonRunning(m_nodeName))
        {
          Trace.out(re);
          Trace.out("RemoteCommand: retry option set..but  no point retrying..daemon is already running");
          // When the daemon is running, the operation is not sent again.
          return false;
        }
      }
      catch(ClusterException ce1)
      {
        Trace.out("RemoteCommand:Problem in Clusterware");
	return false;
      }
      try
      {
        Trace.out("RemoteCommand.execute:Retrying the operation");
        // After a restart and a fresh lookup, the operation is sent once more; a failure there is
        // final.
        if (!m_activeNodes.startDaemon( m_nodeName,m_scriptLocation))
        {
          return false;
        }
        //Implicitly establish a Remote object Reference for this command
        createDaemon(m_nodeName,m_retry); // pass retry

      }
      catch ( Exception ce )
      {
	 m_exception = ce;
        m_operationResult = new OperationResult(OperationResult.OPERATION_EXCEPTION);
        m_operationResult.setException(ce);
	m_exception = ce;
        Trace.out("RemoteCommand.execute: Problem restarting the daemon");
	return false;
      }
      try
      {
        if(s_opsmDaemon == null)
        {
          m_operationResult = new OperationResult(OperationResult.OPERATION_EXCEPTION);
          m_operationResult.setException(re);
          return false;
        }
        Trace.out("RemoteCommand.execute:Calling execute "+
                  " again in retry mode");
        m_operationResult = s_opsmDaemon.execute(m_operation);
      }
      catch(Exception ee)
      {
          m_exception = ee;
          m_operationResult = new OperationResult(OperationResult.OPERATION_EXCEPTION);
          m_operationResult.setException(ee);
          Trace.out("RemoteCommand:Could not execute "+
                    " command even after retry");
          m_exception = ee;
	  return false;
      }
    }
    catch(Exception e)
    {
      // Any other failure is recorded as status 2 without a restart.
      m_exception = e;
      m_operationResult = new OperationResult(OperationResult.OPERATION_EXCEPTION);
      m_operationResult.setException(e);
      Trace.out("RemoteCommand.execute: Exception in RemoteCommand" );
      Trace.out(e);
      return false;
    }

    // A null result from the daemon counts as failure.
    if (m_operationResult == null)
    {
      Trace.out("RemoteCommand.execute: Returning false");
      return false;
    }

    Trace.out("RemoteCommand.execute: Returning true");
    return true;
  }

  /**
   * Get local node name as understood by clusterware
   */
  public
  String getNode()
  {
    return m_nodeName;
  }

  /**
   * Returns the encapsulated Operation
   */
  public
  Operation getOperation ()
  {
    return m_operation;
  }

  /**
   * Returns the encapsulated result after execution
   */
  public
  OperationResult getOperationResult () throws ClusterException
  {
    // A missing result or status 2 becomes a ClusterException naming the node. The recorded
    // exception is chained when there is one.
    if ((m_operationResult == null) ||
       (m_operationResult.getStatus() == OperationResult.OPERATION_EXCEPTION))
    {
      Object[] inserts = {m_nodeName};

      if (m_exception != null)
      {
        throw(new ClusterException
 	  (s_msgBundle.getMessage("1020",true,inserts), m_exception));
      }
      else
      {
        throw(new ClusterException
	  (s_msgBundle.getMessage("1020",true,inserts)));
      }
    }

    return m_operationResult;
  }

  private
  void setScriptLocation() throws ClusterException
  {
    String envString;
    GetEnvironmentCommand cmd = new GetEnvironmentCommand("ORACLE_HOME");

    if (!cmd.execute())
    {
      throw new ClusterException(s_msgBundle.getMessage("1016",true));
    }
    else
    {
      envString = cmd.getCommandResult().getEnvironment();
    }

    // For example, ORACLE_HOME /opt/ora gives /opt/ora/bin/gsd.sh on Unix.
    String scriptLocation =  envString  +
		     File.separator + "bin" +
		     File.separator + "gsd.sh";

    // Property defaults to ${ORACLE_HOME}/bin/gsd.sh
    String prop = new String(System.getProperty("srvm.daemon.startscript",
							scriptLocation));

    // GetActiveNodes.startDaemon takes the home whose bin directory holds the script
    m_scriptLocation = new File(prop).getParentFile().getParent();

    Trace.out("RemoteCommand: script location " + m_scriptLocation);
  }
}
