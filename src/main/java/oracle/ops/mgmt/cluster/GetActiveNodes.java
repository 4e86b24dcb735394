package oracle.ops.mgmt.cluster;

import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.daemon.GetCoordinatorCommand;
import oracle.ops.mgmt.command.daemon.GetGSDInfoCommand;
import oracle.ops.mgmt.command.daemon.GetLiveDaemonCommand;
import oracle.ops.mgmt.command.daemon.StartOPSMDaemonCommand;
import oracle.ops.mgmt.command.db.CheckInstanceCommand;
import oracle.ops.mgmt.command.db.CheckOPSCommand;
import oracle.ops.mgmt.daemon.OPSMDaemonI;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.has.HASException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.synchronize.BinarySemaphore;
import oracle.ops.mgmt.synchronize.SyncBuffer;
import oracle.ops.mgmt.trace.Trace;

/**
 * This detemines which nodes are alive and kept track of information such as
 * the number of nodes, how the nodes are named, and which nodes are dead.
 *
 */
public class GetActiveNodes
      implements Constants
{
   /**
    * Single shared instance, built lazily by the synchronized create().
    */
   private static GetActiveNodes s_instance                        = null;
   private static MessageBundle  s_msgBundle =
      MessageBundle.getMessageBundle("Prkc");
   private String[]              m_nodeList                        = null;
   private String[]              m_internalNodeList                = null;
   private String                m_resultString                    = null;
   private String                m_nodeName                        = null;
   private boolean               m_isCluster                       = true;

   /**
    * Thread for invoking cluster manager APIs.*
    */
   private Thread                m_clusterWareThread               = null;
   private SyncBuffer            m_commandBuffer                   = null;
   private BinarySemaphore       m_blockingSemaphore               = null;
   private Hashtable             m_remoteReferenceTable            = null;
   private String                m_gsdGroupName                    = null;
   private ClusterUtil           m_clusterUtil                     = null;

   /** Creates a new instance of GetActiveNodes */
   private GetActiveNodes() throws ClusterException
   {
      // Any value other than exactly "true" (case-sensitive) aborts construction with message
      // 1021.
      if (System.getProperty("srvm.cluster","true").compareTo("true") != 0) 
         throw new ClusterException(
            s_msgBundle.getMessage("1021",true));
      m_gsdGroupName = new String(System.getProperty("srvm.daemon.groupname",
                                                     "opsm"));  
      try
      {
         m_clusterUtil = new ClusterUtil();
         m_nodeName = m_clusterUtil.getLocalNodeName();
         m_nodeList = m_clusterUtil.getNodeNames();
      } 
      catch(ClusterUtilException e)
      {
         m_isCluster = false;
         throw new ClusterException(e.getMessage());
      }

      /*
       * replace the instance of the local node name with
       * the string "localnode"
       */
      m_internalNodeList = new String[m_nodeList.length];
      // The internal list matches m_nodeList index for index; only an exact, case-sensitive match
      // of the local name becomes "localnode".
      for (int i = 0;i < m_nodeList.length;i++)
      {
         if ((m_nodeList[i]).equals(m_nodeName))
         {
            m_internalNodeList[i] = "localnode";
         } else
         {
            m_internalNodeList[i] = new String(m_nodeList[i]);
         }
      }
      Trace.out("Inside GetActiveNodes :" + m_nodeName);

      // A capacity-1 buffer and a semaphore starting at 0 keep one command in flight; the caller
      // blocks in acquire until the worker releases after execute.
      m_commandBuffer = new SyncBuffer(1);
      m_blockingSemaphore = new BinarySemaphore(0);
      m_remoteReferenceTable = new Hashtable();

      /**
       * Creating and staring the thread
       */
      m_clusterWareThread = new Thread(new ClusterWareThread(),
            "GetActiveNodesThread");
      // Daemon thread, so the worker never keeps the JVM alive on its own.
      m_clusterWareThread.setDaemon(true);
      m_clusterWareThread.start();
      Trace.out("Started clusterware daemon thread");
   }

   /**
    * This checks to see if an instance is running.
    * @param groupName   The group name of the instance.
    * @param instanceName   The instance name.
    * @return    True if it is running.
    */
   public synchronized boolean checkInstance(String groupName, String instanceName)
         throws ClusterException
   {
      Trace.out("instance name passed to checkInstance is "+ instanceName);
      return checkInstance (groupName,instanceName,false);
   }

   public synchronized boolean checkInstance(String groupName, String instanceName, boolean checkFlag)
         throws ClusterException
   {
      Trace.out("instance name passed to checkInstance is "+ instanceName);
      // A null instance name is rejected before any command is queued.
      if (instanceName == null)
      {
         throw new ClusterException();
      }
      CheckInstanceCommand command = new CheckInstanceCommand(groupName,
            instanceName, m_clusterUtil,checkFlag);
      submitAndWait(command);
      // A running result wins even if the command also recorded an exception; the exception is
      // checked only when not running.
      if (command.isRunning())
      {
         Trace.out("The cluster database instance: " + instanceName
               + " in group " + groupName + " is still running");
         return true;
      }

      // throw exception if there occurs and Exception at Native code
      Throwable t = command.getException();
      if (t != null)
      {
         Trace.out("Exception occurred in calling ClusterUtil");
         throw new ClusterException(t.getMessage());
      }
      Trace.out("Instance: " + instanceName + " of " + groupName
            + " is Not running");
      return false;
   }

   public synchronized boolean checkOPS(String groupName)
         throws ClusterException
   {
         return checkOPS(groupName,false);
   }

   public synchronized boolean checkOPS(String groupName,boolean checkFlag)
         throws ClusterException
   {
      CheckOPSCommand command = new CheckOPSCommand(groupName,m_clusterUtil,checkFlag);
      submitAndWait(command);
      if (command.isRunning())
      {
         Trace.out("The cluster database in group " + groupName
               + " is still running");
         return true;
      }

      // throw exception if there occurs and Exception at Native code
      Throwable t = command.getException();
      if (t != null)
      {
         Trace.out("Exception occurred in calling ClusterUtil");
         throw new ClusterException(t.getMessage());
      }
      Trace.out("No instance of " + groupName + " is running");
      return false;
   }

   /**
    * This creates an instance of GetActiveNodes.
    * @return   The new instance.
    */
   public static synchronized GetActiveNodes create() throws ClusterException
   {
      // Synchronized, so concurrent first calls build only one instance; if the constructor
      // throws, s_instance stays null and the next call tries again.
      if (s_instance == null)
      {
         Trace.out("Going into GetActiveNodes constructor...");
         s_instance = new GetActiveNodes();
         Trace.out("Out of GetActiveNodes constructor.");
      }
      else
      {
         Trace.out("Returning an existing instance of GetActiveNodes");
      }
      return s_instance;
   }

   /**
    * This looks up the OPSMDaemon running on a node.
    * @param node   The name of the node the daemon runs on.
    * @return   The reference to the daemon.
    */
   private OPSMDaemonI createDaemon(String node) throws ClusterException
   {
      OPSMDaemonI thedaemon = null;
      String[] args = { node };
      int port3 = 0;
      Trace.out(" Trying to get port number for node " + node);
      GetGSDInfoCommand command = new GetGSDInfoCommand(m_gsdGroupName, node,
            m_clusterUtil);
      if (submitAndWait(command) == false)
      {
         Trace.out("Could not get the port number");
         throw new ClusterException(command.getException().getMessage());
      }
      int portNum = command.getPortNum();
      // RMI URL form, e.g. node "node1" with port 1234 gives "//node1:1234/OPSMDaemon".
      String daemonName = "//" + node + ":" + portNum + "/OPSMDaemon";
      try
      {
         // Called only from the synchronized getReference, so this lock is already held here.
         synchronized (this)
         {
            Trace.out("Trying to lookup OPSMDaemon at location "
                  + daemonName);
            thedaemon = (OPSMDaemonI) Naming.lookup(daemonName);
            Trace.out("Naming.lookup("+daemonName+") returns "+thedaemon);
            try
            {
               Thread t = Thread.currentThread();
               t.sleep(1);
            } catch (InterruptedException intr)
            {
               Trace
                     .out("RemoteCommand:Caught Interrupted Exception while  sleeping");
               intr.printStackTrace();
               throw new ClusterException(s_msgBundle.getMessage("1019",
                     true, args), intr);
            }
         }
      } catch (ConnectException e)
      {
         throw new ClusterException(s_msgBundle
               .getMessage("1019", true, args), e);
      } catch (NotBoundException e)
      {
         Trace.out("RemoteCommand:Could not lookup the name");
         e.printStackTrace();
         throw new ClusterException(s_msgBundle
               .getMessage("1019", true, args), e);
      } catch (MalformedURLException m)
      {
         Trace.out("RemoteCommand: MalformedURL Exception");
         m.printStackTrace();
         throw new ClusterException(s_msgBundle
               .getMessage("1019", true, args), m);
      } catch (RemoteException rem)
      {
         Trace
               .out("RemoteCommand: RemoteException While Creating  Handle to Daemon");
         rem.printStackTrace();
         throw new ClusterException(s_msgBundle
               .getMessage("1019", true, args), rem);
      } catch (Exception exc)
      {
         throw new ClusterException(s_msgBundle
               .getMessage("1019", true, args), exc);
      }

      return thedaemon;
   }

   /**
    * This returns a list of nodes that are not running GSDDaemons.
    * @return   A list of the daemon names that are not running.
    */
   public synchronized String[] getAllDeadDaemons() throws ClusterException
   {
      // Returns the whole node list when none are alive, null when all are alive, otherwise the
      // nodes missing from the live list.
      GetLiveDaemonCommand command = new GetLiveDaemonCommand(m_gsdGroupName,
            m_clusterUtil);
      if (submitAndWait(command) == true)
      {
         String[] liveDaemons = command.getLiveDaemons();
         if ((null == liveDaemons) || liveDaemons.length == 0)
         {
            Trace.out("None of the Daemons are Alive");
            // This is the internal array itself; changes by a caller show up in getNodeList.
            return m_nodeList;
         } else
         {
            // Equal counts are taken as all alive without comparing names.
            if (liveDaemons.length == m_nodeList.length)
            {
               Trace.out("All the daemons are alive");
               return null;
            }

            String[] source = m_nodeList;
            // The size assumes every live name is a distinct entry of m_nodeList.
            int length = m_nodeList.length - liveDaemons.length;
            String[] target = new String[length];
            int j = 0;
            Trace.out("Number of dead daemons "+target.length);
            for (int i = 0; i < source.length; i++)
            {
               boolean alive = false;
               for (int k = 0; k < liveDaemons.length; k++)
               {
                  Trace.out("\n The live daemon "+k+" is "+liveDaemons[k]);
                  if ((liveDaemons[k]).equals(source[i]))
                  {
                     alive = true;
                  }
               }
               if (alive == false)
               {
                  target[j++] = source[i];
               }

            }
            return target;
         }
      }
      Trace
            .out("GetActiveNodes:skgxn problem in getting name "
                  + " of live daemons");
      Throwable t = command.getException();
      throw (t == null) ? new ClusterException()
            : new ClusterException(t.getMessage());
   }

   /**
    * This returns the name of the node which contains the coordinator daemon.
    * @return   The name of the node.
    */
   public synchronized String getCoordinatorName() throws ClusterException
   {
      // Unlike the other commands, this one is built without m_clusterUtil.
      GetCoordinatorCommand command = new GetCoordinatorCommand(m_gsdGroupName);
      if (submitAndWait(command) == false)
      {
         Trace.out("Could not get the coordinator name");
         throw new ClusterException();
      }
      Trace.out(" Coordinator node is " + command.getCoordinatorName());

      return command.getCoordinatorName();
   }

   /**
    * Static and independent of the singleton; a new ClusterUtil is built on every call.
    */
   static String getHostName(String nodeNumber) throws ClusterException
   {
     String hostName = null;

     try
     {
          hostName = (new ClusterUtil()).getHostName(nodeNumber);
     }
     catch(ClusterUtilException e)
     {
          throw new ClusterException(e.getMessage());
     }
     Trace.out("hostname = " + hostName);

     return hostName;
   }

   /**
    * This returns the list of nodes on the OraclePS, with the local node
    * named "localnode".
    * @return   The list of nodes.
    */
   protected String[] getInternalNodeList()
   {
      return m_internalNodeList;
   }

   /**
    * This returns the list of nodes on the OraclePS.
    * @return   The list of nodes.
    */
   public String[] getNodeList()
   {
      return m_nodeList;
   }

   /**
    * This returns the name of the calling node.
    * @return   The name of the node.
    */
   public String getNodeName()
   {
      return m_nodeName;
   }

   /**
    * This returns the number of nodes on the OraclePS.
    * @return   The number of nodes.
    */
   public int getNodeNumber()
   {
      // Returns 0 when the node list was never filled.
      if (m_nodeList == null)
           return 0;
      else
           return m_nodeList.length;
   }

   /**
    * This returns a reference to a GSD daemon on a node.
    * This method checks if an obect has already been created
    *
    * @param node   The name of the node to run the daemon on.
    * @return   The reference to the daemon
    */
   public synchronized OPSMDaemonI getReference(String node)
         throws ClusterException
   {
      OPSMDaemonI thedaemon = null;
      // A null node is rejected before the cache is consulted.
      if (node == null)
      {
         Trace
               .out("GetActiveNodes:  Error from calling "
                     + " function...nodeName passed in getReference is null");
         throw new ClusterException();
      }
      // get the daemon for this node
      thedaemon = (OPSMDaemonI) m_remoteReferenceTable.get(node);
      // create if the daemon does not exist
      if (thedaemon == null)
      {
         // createDaemon throws on failure, so a failed lookup is never cached and the next call
         // retries.
         thedaemon = createDaemon(node);
         m_remoteReferenceTable.put(node, thedaemon);
      }
      return thedaemon;
   }

   /**
    * This initializes the list of nodes.
    */
   private void initializeCluster() throws ClusterException
   {
      Trace.out("Inside GetActiveNodes.initializeCluster");
      try
      {
         m_clusterUtil = new ClusterUtil();
         m_nodeName = m_clusterUtil.getLocalNodeName();
      } 
      catch(ClusterUtilException e)
      {
         throw new ClusterException(e.getMessage());
      }

      Trace.out("Local node name is " + m_nodeName);
   }

   /**
    * This determines if a node runs in an OPSMDaemon.
    * @return   True if node runs in an OPSMDaemon and false if it does not.
    */
   public boolean isCluster()
   {
      return m_isCluster;
   }

   /**
    * This checks if the daemon on a node is running.
    * @param node   The name of the node whose daemon is being queried.
    * @return   True if the daemon is running.
    */
   public boolean isDaemonRunning(String node) throws ClusterException
   {
      /**
       * This is not the best implementation It would be much better if
       * the daemon can be polled directly to find out if it is running
       */
      String[] deadNodes = null;

      // Not synchronized itself; the lock is taken inside getAllDeadDaemons. A ClusterException
      // propagates.
      try
      {
         deadNodes = getAllDeadDaemons();
      } catch (NullPointerException e)
      {
      }
      // A null result means all daemons are alive, and a swallowed NullPointerException also
      // leaves it null, so both report running.
      if (deadNodes == null)
      {
         return true;
      }
      for (int i = 0; i < deadNodes.length; i++)
      {
         if (deadNodes[i].equals(node))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * This removes a reference tothe daemon on a node.
    * @param node   The name of the node whose daemon is being removed.
    */
   public synchronized void removeReference(String node)
   {
      m_remoteReferenceTable.remove(node);
   }

   /**
    * This starts the daemon on a node.
    * @param nodeName   The name of the node to start the daemon on.
    * @param gsdFileName   The name of the GSD file.
    * @return   True if the daemon was started successfully.
    */
   public boolean startDaemon(String nodeName, String gsdFileName) throws ClusterException
   {
      Trace.out("Trying to start daemon");
      // Runs directly on the caller's thread, bypassing the worker queue and the instance lock.
      StartOPSMDaemonCommand startCommand = new StartOPSMDaemonCommand(nodeName,gsdFileName);
      return startCommand.execute();
   }

   /**
    * This submits the command and waits for the task to be finished to return
    * the status of the task.
    *
    * @param start   The command that needs to be completed.
    * @return   True if completed successfully.
    */
   private synchronized boolean submitAndWait(Command start)
         throws ClusterException
   {
      // Synchronized, so only one caller at a time goes through put and acquire, pairing each
      // release with its own command.
      try
      {
         m_commandBuffer.put(start);
      } catch (InterruptedException intr)
      {
         throw new ClusterException(s_msgBundle.getMessage("1001",true));
      }

      try
      {
         // An interrupt here reports 1003, though the queued command may still run afterwards.
         m_blockingSemaphore.acquire();
      } catch (InterruptedException intr)
      {
         throw new ClusterException(s_msgBundle.getMessage("1003",true));
      }
      // The status is whatever the worker stored with setStatus; if execute threw, none was
      // stored.
      return start.getStatus();
   }

   /**
    * This executes commands for interacting with cluster manager.
    */
   private class ClusterWareThread
         implements Runnable
   {
      /**
       * Declares ClusterException but does no work.
       */
      ClusterWareThread() throws ClusterException
      {
      }

      /**
       * This starts the thread that execute the cluster manager commands.
       */
      public void run()
      {
         Command command = null;
         for (;;)
         {
            try
            {
               command = (Command) m_commandBuffer.get();
               // A null command ends the loop.
               if (command != null)
               {
                  command.setStatus(command.execute());
               } else
               {
                  break;
               }
            } catch (InterruptedException intr)
            {
               Trace.out(16,"Thread got interrupted");
            } catch (Exception e)
            {
               Trace.out(e);
               Trace.out(16,
                     "Exception caught while trying to execute in thread");
            } finally
            {
               // Release happens in finally so the waiting caller wakes even when execute threw.
               if (command == null)
               {
                  break;
               } else if (m_blockingSemaphore == null)
               {
                  Trace.out(16,"Blocking semaphore null");
               } else
               {
                  m_blockingSemaphore.release();
               }
            }
         }
      }
   }
}
