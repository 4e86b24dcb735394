/*
 * Stops the daemon on the local node. Building an instance installs a permissive security manager,
 * finds the remote daemon reference for this node through the active-nodes helper, and calls
 * stopDaemon on it. main only builds one instance and traces any failure from the lookup. No state
 * outlives the constructor call that does the work.
 */
package oracle.ops.mgmt.daemon;

import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.GetActiveNodes;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.security.NullSecurityManager;
import oracle.ops.mgmt.trace.Trace;

/**
 * Stops the daemon on the local node by picking up a handle to it and
 * invoking its stopDaemon method.
 */

public class OPSMDaemonStopper
  {
    private static MessageBundle s_msgBundle = MessageBundle
        .getMessageBundle("Prkc");

    private OPSMDaemonI s_opsmDaemon = null;

    private String m_nodeName = null;

    private String m_location = null;

    private GetActiveNodes m_activeNodes = null;

    private Exception m_exception = null;

    public OPSMDaemonStopper() throws ClusterException
      {
        this(null);
      }

    public OPSMDaemonStopper(String location) throws ClusterException
      {
        Trace.out("OPSMDaemonStopper :Created");

        Trace.out("Setting SecurityManager to DaemonSecurityManager");
        System.setSecurityManager(new NullSecurityManager());

        m_activeNodes = GetActiveNodes.create();

        // If no reference is found for the local node, the handle stays null and no stop request
        // is sent.
        s_opsmDaemon = m_activeNodes.getReference(m_activeNodes.getNodeName());

        Trace.out("OPSMDaemonStopper: Created daemon");

        try
          {
            if (s_opsmDaemon != null)
              {
                Trace.out("OPSMDaemonStopper: going to send "
                    + "stop signal  to daemon");

                // The daemon's stopDaemon calls System.exit instead of returning, so an exception
                // here is expected and is ignored below.
                s_opsmDaemon.stopDaemon();

                Trace.out("OPSMDaemonStopper: Stopped OPSM daemon");
              }
          }
        catch (Exception e)
          {
            //Expected exception, so ignore
          }
      }

    public static void main(String[] args)
      {
        try
          {
            new OPSMDaemonStopper();
          }
        catch (Exception excep)
          {
            Trace.out("OPSMDaemonStopper: Couldnt stop daemon. "
                + "Got exception" + excep);
          }

      }
  }
