/*
 * Runs file, directory, service, listener, daemon and command operations on cluster nodes through
 * one shared instance and a small pool of daemon worker threads. A client thread calls init once,
 * which registers a ClientResource for it in s_clientThreadTable. Each operation then wraps its
 * work in Command objects, puts them on the shared m_commandBuffer, and usually waits in block,
 * acquiring the thread's semaphore once per command. Workers run each command, put it back into
 * its owner's result buffer, notify the owner's listeners and release the owner's semaphore; the
 * operation then reads and clears that buffer and throws ClusterException when checkCommandStatus
 * reports a failure. The Prepare methods leave their results in the buffer so that doSecondPhase
 * can requeue the same commands in a commit or rollback mode.
 */
package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.CommandFactory;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.command.PrepareCommand;
import oracle.ops.mgmt.command.StatusLogger;
import oracle.ops.mgmt.command.Transactional;
import oracle.ops.mgmt.command.daemon.StartOPSMDaemonCommand;
import oracle.ops.mgmt.command.file.CopyCommand;
import oracle.ops.mgmt.command.file.DirCreateCommand;
import oracle.ops.mgmt.command.file.DirRemoveCommand;
import oracle.ops.mgmt.command.file.LinkCommand;
import oracle.ops.mgmt.command.file.MoveCommand;
import oracle.ops.mgmt.command.file.RemoveCommand;
import oracle.ops.mgmt.command.listener.StartListenerCommand;
import oracle.ops.mgmt.command.service.CreateServiceCommand;
import oracle.ops.mgmt.command.service.DeleteServiceCommand;
import oracle.ops.mgmt.command.service.StartServiceCommand;
import oracle.ops.mgmt.command.service.StopServiceCommand;
import oracle.ops.mgmt.command.util.RunCtlCommand;
import oracle.ops.mgmt.nativesystem.DeterminePlatform;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.synchronize.Semaphore;
import oracle.ops.mgmt.synchronize.SyncBuffer;
import oracle.ops.mgmt.trace.Trace;

/**
 * Operations that queue commands look up the calling thread's entry in s_clientThreadTable, so
 * they need an earlier init on that thread. Methods synchronized on the instance wait inside the
 * monitor, so while one client waits for its commands no other client can enter them. The
 * *ServiceOnNodes methods are not synchronized and wait outside the monitor, though each
 * single-node put inside them is synchronized. Table reads and writes take the ClusterConfig class
 * monitor, which the workers also take when returning results.
 */
class ClusterConfig implements Transactional, ClusterService, Constants {
   /**
    * Group holding the worker threads started by the constructor.
    */
   private ThreadGroup m_clusterThreadGroup;
   /**
    * Single shared instance, created by the first init call and not replaced afterwards.
    */
   private static ClusterConfig s_instance = null;
   /**
    * Count of distinct threads registered by init; it is only ever incremented, in init.
    */
   private static int s_refCount = 0;
   /**
    * Shared queue from which every worker takes commands and into which all operations of all
    * clients put them. Its capacity argument is the worker count, and both put and get throw
    * InterruptedException, so either may wait.
    */
   private SyncBuffer m_commandBuffer;
   private static final int MAX_CLIENT = 10;
   private static final int DEFAULT_SIZE = 4;
   private static final String s_hostNode = "localnode";
   /**
    * Lock held while block finds the calling thread's semaphore and waits on it, and while
    * waitToCleanUp finds the semaphore.
    */
   private static Object s_blockLock = new Object();
   /**
    * Maps each registered client Thread to its ClientResource, which holds its semaphore, result
    * buffer, listener chain and transaction summary. Workers find a command's owner through
    * getOwnerThread(). The table is created by the constructor, so nothing may read it before the
    * first init.
    */
   private static Hashtable s_clientThreadTable;
   /**
    * Bundle "Prkc" supplying the ClusterException texts by numeric key, such as 1003 and 1004.
    */
   private static MessageBundle s_msgBundle = MessageBundle.getMessageBundle("Prkc");
   private int m_threadCount = 0;
   /**
    * Active-node list, set only by createGetActiveNodes, which the *Cluster methods call. While it
    * is null, node names are passed on as given and only the literal "localnode" counts as the
    * local host.
    */
   private GetActiveNodes m_activeNodes = null;
   /**
    * Stays -1 until createGetActiveNodes copies the node count from the list; getNodeNumber reads
    * the list directly rather than this field.
    */
   private int m_nodeNumber = -1;

   public void Execute() {
   }

   /**
    * Adds listener to the calling thread's listener chain through RemoteResponseEventMulticaster.
    * Workers then call partialDataReceived on that chain once for each finished command this
    * thread owns. The table lookup runs under the class monitor because workers read the same
    * entry.
    */
   protected synchronized void addRemoteResponseListener(RemoteResponseListener listener) {
      Trace.out("Adding Rmi Event Listner");
      ClientResource resource = null;
      synchronized (ClusterConfig.class) {
         resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
      }

      resource.setListener(RemoteResponseEventMulticaster.add(resource.getListener(), listener));
   }

   // Waits on the calling client's semaphore until the given number of commands have completed.
   private static void block(int commandCount) throws InterruptedException {
      Trace.out("block called by thread " + Thread.currentThread().getName() + " commandNum " + commandCount);
      // The semaphore is looked up, and every acquire is done, while s_blockLock is held. A second
      // client thread calling block therefore waits for the lock until the first has collected all
      // its releases. The calling thread must have been registered by init.
      synchronized (s_blockLock) {
         Semaphore semaphore = ((ClientResource)s_clientThreadTable.get(Thread.currentThread())).getSemaphore();
         if (semaphore == null) {
            Trace.out("Problem acquiring Blocking Semaphore in main thread");
         } else {
            // Each acquire consumes one release that a worker or countAsDone gives for a command
            // of this thread. commandCount must equal the commands queued and not yet waited for.
            // One too many leaves the thread waiting for a release that never comes; one too few
            // leaves a spare release that lets the next block return early.
            for (int i = 0; i < commandCount; ++i) {
               semaphore.acquire();
            }
         }
      }
   }

   // A command that needs no running counts as done at once: one release of the client's semaphore,
   // as a worker gives for each command it finishes, for block or a batch's Execute to collect.
   private static void countAsDone() {
      ((ClientResource)s_clientThreadTable.get(Thread.currentThread())).getSemaphore().release();
   }

   // Whether a copy goes onto itself: to the local node, named "localnode" or, once the active-node
   // list is read, by its name, with the path unchanged.
   private boolean isCopyOntoItself(String node, String sourceFile, String destFile) {
      // Both tests must hold: the paths are identical and the node is the local host. For example,
      // node "localnode" with "/a/f" to "/a/f" gives true, while "/a/f" to "/a/g" gives false, as
      // does any remote node.
      return sourceFile.compareTo(destFile) == 0 && (node.compareTo("localnode") == 0
         || (this.m_activeNodes != null && this.m_activeNodes.getNodeName().compareTo(node) == 0));
   }

   /**
    * Builds the shared state once, from init: the empty client table, a command queue sized to the
    * worker count, and getNumberOfThreads() workers, each running an ExecuteCommand with its
    * index. m_activeNodes is still null here, so the traced node number is -1.
    */
   private ClusterConfig() throws ClusterException {
      s_clientThreadTable = new Hashtable();
      Trace.out("ClusterConfig:Number of nodes = " + this.m_nodeNumber);
      int threadCount = this.getNumberOfThreads();
      this.m_commandBuffer = new SyncBuffer(threadCount);
      this.m_clusterThreadGroup = new ThreadGroup("Cluster Thread Group");
      Thread[] workers = new Thread[threadCount];

      int i;
      for(i = 0; i < threadCount; ++i) {
         // Daemon workers do not keep the JVM alive once the client threads end; between commands
         // they wait on the shared queue.
         workers[i] = new Thread(this.m_clusterThreadGroup, new ClusterConfig.ExecuteCommand(i), "Worker " + i);
         workers[i].setDaemon(true);
      }

      // All workers are created before any is started, so a failure while creating one starts none
      // of them.
      for(i = 0; i < threadCount; ++i) {
         workers[i].start();
      }

      Trace.out("Started the worker threads ");
   }

   /**
    * Joins message and each detail with the platform line separator, first trimming a trailing
    * ":failed" or ":successful" from each detail. For message "M" and details {"n1:failed", "n2"}
    * the result is "M", "n1" and "n2" on three lines; null details give "M" alone.
    */
   private String compositeMsg(String message, String[] details) {
      StringBuffer buffer = new StringBuffer();
      buffer.append(message);
      if (details != null) {
         for(int i = 0; i < details.length; ++i) {
            buffer.append(System.getProperty("line.separator") + this.trimSuccFail(details[i]));
         }
      }

      return buffer.toString();
   }

   /**
    * Mirrors a local directory tree onto nodes at the same paths, depth first. Each subdirectory
    * gets a create command on every node before its contents are queued, and each file goes
    * through copyFileToNodes with its own path as destination. Returns false without queuing
    * anything when dir is not a local directory; failures on nodes surface as ClusterException
    * from the called methods. The recursive calls re-enter the instance monitor, which Java allows
    * for the same thread.
    */
   protected synchronized boolean copyDirContentsToNodes(String[] nodes, String dir, boolean wait) throws ClusterException {
      int nodeCount = nodes.length;

      int i;
      for(i = 0; i < nodeCount; ++i) {
         Trace.out("Node Name: " + nodes[i]);
      }

      File dirFile = new File(dir);
      if (!dirFile.isDirectory()) {
         return false;
      } else {
         String[] entries = dirFile.list();

         // Entries are rebuilt as dir + separator + name so that the recursion and the remote
         // paths both use full paths; for "/d" with entry "x" the path becomes "/d/x".
         for(i = 0; i < entries.length; ++i) {
            entries[i] = dir + File.separatorChar + entries[i];
            File entry = new File(entries[i]);
            if (entry.isDirectory()) {
               this.createDirInNodes(nodes, entries[i], wait);
               this.copyDirContentsToNodes(nodes, entries[i], wait);
            } else {
               this.copyFileToNodes(entries[i], nodes, wait);
            }
         }

         return true;
      }
   }

   /**
    * Queues one copy without waiting and reports whether the put went through; false means it was
    * interrupted and nothing was queued. Node names equal to the local node's name become
    * "localnode", the name the rest of this class uses for the local host.
    */
   private synchronized boolean copyFileBetweenNodes(String sourceNode, String sourceFile, String destNode, String destFile, int mode) {
      boolean queued = false;
      String source = sourceNode;
      String dest = destNode;
      Trace.out("Checking: Copying files between nodes: " + sourceNode + ":" + sourceFile + " " + destNode + ":" + destFile);
      if (this.m_activeNodes != null) {
         if (sourceNode.compareTo(this.m_activeNodes.getNodeName()) == 0) {
            source = "localnode";
         }

         if (destNode.compareTo(this.m_activeNodes.getNodeName()) == 0) {
            dest = "localnode";
         }
      }

      Trace.out("Checking 2: Copying files between nodes: " + source + ":" + sourceFile + " " + dest + ":" + destFile);
      // The factory wraps the CopyCommand in the given mode. Callers here pass 0 for plain
      // operations and 1 from copyFileToNodesPrepare, whose results doSecondPhase later casts to
      // PrepareCommand.
      Command command = (new CommandFactory()).CreateCommand(new CopyCommand(source, sourceFile, dest, destFile), mode);

      try {
         this.m_commandBuffer.put(command);
         queued = true;
      } catch (InterruptedException e) {
      }

      return queued;
   }

   /**
    * Copies one file between two nodes: it maps the local node's name to "localnode", queues a
    * plain CopyCommand, waits for it when asked, then takes and clears the thread's result buffer.
    * Returns true when checkCommandStatus holds; otherwise it throws message 1004 carrying all
    * commands from the buffer, so callers can see what ran. An interrupted put or wait throws
    * message 1003.
    */
   protected synchronized boolean copyFileBetweenNodes(String sourceNode, String sourceFile, String destNode, String destFile, boolean wait) throws ClusterException {
      int commandCount = 0;
      String source = sourceNode;
      String dest = destNode;
      if (this.m_activeNodes != null) {
         if (sourceNode.compareTo(this.m_activeNodes.getNodeName()) == 0) {
            source = "localnode";
         }

         if (destNode.compareTo(this.m_activeNodes.getNodeName()) == 0) {
            dest = "localnode";
         }
      }

      Trace.out("Copying files between nodes: " + source + ":" + sourceFile + " " + dest + ":" + destFile);
      CopyCommand command = new CopyCommand(source, sourceFile, dest, destFile);

      try {
         this.m_commandBuffer.put(command);
         ++commandCount;
      } catch (InterruptedException e) {
         throw new ClusterException(s_msgBundle.getMessage("1003", true));
      }

      // Without wait the buffer is read at once and holds only the results already returned. The
      // release for a command still running comes later and stays on the semaphore for the
      // thread's next wait.
      if (wait) {
         try {
            block(commandCount);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      // The buffer is taken and cleared under the class monitor, the same monitor that
      // returnCommandToClient holds while adding results.
      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1004", true), buffer.getAllCommands());
      }
   }

   /**
    * Refreshes the active-node list, then copies sourceFile from the local host to destFile on
    * every node in its internal list. Entries that are the local node with an unchanged path are
    * skipped inside copyFileToNodes. It returns true or throws ClusterException, never false.
    */
   protected synchronized boolean copyFileCluster(String sourceFile, String destFile, boolean wait) throws ClusterException {
      this.createGetActiveNodes();
      if (this.m_activeNodes == null) {
         throw new ClusterException(s_msgBundle.getMessage("1000", true));
      } else {
         String[] nodes = this.m_activeNodes.getInternalNodeList();

         for(int i = 0; i < nodes.length; ++i) {
            Trace.out("Node Name: " + nodes[i]);
         }

         return this.copyFileToNodes(sourceFile, nodes, destFile, wait);
      }
   }

   /**
    * Same-path form. The result of the copy is discarded because that call returns true or throws.
    */
   protected synchronized boolean copyFileCluster(String file, boolean wait) throws ClusterException {
      Trace.out("Inside copyFileCluster");
      this.copyFileCluster(file, file, wait);
      return true;
   }

   /**
    * Copies a file from node to the local host. The copy is skipped when the source is already
    * localnode and both paths are the same; it then counts as done at once.
    */
   protected synchronized boolean copyFileFromNode(String node, String sourceFile, String destFile, boolean wait) throws ClusterException {
      if (node.compareTo("localnode") != 0 || sourceFile.compareTo(destFile) != 0) {
         if (!this.copyFileBetweenNodes(node, sourceFile, "localnode", destFile, 0)) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      } else {
         countAsDone();
      }

      // block(1) matches either the single copy queued or the single release from countAsDone, so
      // both branches leave the semaphore balanced. A failure read from the buffer throws message
      // 1004 with its commands.
      if (wait) {
         try {
            block(1);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1004", true), buffer.getAllCommands());
      }
   }

   protected synchronized boolean copyFileToNode(String sourceFile, String node, String destFile, boolean wait) throws ClusterException {
      // Single-node form of copyFileToNodes; it returns true or throws.
      return this.copyFileToNodes(sourceFile, new String[]{node}, destFile, wait);
   }

   /**
    * commandCount counts the copies queued and those skipped, which count as done at once, so block
    * (or a batch's Execute) waits for exactly those.
    */
   protected synchronized boolean copyFileToNodes(String sourceFile, String[] nodes, String destFile, boolean wait) throws ClusterException {
      int commandCount = 0;
      Trace.out("Number of nodes :" + nodes.length);

      for(int i = 0; i < nodes.length; ++i) {
         Trace.out(i + "th CopyFileToNodes " + "localnode" + ":" + sourceFile + " to " + nodes[i] + ":" + destFile);
         // Without the active-node list the local node is known only as "localnode", so every
         // other listed node gets a copy.
         if (this.m_activeNodes == null && !isCopyOntoItself(nodes[i], sourceFile, destFile)) {
            ++commandCount;
            if (!this.copyFileBetweenNodes("localnode", sourceFile, nodes[i], destFile, 0)) {
               throw new ClusterException(s_msgBundle.getMessage("1003", true));
            }
         } else {
            // Nothing to copy when the target is the local node, by either name, and the path is
            // unchanged.
            if (isCopyOntoItself(nodes[i], sourceFile, destFile)) {
               ++commandCount;
               countAsDone();
               continue;
            }

            ++commandCount;
            if (!this.copyFileBetweenNodes("localnode", sourceFile, nodes[i], destFile, 0)) {
               throw new ClusterException(s_msgBundle.getMessage("1003", true));
            }
         }
      }

      // Worked count: for nodes {"localnode", "n2"} with the same source and destination path,
      // "localnode" is skipped and released by countAsDone while "n2" is queued. commandCount is
      // then 2, and block(2) takes one release from each.
      if (wait) {
         try {
            block(commandCount);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         Trace.out("clusterConfig.copyFileToNodes: throwing ClusterException with mesg `" + s_msgBundle.getMessage("1004", true) + "'");
         throw new ClusterException(s_msgBundle.getMessage("1004", true), buffer.getAllCommands());
      }
   }

   protected synchronized boolean copyFileToNodes(String file, String[] nodes, boolean wait) throws ClusterException {
      // Copies file to the same path on each node.
      return this.copyFileToNodes(file, nodes, file, wait);
   }

   /**
    * First phase of a copy. It queues each needed copy in mode 1, always waits for all of them,
    * and leaves the results uncleared in the thread's buffer so that doSecondPhase can commit or
    * roll them back. Unlike copyFileToNodes, skipped local copies are neither counted nor
    * released, so commandCount covers only the queued copies. Problems give false rather than a
    * ClusterException: an interrupted wait, or a prepared command whose status fails.
    */
   protected synchronized boolean copyFileToNodesPrepare(String sourceFile, String[] nodes, String destFile) {
      Trace.out("Inside copyFileToNodesPrepare source =" + sourceFile + " dest= " + destFile);
      int commandCount = 0;
      boolean interrupted = false;

      for(int i = 0; i < nodes.length; ++i) {
         if (this.m_activeNodes == null && !isCopyOntoItself(nodes[i], sourceFile, destFile)) {
            ++commandCount;
            // An interrupted put queues nothing, so the same copy is put again until it goes in.
            // The interrupt is only remembered here and raised again in the finally after the
            // wait, whether that wait completed or was itself interrupted.
            while (!this.copyFileBetweenNodes("localnode", sourceFile, nodes[i], destFile, 1)) {
               interrupted = true;
            }
         } else {
            if (isCopyOntoItself(nodes[i], sourceFile, destFile)) {
               continue;
            }

            ++commandCount;
            while (!this.copyFileBetweenNodes("localnode", sourceFile, nodes[i], destFile, 1)) {
               interrupted = true;
            }
         }
      }

      try {
         block(commandCount);
      } catch (InterruptedException e) {
         return false;
      } finally {
         if (interrupted) {
            Thread.currentThread().interrupt();
         }
      }

      Trace.out("Waking up after blockCopyFileToNodesPrepare " + Thread.currentThread().getName());
      // The buffer is read without clearing, because these prepared commands are what
      // doSecondPhase later takes from it.
      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         buffer = ((ClientResource)s_clientThreadTable.get(Thread.currentThread())).getBuffer();
      }

      return buffer != null && buffer.checkCommandStatus();
   }

   /**
    * Runs on the calling thread through the native system layer instead of the worker queue, so no
    * semaphore or result buffer is involved. A null node throws with key 1045 and a null list file
    * with key 1046; the boolean comes straight from the native call.
    */
   protected boolean copyListedFilesToNode(String node, String listFile) throws RemoteShellException, CopyListedFilesException {
      if (node == null) {
         throw new CopyListedFilesException("1045");
      } else if (listFile == null) {
         throw new CopyListedFilesException("1046");
      } else {
         return (new SystemFactory()).CreateSystem().copyListedFilesToNode(node, listFile);
      }
   }

   /**
    * Refreshes the active-node list and creates dir on every node in it. It returns true or a
    * ClusterException from createDirInNodes, never false.
    */
   protected synchronized boolean createDirCluster(String dir, boolean wait) throws ClusterException {
      this.createGetActiveNodes();
      if (this.m_activeNodes == null) {
         throw new ClusterException(s_msgBundle.getMessage("1000", true));
      } else {
         String[] nodes = this.m_activeNodes.getInternalNodeList();

         for(int i = 0; i < nodes.length; ++i) {
            Trace.out("Node Name: " + nodes[i]);
         }

         this.createDirInNodes(nodes, dir, wait);
         return true;
      }
   }

   /**
    * Queues one DirCreateCommand without waiting, for createDirInNodes to wait on; false means the
    * put was interrupted.
    */
   private synchronized boolean createDirInNode(String node, String dir) {
      Trace.out("Creating dir in nodes: " + node + " " + dir);
      DirCreateCommand command = new DirCreateCommand(node, dir, false);

      try {
         this.m_commandBuffer.put(command);
         return true;
      } catch (InterruptedException e) {
         return false;
      }
   }

   /**
    * Creates one directory and, with wait, waits for it; a failure throws message 1007 with the
    * buffer's commands. isDirWritable calls this with wait set and takes a true result as proof of
    * write access.
    */
   protected synchronized boolean createDirInNode(String node, String dir, boolean wait) throws ClusterException {
      Trace.out("Creating dir in nodes: " + node + " " + dir);
      int commandCount = 0;
      DirCreateCommand command = new DirCreateCommand(node, dir, false);

      try {
         this.m_commandBuffer.put(command);
         ++commandCount;
      } catch (InterruptedException e) {
         throw new ClusterException(s_msgBundle.getMessage("1003", true));
      }

      if (wait) {
         try {
            block(commandCount);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1007", true), buffer.getAllCommands());
      }
   }

   /**
    * Queues one create per node, then waits for one release per node with block(nodes.length).
    * copyDirContentsToNodes calls this for each subdirectory of the tree it copies.
    */
   protected synchronized boolean createDirInNodes(String[] nodes, String dir, boolean wait) throws ClusterException {
      for(int i = 0; i < nodes.length; ++i) {
         this.createDirInNode(nodes[i], dir);
      }

      if (wait) {
         try {
            block(nodes.length);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1007", true), buffer.getAllCommands());
      }
   }

   /**
    * Reads a fresh active-node list on every *Cluster call and copies its node count. After this,
    * names equal to the local node's name map to "localnode" in later copies and in runCmd.
    */
   private void createGetActiveNodes() throws ClusterException {
      this.m_activeNodes = GetActiveNodes.create();
      this.m_nodeNumber = this.m_activeNodes.getNodeNumber();
   }

   /**
    * Same pattern as copyListedFilesToNode: it runs synchronously through the native layer, with
    * key 1045 for a null node and 1047 for a null list file.
    */
   protected boolean createListedDirsOnNode(String node, String listFile) throws RemoteShellException, CreateListedDirsException {
      if (node == null) {
         throw new CreateListedDirsException("1045");
      } else if (listFile == null) {
         throw new CreateListedDirsException("1047");
      } else {
         return (new SystemFactory()).CreateSystem().createListedDirsOnNode(node, listFile);
      }
   }

   public boolean createServiceCluster(String serviceName, String executable, int startType) throws ClusterException {
      // Public form that always waits.
      return this.createServiceCluster(serviceName, executable, startType, true);
   }

   /**
    * Refreshes the node list and creates the service on every node in it.
    */
   protected boolean createServiceCluster(String serviceName, String executable, int startType, boolean wait) throws ClusterException {
      this.createGetActiveNodes();
      if (this.m_activeNodes == null) {
         throw new ClusterException(s_msgBundle.getMessage("1000", true));
      } else {
         return this.createServiceOnNodes(serviceName, executable, this.m_activeNodes.getInternalNodeList(), startType, wait);
      }
   }

   /**
    * Unlike the other single-node helpers, this one throws message 1003 on an interrupted put
    * instead of returning false, so true is the only value it returns.
    */
   private synchronized boolean createServiceOnNode(String serviceName, String executable, int startType, String node, int mode) throws ClusterException {
      boolean queued = false;
      Trace.out("Creating service on node");
      Command command = (new CommandFactory()).CreateCommand(new CreateServiceCommand(serviceName, executable, startType, node), mode);

      try {
         this.m_commandBuffer.put(command);
         queued = true;
      } catch (InterruptedException e) {
         throw new ClusterException(s_msgBundle.getMessage("1003", true));
      }

      return queued;
   }

   public boolean createServiceOnNodes(String serviceName, String executable, int startType, String[] nodes) throws ClusterException {
      // Public form that always waits. Here startType comes before nodes, while the protected
      // overload takes it after nodes.
      return this.createServiceOnNodes(serviceName, executable, nodes, startType, true);
   }

   /**
    * Each node gets one queued command, so commandCount ends equal to nodes.length. Failures found
    * after the wait throw message 1012 with the buffer's commands.
    */
   protected boolean createServiceOnNodes(String serviceName, String executable, String[] nodes, int startType, boolean wait) throws ClusterException {
      int commandCount = 0;
      Trace.out("In createServiceOnNodes: Number of nodes :" + nodes.length);

      for(int i = 0; i < nodes.length; ++i) {
         ++commandCount;
         this.createServiceOnNode(serviceName, executable, startType, nodes[i], 0);
      }

      if (wait) {
         try {
            block(commandCount);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1012", true), buffer.getAllCommands());
      }
   }

   /**
    * Stores summary on the calling thread's resource, where getTransactionSummary reads it.
    * doSecondPhase writes one line here for each prepared command's status log.
    */
   protected static synchronized void createTransactionSummary(String summary) {
      ClientResource resource = null;
      synchronized (ClusterConfig.class) {
         resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
      }

      resource.setTransactionSummary(summary);
   }

   public boolean deleteServiceCluster(String serviceName) throws ClusterException {
      // Public form that always waits.
      return this.deleteServiceCluster(serviceName, true);
   }

   /**
    * Refreshes the node list and deletes the service on every node in it.
    */
   protected boolean deleteServiceCluster(String serviceName, boolean wait) throws ClusterException {
      this.createGetActiveNodes();
      if (this.m_activeNodes == null) {
         throw new ClusterException(s_msgBundle.getMessage("1000", true));
      } else {
         return this.deleteServiceOnNodes(serviceName, this.m_activeNodes.getInternalNodeList(), wait);
      }
   }

   /**
    * Queues one delete without waiting. False means the put was interrupted, which
    * deleteServiceOnNodes turns into message 1003.
    */
   private synchronized boolean deleteServiceOnNode(String serviceName, String node, int mode) {
      Trace.out("Deleting service on node " + node);
      Command command = (new CommandFactory()).CreateCommand(new DeleteServiceCommand(serviceName, node), mode);

      try {
         this.m_commandBuffer.put(command);
      } catch (InterruptedException e) {
         return false;
      }

      return true;
   }

   public boolean deleteServiceOnNodes(String serviceName, String[] nodes) throws ClusterException {
      return this.deleteServiceOnNodes(serviceName, nodes, true);
   }

   /**
    * Throws message 1003 at the first interrupted put, leaving earlier deletes queued and not
    * waited for. Failures found after the wait throw 1011 with the buffer's commands.
    */
   protected boolean deleteServiceOnNodes(String serviceName, String[] nodes, boolean wait) throws ClusterException {
      int commandCount = 0;
      Trace.out("In deleteServiceOnNode: Number of nodes :" + nodes.length);

      for(int i = 0; i < nodes.length; ++i) {
         ++commandCount;
         if (!this.deleteServiceOnNode(serviceName, nodes[i], 0)) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      if (wait) {
         try {
            block(commandCount);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1011", true), buffer.getAllCommands());
      }
   }

   /**
    * Calls cleanUp on the calling thread's resource and puts the same object back under the same
    * key. The thread therefore stays registered, and a later init on it reuses this resource
    * rather than creating a new one.
    */
   protected void destroy() {
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         resource.cleanUp();
         s_clientThreadTable.put(Thread.currentThread(), resource);
         s_clientThreadTable.elements();
      }
   }

   /**
    * Second phase after a *Prepare call on the same thread. It takes the prepared commands from
    * the result buffer, rewraps each one's inner command in mode 2 or 3 and queues it, waits for
    * all of them, and records a summary built from the prepared commands' logs. Returns true only
    * when the wait completed and checkCommandStatus holds on the second-phase results. The
    * interrupt status is restored at the end, after both the puts and the wait.
    */
   protected synchronized boolean doSecondPhase() {
      int commandCount = 0;
      Command[] commands = null;
      boolean status = false;
      StringBuffer summary = null;
      boolean interrupted = false;
      ClientResource resource = null;
      synchronized (ClusterConfig.class) {
         resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
      }

      CommandBuffer buffer = resource.getBuffer();
      // Commit when every prepared command succeeded, otherwise roll back.
      int mode;
      if (buffer.checkCommandStatus()) {
         mode = 2;
      } else {
         mode = 3;
      }

      try {
         // If the commands cannot be read, commands stays null and nothing is queued, cleared or
         // summarized; the result is then false.
         commands = buffer.getAllCommands();
      } catch (Exception e) {
         Trace.out("Problem in canCommit of doSecondPhase");
      }

      if (commands != null) {
         Trace.out("Successfully read in doSecondPhase " + commands.length);
         // Cleared before requeueing, so that the second-phase results returned by the workers are
         // not mixed with the prepared ones still held in commands.
         resource.clearCommandBuffer();
         Trace.out("In doSecondPhase, ThreadName = " + Thread.currentThread().getName() + " commandCount" + commands.length);

         // Every non-null entry must be a PrepareCommand; anything else throws ClassCastException,
         // which this loop does not catch. On an interrupted put with i = 2, --i makes it 1 and
         // the loop's ++i brings it back to 2, so the same command is put again.
         for(int i = 0; i < commands.length; ++i) {
            try {
               if (commands[i] != null) {
                  PrepareCommand prepared = (PrepareCommand)commands[i];
                  Command inner = prepared.getCommand();
                  Command next = (new CommandFactory()).CreateCommand(inner, mode);
                  this.m_commandBuffer.put(next);
                  ++commandCount;
               }
            } catch (InterruptedException e) {
               // Put again: a prepared command needs its commit or abort.
               interrupted = true;
               --i;
            }
         }

         Trace.out("Blocking in doSecondPhase commandCount= " + commandCount + " threadname = " + Thread.currentThread().getName());

         boolean waited = false;
         try {
            block(commandCount);
            waited = true;
         } catch (InterruptedException e) {
            interrupted = true;
         } finally {
            // cleanUp runs even when the wait is interrupted, before the result buffer is read
            // below.
            resource.cleanUp();
         }

         CommandBuffer resultBuffer = resource.getBuffer();
         resource.clearCommandBuffer();
         Trace.out("Waking up after block in doSecondPhase, threadname=  " + Thread.currentThread().getName());
         // A wait that was interrupted gives false, even when the commands that did return
         // succeeded.
         status = waited && resultBuffer.checkCommandStatus();
         summary = new StringBuffer();

         // The summary comes from the prepared commands' status loggers, one line each, in the
         // order they were read from the buffer.
         for(int i = 0; i < commands.length; ++i) {
            StatusLogger logger = commands[i].getStatusLogger();
            summary.append(logger.getLog() + "\n");
         }

         createTransactionSummary(summary.toString());
         resource.clearCommandBuffer();
         if (interrupted) {
            Thread.currentThread().interrupt();
         }
      }

      return status;
   }

   /**
    * Checks a file by copying it from node into a local temporary file with wait set. A completed
    * copy means the file exists; a ClusterException from the copy is only traced and gives false.
    * On OpenVMS it returns true without checking. Failing to create the temporary file throws
    * message 1027, and the temporary file is deleted whether or not the copy worked.
    */
   protected synchronized boolean fileExists(String node, String path) throws ClusterException {
      boolean exists = false;
      Object[] msgArgs = new Object[]{path, node};
      File tempFile = null;
      String tempPath;
      if (DeterminePlatform.getOSName().equals("OpenVMS")) {
         return true;
      } else {
         try {
            tempFile = File.createTempFile("FEX", ".fex");
            tempFile.deleteOnExit();
            tempPath = tempFile.getAbsolutePath();
         } catch (IOException e) {
            throw new ClusterException(s_msgBundle.getMessage("1027", true, msgArgs) + System.getProperty("line.separator") + e.getMessage());
         }

         // The file exists when it can be copied from the node; when it cannot, it is not there.
         try {
            exists = this.copyFileFromNode(node, path, tempPath, true);
         } catch (ClusterException e) {
            Trace.out(s_msgBundle.getMessage("1027", true, msgArgs) + System.getProperty("line.separator") + this.trimSuccFail(e.getMessage()));
         } finally {
            tempFile.delete();
         }

         return exists;
      }
   }

   /**
    * Asks the native layer, synchronously, for the free space at path on node. On success the
    * first result string is parsed as a long, so "1024" gives 1024. On failure message 1031 is
    * thrown with each result line appended by compositeMsg.
    */
   protected synchronized long getFreeSpace(String node, String path) throws ClusterException {
      NativeResult result = null;
      Object[] msgArgs = new Object[]{path, node};
      String freeSpace = (new SystemFactory()).CreateSystem().getFreeSpace(node, path);
      result = new CommandResult(freeSpace);
      if (result == null) {
         throw new ClusterException(s_msgBundle.getMessage("1031", true, msgArgs));
      } else if (result.getStatus() && result.getResultString() != null) {
         return Long.parseLong(result.getResultString()[0]);
      } else {
         throw new ClusterException(this.compositeMsg(s_msgBundle.getMessage("1031", true, msgArgs), result.getResultString()));
      }
   }

   /**
    * Copies the file from node into a local temporary file, waiting for it, and returns
    * File.lastModified of that local copy, which is 0 if the file cannot be read. The temporary
    * file is deleted on every path: before a failed copy is rethrown as message 1029, and in the
    * finally after the time is read.
    */
   protected synchronized long getModificationTime(String node, String path) throws ClusterException {
      long modified = 0L;
      Object[] msgArgs = new Object[]{path, node};
      Trace.out("Getting Modification Time for file:" + path + " on node: " + node);
      File tempFile = null;
      String tempPath = "";

      try {
         tempFile = File.createTempFile("GGG", ".gmt");
         tempFile.deleteOnExit();
         tempPath = tempFile.getAbsolutePath();
      } catch (Exception e) {
         throw new ClusterException(s_msgBundle.getMessage("1029", true, msgArgs) + System.getProperty("line.separator") + e.getMessage());
      }

      try {
         this.copyFileFromNode(node, path, tempPath, true);
      } catch (ClusterException e) {
         tempFile.delete();
         throw new ClusterException(s_msgBundle.getMessage("1029", true, msgArgs) + System.getProperty("line.separator") + e.getMessage());
      }

      try {
         modified = tempFile.lastModified();
         return modified;
      } catch (Exception e) {
         throw new ClusterException(s_msgBundle.getMessage("1029", true, msgArgs) + System.getProperty("line.separator") + e.getMessage());
      } finally {
         tempFile.delete();
      }
   }

   /**
    * Node count from the active-node list, or 4 before the list is read. init passes this to every
    * new ClientResource, so threads registered before any *Cluster call get 4.
    */
   protected int getNodeNumber() {
      if (this.m_activeNodes != null) {
         return this.m_activeNodes.getNodeNumber();
      } else {
         return 4;
      }
   }

   /**
    * Fixed worker count; it is also the capacity argument of the shared queue.
    */
   private int getNumberOfThreads() {
      return 4;
   }

   /**
    * Returns the summary that createTransactionSummary stored on the calling thread's resource,
    * normally after doSecondPhase.
    */
   protected static synchronized String getTransactionSummary() {
      ClientResource resource = null;
      synchronized (ClusterConfig.class) {
         resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
      }

      return resource.getTransactionSummary();
   }

   /**
    * Creates the singleton on the first call, which also creates the client table and starts the
    * workers, then registers the calling thread if it is not yet in the table. Because the method
    * is static synchronized, concurrent first calls build only one instance. Each thread that
    * calls an operation must call this first.
    */
   protected static synchronized ClusterConfig init() throws ClusterException {
      String threadName = Thread.currentThread().getName();
      if (s_instance == null) {
         threadName.trim();
         s_instance = new ClusterConfig();
      }

      synchronized (ClusterConfig.class) {
         Trace.out("Returning same instance to client" + Thread.currentThread().getName());
         // A second init on the same thread, or one after destroy, returns the instance without a
         // new ClientResource and without counting the thread again.
         if (s_clientThreadTable.get(Thread.currentThread()) == null) {
            s_clientThreadTable.put(Thread.currentThread(), new ClientResource(s_instance.getNodeNumber()));
            ++s_refCount;
         }

         return s_instance;
      }
   }

   /**
    * Probes write access by creating a subdirectory of dir on node and removing it again, both
    * with wait set; the result comes from the create. A failed create is rethrown as message 1028
    * with the inner message. On OpenVMS it returns true without probing.
    */
   protected synchronized boolean isDirWritable(String node, String dir) throws ClusterException {
      if (DeterminePlatform.getOSName().equals("OpenVMS")) {
         return true;
      } else {
         boolean writable = false;
         Object[] msgArgs = new Object[]{dir, node};
         Trace.out("Checking Write Permission for directory:" + dir + " on node: " + node);
         // Probe by creating and then removing a uniquely named subdirectory.
         String probeDir = dir + File.separator + Long.toHexString(System.currentTimeMillis()) + "wpd";

         // The probe name is dir, the separator, the current time in hex and "wpd", so at 255 ms
         // it would be dir + "/ffwpd" on a system using "/". The finally removes the probe
         // recursively whether or not the create worked.
         try {
            writable = this.createDirInNode(node, probeDir, true);
         } catch (ClusterException e) {
            throw new ClusterException(s_msgBundle.getMessage("1028", true, msgArgs) + System.getProperty("line.separator") + e.getMessage());
         } finally {
            this.removeDirFromNode(node, probeDir, true, true);
         }

         return writable;
      }
   }

   /**
    * Asks the native layer, synchronously, whether node can be reached. It returns true on success
    * and otherwise throws message 1030 with the result lines appended by compositeMsg.
    */
   protected synchronized boolean isNodeAccessible(String node) throws ClusterException {
      NativeResult result = null;
      String output = "";
      Object[] msgArgs = new Object[]{node};
      output = (new SystemFactory()).CreateSystem().isNodeAccessible(node);
      result = new CommandResult(output);
      if (result == null) {
         throw new ClusterException(s_msgBundle.getMessage("1030", true, msgArgs));
      } else if (result.getStatus()) {
         return true;
      } else {
         throw new ClusterException(this.compositeMsg(s_msgBundle.getMessage("1030", true, msgArgs), result.getResultString()));
      }
   }

   /**
    * Queues one LinkCommand on node and, with wait, waits for it; a failure throws message 1015
    * with the buffer's commands.
    */
   protected synchronized boolean linkFilesOnNode(String node, String source, String target, boolean wait) throws ClusterException {
      int commandCount = 0;
      Trace.out("Linking files on node: " + node + " " + source + " " + target);
      LinkCommand command = new LinkCommand(node, source, target);

      try {
         this.m_commandBuffer.put(command);
         ++commandCount;
      } catch (InterruptedException e) {
         throw new ClusterException(s_msgBundle.getMessage("1003", true));
      }

      if (wait) {
         try {
            block(commandCount);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1015", true), buffer.getAllCommands());
      }
   }

   /**
    * Same flow as linkFilesOnNode with a MoveCommand; a failure throws message 1006.
    */
   protected synchronized boolean moveFilesOnNode(String node, String source, String target, boolean wait) throws ClusterException {
      int commandCount = 0;
      Trace.out("Linking files on node: " + node + " " + source + " " + target);
      MoveCommand command = new MoveCommand(node, source, target);

      try {
         this.m_commandBuffer.put(command);
         ++commandCount;
      } catch (InterruptedException e) {
         throw new ClusterException(s_msgBundle.getMessage("1003", true));
      }

      if (wait) {
         try {
            block(commandCount);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1006", true), buffer.getAllCommands());
      }
   }

   /**
    * Refreshes the node list and removes dir from every node in it; it returns true or throws,
    * never false.
    */
   protected synchronized boolean removeDirCluster(String dir, boolean recursive, boolean wait) throws ClusterException {
      this.createGetActiveNodes();
      if (this.m_activeNodes == null) {
         throw new ClusterException(s_msgBundle.getMessage("1000", true));
      } else {
         String[] nodes = this.m_activeNodes.getInternalNodeList();

         for(int i = 0; i < nodes.length; ++i) {
            Trace.out("Node Name: " + nodes[i]);
         }

         this.removeDirFromNodes(nodes, dir, recursive, wait);
         return true;
      }
   }

   /**
    * Queues one DirRemoveCommand without waiting, for removeDirFromNodes to wait on.
    */
   private synchronized boolean removeDirFromNode(String node, String dir, boolean recursive) {
      Trace.out("Removing dir in nodes: " + node + " " + dir);
      DirRemoveCommand command = new DirRemoveCommand(node, dir, recursive);

      try {
         this.m_commandBuffer.put(command);
      } catch (InterruptedException e) {
      }

      return true;
   }

   /**
    * Removes one directory and, with wait, waits for it; a failure throws message 1008.
    * isDirWritable calls this in its finally to remove its probe directory.
    */
   protected synchronized boolean removeDirFromNode(String node, String dir, boolean recursive, boolean wait) throws ClusterException {
      Trace.out("Removing dir in nodes: " + node + " " + dir);
      int commandCount = 0;
      DirRemoveCommand command = new DirRemoveCommand(node, dir, recursive);

      try {
         this.m_commandBuffer.put(command);
         ++commandCount;
      } catch (InterruptedException e) {
         throw new ClusterException(s_msgBundle.getMessage("1003", true));
      }

      if (wait) {
         try {
            block(commandCount);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1008", true), buffer.getAllCommands());
      }
   }

   /**
    * Queues one remove per node, then block(nodes.length) waits for one release per node.
    */
   protected synchronized boolean removeDirFromNodes(String[] nodes, String dir, boolean recursive, boolean wait) throws ClusterException {
      for(int i = 0; i < nodes.length; ++i) {
         this.removeDirFromNode(nodes[i], dir, recursive);
      }

      if (wait) {
         try {
            block(nodes.length);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1008", true), buffer.getAllCommands());
      }
   }

   /**
    * Refreshes the node list and removes file from every node in it.
    */
   protected synchronized boolean removeFileCluster(String file, boolean wait) throws ClusterException {
      this.createGetActiveNodes();
      if (this.m_activeNodes == null) {
         throw new ClusterException(s_msgBundle.getMessage("1000", true));
      } else {
         this.removeFileFromNodes(this.m_activeNodes.getInternalNodeList(), file, wait);
         return true;
      }
   }

   /**
    * Queues one remove in the given mode without waiting; false means the put was interrupted.
    */
   private synchronized boolean removeFileFromNode(String node, String file, int mode) {
      Trace.out("Removing file  from nodes: " + node + " " + file);
      Command command = (new CommandFactory()).CreateCommand(new RemoveCommand(node, file), mode);

      try {
         this.m_commandBuffer.put(command);
         return true;
      } catch (InterruptedException e) {
         return false;
      }
   }

   /**
    * Queues a plain RemoveCommand and, with wait, waits for it; a failure throws message 1005.
    */
   protected synchronized boolean removeFileFromNode(String node, String file, boolean wait) throws ClusterException {
      Trace.out("Removing file  from nodes: " + node + " " + file);
      int commandCount = 0;
      RemoveCommand command = new RemoveCommand(node, file);

      try {
         this.m_commandBuffer.put(command);
         ++commandCount;
      } catch (InterruptedException e) {
         throw new ClusterException(s_msgBundle.getMessage("1003", true));
      }

      if (wait) {
         try {
            block(commandCount);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1005", true), buffer.getAllCommands());
      }
   }

   /**
    * Each node's remove is queued in mode 0, then one release per node is awaited.
    */
   protected synchronized boolean removeFileFromNodes(String[] nodes, String file, boolean wait) throws ClusterException {
      for(int i = 0; i < nodes.length; ++i) {
         this.removeFileFromNode(nodes[i], file, 0);
      }

      if (wait) {
         try {
            block(nodes.length);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1005", true), buffer.getAllCommands());
      }
   }

   /**
    * First phase of a remove. It queues each node's remove in mode 1, always waits for all of
    * them, and leaves the results in the buffer for doSecondPhase. Returns false when the wait is
    * interrupted or checkCommandStatus fails.
    */
   protected synchronized boolean removeFileFromNodesPrepare(String[] nodes, String file) {
      for(int i = 0; i < nodes.length; ++i) {
         this.removeFileFromNode(nodes[i], file, 1);
      }

      try {
         block(nodes.length);
      } catch (InterruptedException e) {
         return false;
      }

      Trace.out("Waking up after block remove FileFromNodes" + Thread.currentThread().getName());
      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         buffer = ((ClientResource)s_clientThreadTable.get(Thread.currentThread())).getBuffer();
      }

      return buffer != null && buffer.checkCommandStatus();
   }

   /**
    * Synchronous native call like copyListedFilesToNode, with key 1045 for a null node and 1046
    * for a null list file.
    */
   protected boolean removeListedFilesFromNode(String node, String listFile) throws RemoteShellException, RemoveListedFilesException {
      if (node == null) {
         throw new RemoveListedFilesException("1045");
      } else if (listFile == null) {
         throw new RemoveListedFilesException("1046");
      } else {
         return (new SystemFactory()).CreateSystem().removeListedFilesFromNode(node, listFile);
      }
   }

   /**
    * Takes listener off the calling thread's chain. Workers read the chain afresh for each
    * command, so later commands no longer reach this listener.
    */
   protected synchronized void removeRemoteResponseListener(RemoteResponseListener listener) {
      ClientResource resource = null;
      synchronized (ClusterConfig.class) {
         resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
      }

      resource.setListener(RemoteResponseEventMulticaster.remove(resource.getListener(), listener));
   }

   /**
    * Builds one RunCtlCommand per node in mode 0 and submits them as a single batch. Once the
    * active-node list is known, the local node's name is passed on as "localnode": for nodes
    * {"n1", "n2"} on host n1, the commands target "localnode" and "n2".
    */
   protected boolean runCmd(String command, String[] args, String[] env, String[] nodes, boolean wait) throws ClusterException {
      RunCtlCommand[] commands = new RunCtlCommand[nodes.length];
      CommandFactory factory = new CommandFactory();
      String localNodeName = null;
      if (this.m_activeNodes != null) {
         localNodeName = this.m_activeNodes.getNodeName();
      }

      for(int i = 0; i < nodes.length; ++i) {
         String node = localNodeName != null && localNodeName.compareTo(nodes[i]) == 0 ? "localnode" : nodes[i];
         RunCtlCommand runCommand = new RunCtlCommand(command, args, env, node);
         Command created = factory.CreateCommand(runCommand, 0);
         commands[i] = (RunCtlCommand)created;
      }

      return this.submit(commands, wait);
   }

   protected synchronized boolean startListener(String node, String listenerName, String oracleHome, String tnsAdmin, boolean wait) throws ClusterException {
      // One-node form of the listener start.
      return this.startListener(new String[]{node}, listenerName, oracleHome, tnsAdmin, wait);
   }

   /**
    * Uses the same listener name for every node.
    */
   protected synchronized boolean startListener(String[] nodes, String listenerName, String oracleHome, String tnsAdmin, boolean wait) throws ClusterException {
      String[] listenerNames = new String[nodes.length];

      for(int i = 0; i < listenerNames.length; ++i) {
         listenerNames[i] = listenerName;
      }

      return this.startListener(nodes, listenerNames, oracleHome, tnsAdmin, wait);
   }

   /**
    * listenerNames is read by node index, so it needs at least nodes.length entries. The commands
    * are made in mode 0 and submitted as one batch.
    */
   protected synchronized boolean startListener(String[] nodes, String[] listenerNames, String oracleHome, String tnsAdmin, boolean wait) throws ClusterException {
      StartListenerCommand[] commands = new StartListenerCommand[nodes.length];

      for(int i = 0; i < nodes.length; ++i) {
         CommandFactory factory = new CommandFactory();
         StartListenerCommand command = new StartListenerCommand(nodes[i], listenerNames[i], oracleHome, tnsAdmin);
         commands[i] = (StartListenerCommand)factory.CreateCommand(command, 0);
      }

      return this.submit(commands, wait);
   }

   /**
    * Refreshes the node list and starts the daemon on every node in it.
    */
   protected synchronized boolean startOPSMDaemonCluster(String oracleHome, boolean wait) throws ClusterException {
      this.createGetActiveNodes();
      if (this.m_activeNodes == null) {
         throw new ClusterException(s_msgBundle.getMessage("1000", true));
      } else {
         return this.startOPSMDaemonOnNodes(this.m_activeNodes.getInternalNodeList(), oracleHome, wait);
      }
   }

   /**
    * Makes one StartOPSMDaemonCommand per node in mode 0 and submits them as one batch.
    */
   protected synchronized boolean startOPSMDaemonOnNodes(String[] nodes, String oracleHome, boolean wait) throws ClusterException {
      StartOPSMDaemonCommand[] commands = new StartOPSMDaemonCommand[nodes.length];

      for(int i = 0; i < nodes.length; ++i) {
         CommandFactory factory = new CommandFactory();
         StartOPSMDaemonCommand command = new StartOPSMDaemonCommand(nodes[i], oracleHome);
         commands[i] = (StartOPSMDaemonCommand)factory.CreateCommand(command, 0);
      }

      return this.submit(commands, wait);
   }

   public boolean startServiceCluster(String serviceName) throws ClusterException {
      // Public form that always waits.
      return this.startServiceCluster(serviceName, true);
   }

   /**
    * Refreshes the node list and starts the service on every node in it.
    */
   protected boolean startServiceCluster(String serviceName, boolean wait) throws ClusterException {
      this.createGetActiveNodes();
      if (this.m_activeNodes == null) {
         throw new ClusterException(s_msgBundle.getMessage("1000", true));
      } else {
         return this.startServiceOnNodes(serviceName, this.m_activeNodes.getInternalNodeList(), wait);
      }
   }

   /**
    * Queues one start in the given mode; false means the put was interrupted.
    */
   private synchronized boolean startServiceOnNode(String serviceName, String node, int mode) {
      boolean queued = false;
      Trace.out("Starting service on node:" + node);
      Command command = (new CommandFactory()).CreateCommand(new StartServiceCommand(serviceName, node), mode);

      try {
         this.m_commandBuffer.put(command);
         queued = true;
      } catch (InterruptedException e) {
         queued = false;
      }

      return queued;
   }

   public boolean startServiceOnNodes(String serviceName, String[] nodes) throws ClusterException {
      // Public form that always waits.
      return this.startServiceOnNodes(serviceName, nodes, true);
   }

   /**
    * Queues one start per node in mode 0. Failures found after the wait throw message 1009 with
    * the buffer's commands.
    */
   protected boolean startServiceOnNodes(String serviceName, String[] nodes, boolean wait) throws ClusterException {
      int commandCount = 0;
      Trace.out("In startService on Nodes: Number of nodes :" + nodes.length);

      for(int i = 0; i < nodes.length; ++i) {
         ++commandCount;
         this.startServiceOnNode(serviceName, nodes[i], 0);
      }

      if (wait) {
         try {
            block(commandCount);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1009", true), buffer.getAllCommands());
      }
   }

   public boolean stopServiceCluster(String serviceName) throws ClusterException {
      // Public form that always waits.
      return this.stopServiceCluster(serviceName, true);
   }

   /**
    * Refreshes the node list and stops the service on every node in it.
    */
   protected boolean stopServiceCluster(String serviceName, boolean wait) throws ClusterException {
      this.createGetActiveNodes();
      if (this.m_activeNodes == null) {
         throw new ClusterException(s_msgBundle.getMessage("1000", true));
      } else {
         return this.stopServiceOnNodes(serviceName, this.m_activeNodes.getInternalNodeList(), wait);
      }
   }

   /**
    * Queues one stop in the given mode; false means the put was interrupted.
    */
   private synchronized boolean stopServiceOnNode(String serviceName, String node, int mode) {
      boolean queued = false;
      Trace.out("Stopping service on node " + node);
      Command command = (new CommandFactory()).CreateCommand(new StopServiceCommand(serviceName, node), mode);

      try {
         this.m_commandBuffer.put(command);
         queued = true;
      } catch (InterruptedException e) {
         queued = false;
      }

      return queued;
   }

   public boolean stopServiceOnNodes(String serviceName, String[] nodes) throws ClusterException {
      // Public form that always waits.
      return this.stopServiceOnNodes(serviceName, nodes, true);
   }

   /**
    * Queues one stop per node in mode 0. Failures found after the wait throw message 1010 with the
    * buffer's commands.
    */
   protected boolean stopServiceOnNodes(String serviceName, String[] nodes, boolean wait) throws ClusterException {
      int commandCount = 0;
      Trace.out("Number of nodes :" + nodes.length);

      for(int i = 0; i < nodes.length; ++i) {
         ++commandCount;
         this.stopServiceOnNode(serviceName, nodes[i], 0);
      }

      if (wait) {
         try {
            block(commandCount);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      CommandBuffer buffer = null;
      synchronized (ClusterConfig.class) {
         ClientResource resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      }

      if (buffer != null && buffer.checkCommandStatus()) {
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1010", true), buffer.getAllCommands());
      }
   }

   /**
    * Queues a whole batch, waits for it if asked, then takes and clears the result buffer. It
    * returns true when checkCommandStatus holds and otherwise throws message 1002 with the
    * commands. An interrupted put throws message 1001, and the commands already queued still run.
    */
   protected synchronized boolean submit(Command[] commands, boolean wait) throws ClusterException {
      int commandCount = 0;
      Trace.out("Entering submit");
      ClientResource resource = null;
      synchronized (ClusterConfig.class) {
         resource = (ClientResource)s_clientThreadTable.get(Thread.currentThread());
         // A batch longer than the client's result buffer is refused before anything is queued,
         // because returnCommandToClient drops any result that finds that buffer full. A batch of
         // 6 against a length of 5 throws here.
         if (resource.getCommandBufferLength() < commands.length) {
            throw new ClusterException("Can not accept a commandVector of length " + commands.length + " Maximum allowed length is " + ((ClientResource)s_clientThreadTable.get(Thread.currentThread())).getCommandBufferLength());
         }
      }

      for(int i = 0; i < commands.length; ++i) {
         ++commandCount;

         try {
            this.m_commandBuffer.put(commands[i]);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1001", true));
         }
      }

      if (wait) {
         try {
            block(commandCount);
         } catch (InterruptedException e) {
            throw new ClusterException(s_msgBundle.getMessage("1003", true));
         }
      }

      Trace.out("Out of block");
      CommandBuffer buffer = null;

      try {
         buffer = resource.getBuffer();
         resource.clearCommandBuffer();
      } catch (Exception e) {
         Trace.out("Exception while getting client Command Buffer");
      }

      if (buffer == null) {
         Trace.out("Client Command Buffer is NULL");
      }

      if (buffer.checkCommandStatus()) {
         Trace.out("Checked Command Status");
         return true;
      } else {
         throw new ClusterException(s_msgBundle.getMessage("1002", true), buffer.getAllCommands());
      }
   }

   /**
    * Strips one trailing ":failed" or ":successful". "node1:failed" becomes "node1",
    * "x:failed:failed" becomes "x:failed", and text with neither suffix is returned unchanged.
    */
   private String trimSuccFail(String message) {
      if (message.endsWith(":failed")) {
         message = message.substring(0, message.lastIndexOf(":failed"));
      } else if (message.endsWith(":successful")) {
         message = message.substring(0, message.lastIndexOf(":successful"));
      }

      return message;
   }

   /**
    * Waits for commandCount releases, then calls destroy. The semaphore is found under
    * s_blockLock, but unlike in block it is acquired after that lock is let go, so other clients
    * can enter block meanwhile.
    */
   protected synchronized void waitToCleanUp(int commandCount) throws InterruptedException {
      Semaphore semaphore = null;
      synchronized (s_blockLock) {
         semaphore = ((ClientResource)s_clientThreadTable.get(Thread.currentThread())).getSemaphore();
      }

      for(int i = 0; i < commandCount; ++i) {
         semaphore.acquire();
      }

      this.destroy();
   }

   // Worker that takes commands from the shared buffer, runs them and signals the owning client.
   private class ExecuteCommand implements Runnable {
      private int id;

      /**
       * id receives the same index that the constructor puts into the thread name "Worker " + i.
       */
      ExecuteCommand(int id) {
         this.id = id;
      }

      /**
       * Puts a finished command into its owner's result buffer under the class monitor, where the
       * operations read and clear that buffer. An owner missing from the table ends the JVM
       * through System.exit(1). When the buffer is full the command is dropped, though run still
       * signals the owner; other exceptions are only traced.
       */
      private synchronized void returnCommandToClient(Command command) {
         try {
            synchronized (ClusterConfig.class) {
               ClientResource resource = (ClientResource)ClusterConfig.s_clientThreadTable.get(command.getOwnerThread());
               if (resource == null) {
                  Trace.out("FATAL Error..ClientResource NULL");
                  System.exit(1);
               }

               SyncBuffer buffer = resource.getBuffer();
               if (!resource.isBufferFull()) {
                  buffer.put(command);
               }
            }
         } catch (Exception e) {
            Trace.out("Could not put in commandBuffer");
         }

      }

      /**
       * Loops until a null command is taken from the shared buffer; the return in finally then
       * ends this worker. Every command taken, whether execute returned or threw, gets one
       * listener event and one semaphore release for its owner. That release is what block counts.
       * A command whose execute throws goes back to its owner with status false.
       */
      public void run() {
         Command command = null;

         while(true) {
            try {
               command = (Command)ClusterConfig.this.m_commandBuffer.get();
               if (command == null) {
                  Trace.out(16, "Command Object Null ");
               } else {
                  // The command's own execute result becomes its status.
                  command.setStatus(command.execute());
                  this.returnCommandToClient(command);
               }
            } catch (InterruptedException e) {
               Trace.out(16, "Thread got interrupted");
            } catch (Exception e) {
               Trace.out(16, "Exception caught while trying to execute in thread");
               command.setStatus(false);
               this.returnCommandToClient(command);
            } finally {
               if (command == null) {
                  return;
               }

               ClientResource resource;
               RemoteResponseListener listener = null;

               try {
                  // The owner is looked up afresh for each command, so each result goes to
                  // whichever thread the command names rather than to a fixed client.
                  synchronized (ClusterConfig.class) {
                     resource = (ClientResource)ClusterConfig.s_clientThreadTable.get(command.getOwnerThread());
                  }
               } catch (Exception e) {
                  Trace.out("FATAL ERROR..No Client Resource for thread " + command.getOwnerThread().getName());
                  Trace.out(e);
                  continue;
               }

               try {
                  listener = resource.getListener();
               } catch (Exception e) {
                  Trace.out("Exception in Worker Thread, No listener exists..this is normal");
               }

               if (listener != null) {
                  try {
                     // Event id 2000 carries the finished command to the owner's listener chain. A
                     // listener that throws is only traced, so the release below still happens.
                     listener.partialDataReceived(new RemoteResponseEvent(this, 2000, command));
                  } catch (Exception e) {
                     Trace.out(16, "Could not get remote response listener");
                  }
               }

               Trace.out("Owner Thread name of the blocking Semaphore " + command.getOwnerThread().getName());
               if (resource == null) {
                  Trace.out("Error...clientResource is Null");
               }

               Semaphore semaphore;
               try {
                  semaphore = resource.getSemaphore();
                  Trace.out("Obtained Semaphore");
               } catch (Exception e) {
                  Trace.out(16, "FATAL ERROR..Exception getting client's semaphore");
                  Trace.out(e);
                  continue;
               }

               // A null semaphore means the owner gets no release for this command, and its block
               // keeps waiting.
               if (semaphore == null) {
                  Trace.out(16, "Blocking semaphore null");
               } else {
                  semaphore.release();
               }

               Trace.out("Released Semaphore");
            }
         }
      }
   }
}
