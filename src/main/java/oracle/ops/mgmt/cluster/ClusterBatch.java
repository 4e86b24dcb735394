package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.trace.Trace;

/**
 * Provides batch mode distribution of network commands to nodes in a cluster.
 * A ClusterBatch object is used the same way as other ClusterService objects
 * are used, except that all the commands called via this object are not
 * actually parallely executed until the Execute method is called.
 * <p>
 * When a program calls the Execute method of a ClusterBatch object,
 * all the commands called using the ClusterBatch object are then be executed 
 * together in batch mode.
 */
public class ClusterBatch implements ClusterService {

/**
 * Number of per-node operations queued so far, which Execute hands to waitToCleanUp. Cluster-wide
 * calls add one per node, node-list calls add the list length, and single-node calls add one. For
 * example, copyFileCluster on a 4-node cluster followed by copyFileBetweenNodes leaves it at 5.
 */
private int commandCount = 0;
private ClusterConfig m_clusterConfig;
/**
 * The number of the cluster's nodes, read once in the constructor. Every cluster-wide call adds
 * this value, so the count does not follow later changes to the cluster configuration.
 */
private int noOfNodes;

/**
 * Creates a ClusterBatch object
 * 
 * @exception ClusterException will be thrown, when it fails to initialize
 *            cluster config object.
 */
public ClusterBatch() throws ClusterException
{
	// Every queued command goes through this one ClusterConfig, so all calls on this object share
	// it until Execute destroys it.
	m_clusterConfig = ClusterConfig.init();
	noOfNodes = GetActiveNodes.create().getNodeNumber();
}

/**
 * Executes all commands sent to this object.
 */
public void Execute()
{
	try {
		Trace.out("In ClusterBatch execute..commandNum= "+commandCount);
		// Passes the accumulated count, so the amount each method adds has to match what it queues
		// through m_clusterConfig.
		m_clusterConfig.waitToCleanUp(commandCount);
	}
	catch(InterruptedException e) {}
    finally {
		// Runs after a normal wait and after an interrupt alike. Nothing in this class initializes
		// m_clusterConfig again, so each ClusterBatch covers a single Execute.
		m_clusterConfig.destroy();
	}
}

/**
 * Copies a file between two nodes in batch mode. 
 * 
 * @param sourceNode the node where the original file resides
 * @param sourceFile name of the file to copy, including its absolute path
 * @param destNode the node where the file will be copied to
 * @param destFile name of the target file, along with its absolute path.
 * @return true if the file is successfully copied; false otherwise
 * @exception ClusterException	will be thrown for any errors involved
 */
public boolean copyFileBetweenNodes(String sourceNode, String sourceFile, 
	String destNode, String destFile) throws ClusterException
{
	// Counted before delegating, so a call that throws ClusterException still adds to the count
	// Execute waits on.
	commandCount++;
	// Every call in this class passes false here. ClusterCmd passes true to the same methods and
	// destroys its config straight after, while this class leaves completion to Execute.
	return m_clusterConfig.copyFileBetweenNodes(sourceNode, sourceFile, 
		destNode, destFile, false);
}

/**
 * Copies a file to all the nodes in the cluster in batch mode.
 * The file would be placed in the same location in each of the nodes
 * in the cluster.
 * 
 * @param file full path of the file to copy
 * @return true if the copy is successful for all the nodes; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean copyFileCluster(String file) throws ClusterException
{
	// Adds one command per cluster node, for example 4 on a 4-node cluster.
	commandCount +=noOfNodes;
	return m_clusterConfig.copyFileCluster(file, false);
}

/**
 * Copies a file to a specific location on all the nodes in a cluster
 * in batch mode.
 * 
 * @param file full path of the source file to copy
 * @param destDir the directory to place the file in all the nodes in the 
 *				  cluster; the filename of the copied file is the same as the
 *				  source file
 * @return true if the copy is successful for all the nodes; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean copyFileCluster(String file, String destDir) 
	throws ClusterException
{
	commandCount +=noOfNodes;
	return m_clusterConfig.copyFileCluster(file, destDir, false);
}

/**
 * Copies a file from a node to the local node in batch mode.
 * 
 * @param node node to copy the file from
 * @param file full path of the file to be copied
 * @param destFile full path of the destination file; must be
 *                 a fully qualified name
 * @return true if the copy is successful from the node; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean copyFileFromNode(String node, String file, String destFile) 
	throws ClusterException
{
	commandCount++;
	return m_clusterConfig.copyFileFromNode(node, file, destFile, false);
}

/**
 * Copies a file from the local node to multiple nodes in batch mode. The
 * location of the file in the remote nodes will be the same as the source 
 * file.
 * 
 * @param file full path of the file to be copied
 * @param nodes array of nodes to copy to
 * @return true if the copy is successful for all the nodes; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean copyFileToNodes(String file, String[] nodes)
	throws ClusterException
{
	// Adds one per listed node. An empty array adds nothing, and a null array throws
	// NullPointerException before anything is queued.
	commandCount +=nodes.length;
	return m_clusterConfig.copyFileToNodes(file, nodes, false);
}

/**
 * Copies a file from the local node to multiple nodes in batch mode. The
 * location of the file in the remote nodes will be as specified.
 * 
 * @param file full path of the file to be copied
 * @param nodes array of nodes to copy to
 * @param destDir full path of the directory to copy the file to
 * @return true if the copy is successful for all the nodes; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean copyFileToNodes(String file, String[] nodes, String destDir) 
	throws ClusterException
{
	commandCount +=nodes.length;
	return m_clusterConfig.copyFileToNodes(file, nodes, destDir, false);
}

/**
 * Creates a directory cluster-wide in batch mode.
 * 
 * @param dir directory to create on the cluster
 * @return true if the directory is successfully created in all the nodes
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean createDirCluster(String dir) throws ClusterException
{
	// Cluster-wide, so it adds the node count read at construction rather than a count from the
	// call.
	commandCount +=noOfNodes;
	return m_clusterConfig.createDirCluster(dir,false);
}

/**
 * Creates a directory on a node in batch mode.
 * 
 * @param node node to create the directory on
 * @param dir directory to be created
 * @return true if it is successfully created; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean createDirInNode(String node, String dir) 
	throws ClusterException
{
	commandCount++;
	return m_clusterConfig.createDirInNode(node,dir,false);
}

/**
 * Creates a directory on multiple nodes in batch mode.
 * 
 * @param nodes array of nodes to create the directory on
 * @param dir directory to create on the nodes
 * @return true if the directory is created on all the nodes; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean createDirInNodes(String[] nodes, String dir) 
	throws ClusterException
{
	commandCount +=nodes.length;
	return m_clusterConfig.createDirInNodes(nodes, dir, false);
}

/**
 * Creates a service on the cluster in batch mode.
 * 
 * @param serviceName name of the service to create
 * @param dbName name of the database for the service
 * @param port port number for the service
 * @return true if the service is created on all the nodes; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean createServiceCluster(String serviceName, String dbName,
	int port) throws ClusterException
{
	commandCount +=noOfNodes;
	return m_clusterConfig.createServiceCluster(serviceName, dbName, port,
		false);
}

/**
 * Creates a service on a list of nodes in batch mode.
 * 
 * @param serviceName name of the service to create
 * @param dbName name of the database for the service
 * @param port port number for the service
 * @param nodes array of nodes to create the serice on
 * @return true if the service is created on all the nodes; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean createServiceOnNodes(String serviceName, String dbName,
	int port, String[] nodes) throws ClusterException
{
	// Counts the nodes passed in. The delegated call takes nodes before port, unlike this method's
	// parameter order.
	commandCount +=nodes.length;
	return m_clusterConfig.createServiceOnNodes(serviceName, dbName,
		nodes, port, false);
}

/**
 * Deletes a service from the cluster in batch mode. 
 * 
 * @param serviceName name of the service to delete
 * @return true if service is deleted from all the nodes successfully; 
 *         false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean deleteServiceCluster(String serviceName) 
	throws ClusterException
{
	commandCount +=noOfNodes;
	return m_clusterConfig.deleteServiceCluster(serviceName, false);
}

/**
 * Deletes a service on a given set of nodes in batch mode.
 * 
 * @param serviceName name of the service
 * @param nodes array of the nodes to be deleted from
 * @return true if service is deleted from all the nodes successfully; 
 *         false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean deleteServiceOnNodes(String serviceName, String[] nodes)
	throws ClusterException
{
	commandCount +=nodes.length;
	return m_clusterConfig.deleteServiceOnNodes(serviceName, nodes, false);
}

/**
 * Links one file to another in batch mode. 
 * 
 * @param source path of the file to link to, followed by the filename
 * @param target name of the linked file including its path. 
 * @return true if file is successfully linked; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean linkFilesOnNode(String source, String target)
	throws ClusterException
{
	// The count is added once, in the three-argument overload. Adding it here as well would count
	// the link twice.
	return linkFilesOnNode("localnode",source, target);
}

/** 
 * Links one file to another on the given node in batch mode.  
 * 
 * @param node node to link the files from
 * @param source path of the file to link to, followed by the filename
 * @param target name of the linked file including its path. 
 * @return true if file is successfully linked; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean linkFilesOnNode(String node, String source, String target)
	throws ClusterException
{
	commandCount++;
	return m_clusterConfig.linkFilesOnNode(node, source, target, false);
}

/**
 * Moves one file to another in batch mode. 
 * 
 * @param source path of the file to move to, followed by the filename
 * @param target name of the moved file including its path. 
 * @return true if file is successfully moved; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean moveFilesOnNode(String source, String target)
	throws ClusterException
{
	// As with linkFilesOnNode, the three-argument overload does the counting, so this one must
	// not.
	return moveFilesOnNode("localnode",source, target);
}

/** 
 * Moves one file to another on the given node in batch mode.  
 * 
 * @param node node to move the files from
 * @param source path of the file to move to, followed by the filename
 * @param target name of the moved file including its path. 
 * @return true if file is successfully moved; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean moveFilesOnNode(String node, String source, String target)
	throws ClusterException
{
	commandCount++;
	return m_clusterConfig.moveFilesOnNode(node, source, target, false);
}

/**
 * Removes a directory from all the nodes in the cluster in batch mode.
 * 
 * @param dir directory to be removed
 * @return true if directory is successfully removed; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean removeDirCluster(String dir) throws ClusterException
{
	// The middle false is passed alongside the trailing batch flag. ClusterCmd.removeDirCluster
	// passes the same value in that position.
	commandCount +=noOfNodes;
	return m_clusterConfig.removeDirCluster(dir, false, false);
}

/**
 * Removes a directory from a node in a cluster in batch mode.
 * 
 * @param node the node to remove the directory from
 * @param dir directory to be removed
 * @return true if directory is successfully removed; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean  removeDirFromNode(String node, String dir) 
	throws ClusterException
{
	commandCount++;
	// Same middle false as removeDirCluster, with the trailing false marking batch mode.
	return m_clusterConfig.removeDirFromNode(node, dir, false, false);
}

/**
 * Removes a directory from multiple nodes in batch mode.
 * 
 * @param nodes array of nodes to remove the directory from
 * @param dir directory to be removed
 * @return true if directory is successfully removed; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean removeDirFromNodes(String[] nodes, String dir) 
	throws ClusterException
{
	commandCount +=nodes.length;
	return m_clusterConfig.removeDirFromNodes(nodes, dir, false, false);
}

/**
 * Removes a file from all the nodes in the cluster in batch mode.
 * 
 * @param file name of the file to be removed
 * @return true if file is successfully removed; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean removeFileCluster(String file) throws ClusterException
{
	commandCount +=noOfNodes;
	return m_clusterConfig.removeFileCluster(file, false);
}

/**
 * Removes a file from a node in a cluster in batch mode.
 * 
 * @param node node to remove the file from
 * @param file name of the file to be removed
 * @return true if file is successfully removed; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean  removeFileFromNode(String node, String file)
	throws ClusterException
{
	commandCount++;
	return m_clusterConfig.removeFileFromNode(node, file, false);
}

/**
 * Removes a file from multiple nodes in batch mode.
 * 
 * @param nodes array of nodes to remove the file from
 * @param file name of the file to be removed
 * @return true if file is successfully removed; false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean removeFileFromNodes(String[] nodes, String file)
	throws ClusterException
{
	commandCount +=nodes.length;
	return m_clusterConfig.removeFileFromNodes(nodes, file, false);
}

/**
 * Starts listener on all the nodes in a cluster in batch mode.
 * 
 * @param nodes array of nodes to start the listener on
 * @param oracleHome Oracle home directory
 * @param listenerName name of the listener, or null for default listener name
 * @param listenerUser user to run the listener as
 * @return true if the listener is started on all the nodes successfully;
 *         false otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean startListener(String[] nodes, String oracleHome, 
	String listenerName, String listenerUser) throws ClusterException
{
	commandCount +=nodes.length;
	return m_clusterConfig.startListener(nodes, listenerName, oracleHome, 
		listenerUser, false);
}

/**
 * starts up OPSM daemons on the cluster in batch mode.
 * 
 * @param homeDir directory where OPSM is installed
 * @exception ClusterException will be thrown for any errors involved
 */
public void startOPSMDaemonCluster(String homeDir) throws ClusterException
{
	// Returns nothing, so callers learn of a problem only through ClusterException; the count is
	// still added before the call.
	commandCount +=noOfNodes;
	m_clusterConfig.startOPSMDaemonCluster(homeDir, false);
}

/**
 * starts up OPSM daemons on a set of nodes in the cluster in batch mode.
 * 
 * @param nodes array of nodes to start OPSM on
 * @param homeDir the OPSM install directory
 * @exception ClusterException will be thrown for any errors involved
 */
public void startOPSMDaemonOnNodes(String[] nodes, String homeDir)
	throws ClusterException
{
	commandCount +=nodes.length;
	// Adds one per listed node, like the other node-list methods.
	m_clusterConfig.startOPSMDaemonOnNodes(nodes, homeDir, false);
}

/**
 * Starts a service cluster-wide in batch mode.
 * 
 * @param serviceName name of the service to start
 * @return true if service is successfully started in all the nodes; false
 *         otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean startServiceCluster(String serviceName) 
	throws ClusterException
{
	commandCount +=noOfNodes;
	return m_clusterConfig.startServiceCluster(serviceName,false);
}

/**
 * Starts a service on a given set of nodes in batch mode.
 * 
 * @param serviceName name of the service
 * @param nodes array of nodes to start the service on
 * @return true if service is successfully started in all the nodes; false
 *         otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean startServiceOnNodes(String serviceName, String[] nodes)
	throws ClusterException
{
	commandCount +=nodes.length;
	return m_clusterConfig.startServiceOnNodes(serviceName,nodes,false);
}

/**
 * Stops a service in all the nodes in the cluster in batch mode.
 * 
 * @param serviceName name of the service to stop
 * @return true if service is successfully stopped in all the nodes; false
 *         otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean stopServiceCluster(String serviceName)
	throws ClusterException
{
	commandCount +=noOfNodes;
	return m_clusterConfig.stopServiceCluster(serviceName,false);
}

/**
 * Stops a service on a given set of nodes in the cluster in batch mode.
 * 
 * @param serviceName name of the service
 * @param Nodes array of nodes to stop the service on
 * @return true if service is successfully stopped in all the nodes; false
 *         otherwise
 * @exception ClusterException will be thrown for any errors involved
 */
public boolean stopServiceOnNodes(String serviceName, String[] Nodes)
	throws ClusterException
{
	// Nodes is the parameter as named; its length is what gets counted.
	commandCount +=Nodes.length;
	return m_clusterConfig.stopServiceOnNodes(serviceName,Nodes,false);
}

} // public class ClusterBatch
