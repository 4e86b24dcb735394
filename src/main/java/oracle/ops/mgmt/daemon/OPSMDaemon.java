package oracle.ops.mgmt.daemon;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.GetActiveNodes;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.has.HASException;
import oracle.ops.mgmt.monitor.MonitorFactory;
import oracle.ops.mgmt.nativesystem.DeterminePlatform;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.operation.Operation;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.rawdevice.OCR;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.rawdevice.OCRTree;
import oracle.ops.mgmt.security.DaemonSecurityManager;
import oracle.ops.mgmt.security.NullSecurityManager;
import oracle.ops.mgmt.security.SecurityHelper;
import oracle.ops.mgmt.synchronize.BinarySemaphore;
import oracle.ops.mgmt.trace.Trace;

/** 
 * The daemon class implementing the remote interface. It is the remote
 * object bound in the RMI registry on each cluster node and executes the
 * operations submitted by clients.
 * 
 * @see oracle.ops.mgmt.daemon.OPSMDaemonI
 */
class OPSMDaemon extends UnicastRemoteObject implements OPSMDaemonI
  {
    private static MessageBundle s_msgBundle = MessageBundle
        .getMessageBundle("Prkn");

    /**
     * the name of my node
     */
    public static String s_nodeName = null;

    /**
     * the port number to be used
     */
    public static int s_portNum = Integer.parseInt(PORT_NO);

    /**
     * the sleep interval of the coordinator checker thread
     */
    private static final int CHECKING_INTERVAL = 10000;

    private static final int CHECKER_TIMEOUT = 1000;

    /**
     * Number of times to retry binding
     */
    private static final int BIND_RETRY_ATTEMPTS = 10;

    private static final int MAX_GROUPNAME_LEN = 13;

    /**
     * the tracefile name
     */
    private static String s_traceFileName = null;

    /**
     * the group name for joining group serv
     */
    private static String s_groupName = GROUPNAME; //default value 

    /**
     * the group name of the 9i coordinator daemons
     */
    private static String s_9coordGroupName = COORDINATORGROUPNAME;

    private static String s_bindString = null;

    private static boolean s_tracingOn = false;

    private Version m_myVersion = Version.get92Version();

    private Hashtable m_executorThreadTable;

    private ClusterUtil m_clusterUtil;

    private MonitorFactory m_monitorFactory = null;

    private boolean m_stopDaemonSignal = false;

    private GetActiveNodes m_activeNodes = null;

    private Thread m_coordinatorChecker;

    private OCR m_ocr = null;

    private OCRTree m_ocrTree = null;

    /**
     * Creates the remote object. The constructor has to be public and may
     * throw a <code>RemoteException</code>, as required for a
     * <code>UnicastRemoteObject</code>.
     */
    public OPSMDaemon() throws RemoteException
      {
        // init class variables/data structures
        m_executorThreadTable = new Hashtable();

        // Initialize  ClusterUtil for the cluster communication

        try
          {
            m_clusterUtil = new ClusterUtil();
          }
        catch (ClusterUtilException e)
          {
            throw new RemoteException(e.getMessage());
          }

        try
          {
            m_activeNodes = GetActiveNodes.create();
          }
        catch (ClusterException e)
          {
            Trace.out(e.getMessage());
            throw new RemoteException(e.getMessage());
          }

        // record my node name
        try
          {
            s_nodeName = m_clusterUtil.getLocalNodeName();
          }
        catch (ClusterUtilException e)
          {
            throw new RemoteException(e.getMessage());
          }

        // Stop 9i daemons. 
        stop9iDaemons();

        // Initialize OCR
        try
          {

            m_ocr = OCR.init(OCR.OCRJ_PROCR_DEFAULT_MT_LEVEL);
            m_ocrTree = OCRTree.init(m_myVersion);
          }
        catch (OCRException e)
          {
            Trace.out("\n Could not initialize SRVMRecover..This "
                + " is a fatal error");
            System.exit(1);
          }
        Trace.out("\n node name obtained is " + s_nodeName);
      }

    private void acquire(BinarySemaphore semaphore)
      {
        try
          {
            semaphore.acquire();
          }
        catch (InterruptedException e)
          {
            Trace
                .out("\n Interrupted Exception caught in checker"
                    + " thread while trying to acquire semaphore");
          }

      }

    private void acquire(BinarySemaphore semaphore, long timeout)
      {
        try
          {
            semaphore.acquire(timeout);
          }
        catch (InterruptedException e)
          {
            Trace
                .out("\n Interrupted Exception caught in checker "
                    + " thread while trying to acquire semaphore");
          }
      }

    public void createMonitor()
      {

        Trace.out("Creating Monitors");
        m_monitorFactory = new MonitorFactory();

      }

    public OperationResult execute(Operation operation)
        throws RemoteException, InterruptedException
      {
        String operationName = operation.getClass().getName();

        Trace.out("Execute Called");

        Trace.out("Executing the operation " + operationName);

        OperationResult result = null;

        Trace.out("My Version is :" + m_myVersion.toString());

        Trace.out("Version of the Operation is"
            + operation.getVersion().toString());

        if (m_stopDaemonSignal == true)
          {
            result = new OperationResult(OperationResult.OPERATION_EXCEPTION);
            Trace.out("Daemon is stopping. Could not run the operation");
            throw new RemoteException("Daemon is stopping.  Cannot execute"
                + " the operation now");
          }

        try
          {
            result = operation.run();
          }
        catch (Exception e)
          {
            result = new OperationResult(OperationResult.OPERATION_EXCEPTION);
            result.setException(e);
            Trace.out("Could not run the operation");
            Trace.out(e);
            throw new RemoteException(
                "Exception occurred while " + " trying to execute operation", e);
          }

        return result;
      }

    /**
     * Returns the name of the local node.
     */
    public String getCoordinator() throws RemoteException
      {
        return s_nodeName;
      }

    // If srvm.daemon.groupname is set, use it; otherwise use the defaults.
    private static void getGSDEnv()
      {
        String groupname = new String(System.getProperty(
            "srvm.daemon.groupname", GROUPNAME));

        // groupname is too long
        if (groupname.length() >= MAX_GROUPNAME_LEN)
          {
            Trace.out(s_msgBundle.getMessage("1001", false));
            Trace
                .out("The groupname can have maximum of "
                    + "11 characters, currently it has " + groupname.length()
                    + " characters.");

            System.exit(1);
          }

        s_groupName = groupname;

      }

    public String getHostName() throws RemoteException
      {
        Trace.out("Received a getHostName request from client");

        String hostName = null;
        try
          {
            InetAddress address = InetAddress.getLocalHost();
            hostName = address.getHostName();
            Trace.out("Got hostname as " + hostName);
          }
        catch (Exception e)
          {
            Trace.out("Got exception " + e
                + " while trying to get local host name");
          }
        return hostName;
      }

    /**
     * Registers the daemon in the CSS group and creates the coordinator
     * checker thread, which is started later by startCoordinator().
     * @exception ClusterException if the registration fails
     */
    public void initializeWithCluster() throws ClusterException
      {
        // register in CSS group

        try
          {
            m_clusterUtil.regInGroup(s_groupName, s_portNum);
          }
        catch (ClusterUtilException e)
          {
            throw new ClusterException(e.getMessage());
          }

        // Setup the thread to monitor 
        // the coordinator's existence
        m_coordinatorChecker = new Thread(new CoordinatorChecker(),
            "coordinator checker thread");

        m_coordinatorChecker.setDaemon(true);
      }

    // check if any executor thread is alive
    private boolean isAnyRunningExecutorAlive()
      {
        // go thru the thread table and check if
        // any threads are alive
        Enumeration threads = m_executorThreadTable.elements();
        while (threads.hasMoreElements())
          {
            Thread currThread = (Thread) threads.nextElement();
            if (currThread.isAlive())
              {
                Trace.out("In isAlive: " + currThread.getName());
                return true;
              }
            else
              {
                Trace.out(currThread.getName() + " IS DEAD");
              }
          }
        return false;
      }

    /**
     * Entry point of the daemon. Sets up tracing and the security manager,
     * creates the remote object, binds it to a local RMI registry and
     * registers it with the cluster.
     * @param args Command line arguments; a single argument is taken as the
     * base path for the trace file and the security helper.
     */
    public static void main(String args[])
      {
        String path = null;
        boolean isObjectBound = false;
        OPSMDaemon daemon = null;
        if (args.length == 1)
          {
            Trace.out("Daemon: argument is " + args[0]);
            path = args[0];

          }

        getGSDEnv();
        setTracing(path);

        // Start the SecurityManager

        SecurityHelper helper = new SecurityHelper(path);
        // No security on NT. And no privileged access also
        if (DeterminePlatform.getOSGroup().equals("WINDOWS"))
          {
            Trace
                .out("Setting the security manager to "
                    + "Null Security manager");

            System.setSecurityManager(new NullSecurityManager());
          }
        else
          {
            Trace
                .out("Setting the security manager to Daemon "
                    + "Security manager");

            DaemonSecurityManager securityManager = new DaemonSecurityManager();
            securityManager.setSecurityHelper(helper);
            System.setSecurityManager(securityManager);
          }

        try
          {
            //create the remote object

            daemon = new OPSMDaemon();
          }
        catch (Exception e)
          {
            Trace.out(e);
            Trace
                .out("Exiting from main..no point "
                    + "trying to start the daemon");
            System.exit(1);
          }

        Trace.out("Trying to bind the object now ");

        // Attempt to bind to the RMI registry,
        // retrying on a different port if it fails

        if (daemon != null)
          {
            Trace.out(" Object is not null");
            for (int i = 0; i < BIND_RETRY_ATTEMPTS; i++)
              {
                Trace.out(" Attempt no " + i);
                s_portNum = Integer.parseInt(PORT_NO) + i;
                s_bindString = "//" + s_nodeName + ":" + s_portNum + "/"
                    + "OPSMDaemon";

                try
                  {

                    Trace.out("Binding: " + s_bindString);
                    Trace.out("Locating local registry server");

                    LocateRegistry.createRegistry(s_portNum);
                    Trace.out("\n  Created local registry ");
                    if (s_nodeName != null)
                      Naming.bind(s_bindString, daemon);

                    Trace.out("\n Bound to local registry ");
                    isObjectBound = true;
                  }
                catch (Exception e)
                  {
                    Trace.out(e);
                  }

                if (isObjectBound)
                  {

                    try
                      {
                        // register with the cluster
                        Trace.out("Calling initializeWithCluster");

                        daemon.initializeWithCluster();
                      }
                    catch (ClusterException e)
                      {

                        // failed to initialize
                        // with Cluster
                        try
                          {
                            Naming.unbind(s_bindString); 
                          }
                        catch (NotBoundException | RemoteException
                            | MalformedURLException ignore)
                          {
                            Trace.out("could not unbind the object");
                          }

                        System.exit(1);
                      }

                    // tell the starting script that the daemon is ready
                    Trace.traceToStdOut(DAEMON_READY_STRING);

                    Trace.traceToStdOut(System.getProperty("line.separator"));

                    // start the coordinator
                    daemon.startCoordinator();
                    daemon.createMonitor();
                    daemon.startMonitor("NodeMonitor");
                    Trace.out("Ready to receive client requests");
                    break;
                  }
              }
            if (!isObjectBound)
              {
                Trace.out("Could not bind the object, exiting");
                System.exit(1);
              }
          }
        else
            System.exit(1);
      }

    private void release(BinarySemaphore semaphore)
      {
        semaphore.release();
      }

    private static void setTracing(String path)
      {
        s_tracingOn = Boolean.getBoolean("TRACING.ENABLED");

        int traceLevel = Integer.parseInt(System.getProperty("TRACING.LEVEL",
            "16"), 10);

        String tmpNodeName = null;
        try
          {
            tmpNodeName = java.net.InetAddress.getLocalHost().getHostName();
          }
        catch (UnknownHostException uk)
          {
            // leave the node name unset
          }

        Trace.out("got node name from the network: " + tmpNodeName);

        s_traceFileName = new String(System.getProperty(
            "srvm.daemon.tracefile", path + File.separator + TRACE_FILE_LOC
                + File.separator + TRACE_FILE + "_" + tmpNodeName + ".log"));

        String packageName = System.getProperty("TRACING.PACKAGE");
        Trace.out("tracing is " + s_tracingOn + "; at level " + traceLevel);

        Trace.enableDebugTracing();

        if (s_tracingOn == true)
          {
            Trace.out("trace file is " + s_traceFileName);
            boolean status = Trace.configure(true, true, false, true,
                s_traceFileName, true);

            // fall back to a trace file in /tmp
            if (status == false)
              {
                String backupFName = File.separator + "tmp" + File.separator
                    + TRACE_FILE;

                Trace.out("fallback trace file is " + backupFName);
                Trace.configure(true, true, false, true, backupFName, true);
              }
          }

        Trace.traceEnabled(s_tracingOn);
        Trace.setTraceLevel(traceLevel);

        boolean searchCallStack = false;
        if (packageName != null)
          {
            System.out.println("Package name is not null");
            searchCallStack = true;
          }

        Trace.setPackageTracing(packageName, searchCallStack);
      }

    /**
     * Starts the coordinator checker thread created by
     * initializeWithCluster().
     */
    public void startCoordinator()
      {
        m_coordinatorChecker.start();
      }

    /**
     * Starts the named monitor through the monitor factory.
     */
    public void startMonitor(String monitorName)
      {

        if (monitorName == null)
            Trace.out("The monitorName is Null");

        m_monitorFactory.startMonitor(monitorName);

      }

    private void stop9iDaemons()
      {
        Trace.out("Detecting and stopping 9i daemons");
        try
          {
            String[] nineiDaemons = m_clusterUtil
                .get9iDaemons(s_9coordGroupName);

            if ((nineiDaemons) != null)
              {
                //Send stop requests to all these daemons

                for (int i = 0; i < nineiDaemons.length; i++)
                  {
                    Trace.out("FOUND LIVE 9i DAEMON" + nineiDaemons[i]);
                    OPSMDaemonI gsdDaemon = m_activeNodes
                        .getReference(nineiDaemons[i]);

                    Trace.out("OPSMDaemonStopper: handle to 9i daemon"
                        + nineiDaemons[i]);

                    try
                      {
                        if (gsdDaemon != null)
                          {
                            Trace
                                .out("OPSMDaemonStopper: going to send "
                                    + "stop signal  to daemon");

                            gsdDaemon.stopDaemon();

                            m_activeNodes.removeReference(nineiDaemons[i]);

                            Trace.out("OPSMDaemonStopper: Stopped OPSM daemon");
                          }
                      }
                    catch (Exception e)
                      {
                        //Expected exception, so ignore
                      }
                  }
              }

          }
        catch (Exception excep)
          {
            Trace.out(excep);
            System.exit(1);
          }
      }

    public void stopDaemon() throws RemoteException
      {
        //Flag to indicate that stop is signalled, and no further 
        // operations should be performed.
        m_stopDaemonSignal = true;
        Trace.out("Killing self");
        System.exit(1);
      }

    private class CoordinatorChecker implements Runnable
      {

        CoordinatorChecker()
          {
          }

        public void run()
          {
            try
              {
                m_clusterUtil.pollCSSGroup(s_groupName);
              }
            catch (ClusterUtilException e)
              {
                // the daemon cannot go on without its CSS group
                Trace.out(e);
                System.exit(1);
              }

            while (true)
              {
                stop9iDaemons();

                try
                  {
                    Thread.currentThread().sleep(CHECKING_INTERVAL);
                  }
                catch (InterruptedException ie)
                  {
                    Trace.out("Caught Interrupted Exception while sleeping");
                  }

                try
                  {
                    m_clusterUtil.pollCSSGroup(s_groupName);
                  }
                catch (ClusterUtilException e)
                  {
                    // the daemon cannot go on without its CSS group
                    Trace.out(e);
                    System.exit(1);
                  }

              }
          }

      }

  }
