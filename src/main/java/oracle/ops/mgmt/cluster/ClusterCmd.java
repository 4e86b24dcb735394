package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.util.GetEnvironmentCommand;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.nativesystem.DeterminePlatform;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nativesystem.UnixSystem;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.trace.Trace;

/**
 * Provides parallel distributed network commands to nodes in the cluster 
 * specified in <i>cluster.ini</i>.
 */

public class ClusterCmd implements Constants {

/** text message for nls **/
private static MessageBundle s_msgBundle = MessageBundle.
        getMessageBundle("Prkc");

/**
 * Add the specified RemoteResponseListener to the set of listeners for ClusterConfig object
 *
 * @param remoteListener the specified RemoteResponseListener
 */
public void addRemoteResponseListener(RemoteResponseListener remoteListener) throws ClusterException
{
	// No destroy here, unlike the other methods, so the listener stays registered on the object
	// init returned.
	ClusterConfig cc = ClusterConfig.init();
	cc.addRemoteResponseListener(remoteListener);
}
 
/**
 * Copies all the files from the specified directory to the specified node.
 * File name/s from the specifed source directory are copied to the /tmp 
 * location in the node machine.
 *
 * @param list list of nodes to copy to
 * @param src the absolute directory where files have to be copied from
 * @return true if successful; false otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean copyDirContentsToNodes(String[] list, String src)
	throws ClusterException
{
    // Each method in this class gets its own config from init, passes true, and destroys it in
    // finally. The config is released whether the call returns or throws.
    ClusterConfig cc = ClusterConfig.init();
    try {
       cc.copyDirContentsToNodes(list, src, true);
    } finally {
        cc.destroy();
    }

    // Reached only when the call did not throw. Failures arrive as ClusterException rather than as
    // false.
    return true;
}

/**
 * Copies a file between two nodes, both being remote from wherever the command
 * is issued.
 *
 * @param sourceNode the node where the original file resides
 * @param sourceFile name of the file to copy, including its absolute path
 * @param targetNode the node where the file will be copied to
 * @param targetFile name of the target file, along with its absolute path.
 * @return true if the file is successfully copied; throws an exception
 * otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean copyFileBetweenNodes(String sourceNode, String sourceFile,
		String targetNode, String targetFile) throws ClusterException
{
    ClusterConfig cc = ClusterConfig.init();
    try 
    {
        cc.copyFileBetweenNodes(sourceNode, sourceFile, targetNode, targetFile,
			true);
    } 
    finally 
    {
        cc.destroy();
    }
	
    return true;
}

/**
 * Copies the specified file to the /tmp location in all the nodes of the
 * cluster if the source file doesnot exist on that cluster node. Fails
 * 	even if one of the copies is unsuccessful.
 *
 * @param file the fully qualified file name
 * @return true if successful; throws an exception otherwise.
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean copyFileCluster(String file) throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	
	try 
	{
		cc.copyFileCluster(file, true);
	} 
	finally 
	{
		cc.destroy();
	}
	
    return true;
}

/**
 * Copies the specified file to the same location in all the nodes of the
 * cluster if the source file doesnot exist on that cluster node. Fails
 * even if any one of the copies is unsuccessful.
 *
 * @param file the fully qualified file name
 * @param destDir the directory to place the file in target nodes; only the 
 * 		filename of the copied file is  the same as the source file
 * @return true if successful; throws an exception otherwise.
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean copyFileCluster(String file, String destDir)
	throws ClusterException
{
	Trace.out("\n I am here");
	ClusterConfig cc = ClusterConfig.init();
	
	try 
	{
		cc.copyFileCluster(file, destDir, true);
	} 
	finally 
	{
        cc.destroy();
	}
	
    return true;
}

/**
 * Copies a file from any remote or local node to the local node issuing the
 * command.
 *
 * @param node node to copy the file from
 * @param file full path of the file to be copied
 * @param localfile full path of the newly copied local file; must be
 *                 a fully qualified name
 * @return false if the copy is not successful or if the local file is 
 * unmodifiable; true otherwise. 
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean copyFileFromNode(String node, String file, String localfile)
	throws ClusterException
{
    ClusterConfig cc = ClusterConfig.init();
	
    try 
    {
        cc.copyFileFromNode(node, file, localfile, true);
    } 
    finally 
    {
    	Trace.out("ClusterCmd.copyFileFromNode: destroyed");
        cc.destroy();
    }
	
    Trace.out("ClusterCmd.copyFileFromNode: no exception");
    return true;
}

/**
 * Copies a file from the file location in the local node to a list of 
 * target nodes.
 *
 * @param file file to be copied
 * @param targetNode node to copy the file to
 * @param targetFile full path of the copied file; must be a fully qualified
 * name.
 * @return true, if file copied on to the target node is successfully
 * accessible and false, otherwise. 
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean copyFileToNode(String file, String targetNode, 
		String targetFile) throws ClusterException
{
    Trace.out("ClusterCmd:copy " + file + " to " + targetNode + ":" + 
		targetFile);
    // Wraps the single node in an array. targetFile goes into the destDir position of
    // copyFileToNodes.
    return copyFileToNodes(file, new String[]{targetNode}, targetFile);
}

/**
 * Copies a file from the file location in the local node to all target nodes.
 *
 * @param file full path of the file to be copied
 * @param nodes array of nodes to copy the file to
 * @return true if file copied on to all the target nodes is successfully
 * accessible; false otherwise. 
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean copyFileToNodes(String file, String[] nodes)
		throws ClusterException
{
    ClusterConfig cc = ClusterConfig.init();
	
    try 
    {
        cc.copyFileToNodes(file, nodes, true);
    } finally 
    {
        cc.destroy();
    }
	
    return true;
}

/**
 * Copies a file from the file location in the local node to a specific
 * location on all the target nodes.
 *
 * @param file full path of the file to be copied
 * @param nodes array of nodes to copy the file to
 * @param destDir full path of the copied file; must be a fully qualified 
 * name.
 * @return true if file copied on to all the target nodes is successfully
 * accessible; false otherwise. 
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean copyFileToNodes(String file, String[] nodes, String destDir)
		throws ClusterException
{
    ClusterConfig cc = ClusterConfig.init();
	
    try 
    {
        cc.copyFileToNodes(file, nodes, destDir, true);
    } 
    finally 
    {
        cc.destroy();
    }
	
    return true;
}

/**
 * Copy files from the specified source to all the nodes using tar.
 *
 * @param list list of nodes to copy to
 * @param src the absolute path of the root copy directory
 * @param dest the absolute path of the directory holding the file list
 * @return true if the copy was successful; false on Windows
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean copyFilesByTar(String[] list, String src, String dest)
	throws ClusterException
{
	//e.g. copy $ORACLE_HOME 
	String localos = DeterminePlatform.getOSGroup();
	
	// The list file lives under dest, and listFilesRecurse appends to it rather than truncating
	// it.
	String filesList = dest + File.separatorChar + "Files.lst";
	// On Windows this returns false before any list is written or any node is contacted.
	if(localos.equals("WINDOWS")) return false;
	
	// Its boolean result is not checked. A src that is not a directory adds nothing to the list.
	new File(filesList).delete();
	listFilesRecurse(src, filesList);
	UnixSystem ns = new UnixSystem();
	for (int i=0 ; i<list.length; i++) 
	{
		// Nodes are copied in array order, and the first one returning 1 throws. Nodes earlier in
		// the array have already received the files.
		if( ns.copyFilesByTar(list[i], filesList) == 1 ) 
			throw new ClusterException();
	}
	
	// Deleted only once every node has reported success.
	File f = new File(filesList);
	if (f.exists()) f.delete();

	return true;
}

public boolean copyListedFilesToNode(String node, String fName)
	throws RemoteShellException, CopyListedFilesException,
	ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	boolean suc = false;
	
	try
	{
		suc = cc.copyListedFilesToNode(node, fName);
	} finally {
		cc.destroy();
	}
	
	return suc;
}

public boolean createDirCluster(String dir) throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	
	try 
	{
		cc.createDirCluster(dir,true);
	} 
	finally 
	{
		cc.destroy();
	}
	
    return true;
}

public boolean createDirInNode(String node, String dirName)
	throws ClusterException
{
    ClusterConfig cc = ClusterConfig.init();
	
    try 
    {
        cc.createDirInNode(node, dirName, true);
    } 
    finally 
    {
        cc.destroy();
    }
	
    return true;
}

public boolean createDirInNodes(String[] nodes, String dirName)
	throws ClusterException
{
    ClusterConfig cc = ClusterConfig.init();
	
    try 
    {
        cc.createDirInNodes(nodes, dirName, true);
    } 
    finally 
    {
        cc.destroy();
    }
	
    return true;
}

/**
 * Remote create directories on the specified remote or local node.
 *
 * @param node node to create the directories on
 * @param fName the absolute filename where the newline seperated list of 
 * 		fully qualified directories to copy to that node.
 * @return true if directory creation is successful; lists all the directories
 * 		that failed to create.
 * @exception RemoteShellException will be thrown for all the errors 
 * 		in the remote setup
 * @exception CreateListedDirsException will be thrown for all other 
 * 		erros involved in listing the directories and copying 
 *		the files to remote node
 * @exception ClusterException will be thrown for remaining the errors involved
 */

public boolean createListedDirsOnNode(String node, String fName) 
	throws RemoteShellException, CreateListedDirsException,
	ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	boolean suc = false;
	
	try
	{
		suc = cc.createListedDirsOnNode(node, fName);
	} finally {
		cc.destroy();
	}
	
	return suc;
}

/**
 * Creates a symbolic link from the given source file or a destination file
 * and directory in the local node to the given target file.
 *
 * (Preprocessor Oracle_config will be used in the source to specify
 * the oracle home directory)
 *
 * (NOTE: For Windows target file will be physically copied from the
 * source location)
 * @param source the location where the symbolic link will be created
 * @param target the name of the file which needs to be symbolically linked
 * @return true if all the target files are successfully linked; false
 * otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean createSymLinkOnNode(String source, String target)
		throws ClusterException
{
    return createSymLinkOnNode("localnode",source, target);
}

/**
 * Creates a symbolic link from the given source file or a destination file
 * and directory in the given node to the given target file.
 *
 * (Preprocessor Oracle_config will be used in the source to specify
 * the oracle home directory)
 *
 * (NOTE: For Windows target file will be physically copied from the
 * source location)
 *
 * @param node the node where the symbolic link will be created
 * @param source the location where the symbolic link will be created
 * @param target the name of the file which needs to be symbolically linked
 * @return true if all the target files are successfully linked; false
 * otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean createSymLinkOnNode(String node, String source,
		String target) throws ClusterException
{
    ClusterConfig cc = ClusterConfig.init();
	
    try 
    {
        cc.linkFilesOnNode(node, source, target, true);
    } 
    finally 
    {
        cc.destroy();
    }
	
    return true;
}

/**
 * Check dir existance on specified remote or local node.
 *
 * @param node node to check for the directory
 * @param dirName the name of the directory to verify
 * @return true if the directory is accessible; false otherwise
 * @exception RemoteDirException will be thrown for all the connectivity
 * realated and verification processing errors.
 */
public boolean dirExists(String node, String dirName) throws
		RemoteDirException
{
	Object args[] = {node};
	// Checked before any node is contacted. args carries the node name into both messages.
	if( dirName == null )
	{
		throw new RemoteDirException
				(s_msgBundle.getMessage("1055", true, args));
	}
	
	
	NativeSystem ns = (new SystemFactory()).CreateSystem();
	
	try
	{
		// isNodeAccessible gets and destroys its own ClusterConfig.
		if(!isNodeAccessible(node))
			throw new RemoteDirException
					(s_msgBundle.getMessage("1054", true, args));
	}
	catch(ClusterException ce)
	{
		// Only the message survives the conversion; the original exception and its stack trace are
		// dropped.
		throw new RemoteDirException(ce.getMessage());
	}
	
	return ns.dirExists(node,dirName);
}

/**
 * Checks if a given file exists on the localhost.
 *
 * @param fileName the name of the file including the absolute location
 * @return true if the file exists; false otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean fileExists(String fileName) throws ClusterException
{
    // Passes "localnode" as the node name, as the other one-argument overloads do.
    return fileExists("localnode",fileName);
}

/**
 * Checks if a given file exists on a given node.
 *
 * @param fileName the name of the file including the absolute location
 * @param node node where the file is to be checked on.
 * @return true if the file exists; false otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean fileExists(String node, String fileName)
	throws ClusterException
{
    ClusterConfig cc = ClusterConfig.init();
	
	boolean exists = false;
    try 
    {
        exists = cc.fileExists(node, fileName);
    } 
    finally 
    {
        cc.destroy();
    }
	
	return exists;
}

/**
 * Reads the environment variable value for the given variable name from the
 * local node.
 * @param name the name of the environment variable 
 * @return the value of the environment variable 
 * @exception ClusterException will be thrown for all the errors involved
 */

public synchronized String getEnvironment(String name)
	throws ClusterException
{
	// synchronized serializes calls on one ClusterCmd instance only; separate instances can run
	// this concurrently.
	GetEnvironmentCommand command1 = new GetEnvironmentCommand(name);
	
	// A failed command produces a ClusterException with no message.
	if (!command1.execute())
        throw new ClusterException();
	
	return command1.getCommandResult().getEnvironment();
}

/**
 * Gets amount of freespace available on the nodes localhost specified paths
 *
 * @param path path of the file system for which available free space is
 * queried
 * @return amount of freespace, in kilobytes, available in the specified file
 * system path.
 * @exception ClusterException will be thrown for all the errors involved
 */
public long getFreeSpace(String path) throws ClusterException
{
	return getFreeSpace("localnode",path);
}

/**
 * Gets amount of freespace for the volume on which specified path resides.
 *
 * @param path path of the file system for which available free space is
 * queried
 * @return amount of freespace, in kilobytes, available in the specified file
 * system path.
 * @exception ClusterException will be thrown for all the errors involved
 */
public long getFreeSpace(String node, String path) throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	// Never returned as a failure value, because an exception from getFreeSpace propagates past
	// the return.
	long space = 0;
	try 
	{
		space = cc.getFreeSpace(node, path);
	} finally 
	{
		cc.destroy();
	}
	
	return space;
}

/**
 * get the last modification time for the specified directory/file for and also
 * for all the nodes kept in the cluster.ini.
 *
 * @return the last modification time in milliseconds
 * @param file the name of the file including the absolute path
 * @exception ClusterException will be thrown for all the errors involved
 */

public long getModificationTime(String file) throws ClusterException
{
	return getModificationTime("localnode", file);
}

/**
 * get the last modification time for the specified directory/file for and also
 * for all the nodes kept in the cluster.ini.
 *
 * @return the last modification time in milliseconds
 * @param node the node in the cluster
 * @param file the name of the file including the absolute path
 * @exception ClusterException will be thrown for all the errors involved
 */

public long getModificationTime(String node, String file) 
	throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	long modifiedTime = 0;
	try 
	{
		modifiedTime = cc.getModificationTime(node, file);
	} 
	finally 
	{
		cc.destroy();
	}
	
	return modifiedTime;
}

/**
 * Checks if we have write access to the specified dir on the remote
 * node.
 * @param dirName directory name that need to check for
 * @return true for successful execution; false otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean isDirWritable(String dirName) throws ClusterException
{
	return isDirWritable("localnode", dirName);
}

/**
 * Checks if we have write access to the specified dir on the remote
 * node.
 * @param dirName directory name that need to check for
 * @return true for successful execution; false otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean isDirWritable(String node, String dirName)
		throws ClusterException
{
    ClusterConfig cc = ClusterConfig.init();
	
	boolean writable = false;
	try
	{
		writable = cc.isDirWritable(node, dirName);
	} finally { cc.destroy(); }
	
	return writable;
}

/**
 * Checks if we can access the specified node.
 * @param nodeName nodename that need to be checked for
 * @return true for successful execution; false otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean isNodeAccessible(String nodeName)
		throws ClusterException
{
    ClusterConfig cc = ClusterConfig.init();
	
	boolean accessible = false;
	try
	{
		accessible = cc.isNodeAccessible(nodeName);
	} finally { cc.destroy(); }
	
	return accessible;
}

/**
 * Appends root and then every path beneath it, one per line, depth-first, to fName. Returns false,
 * writing nothing, only when root is not a directory.
 */
private boolean listFilesRecurse(String root, String fName)
{
	PrintWriter fp = null; 
	File baseDir = new File(root);
	
	// copyFilesByTar ignores this false, so the copy then proceeds with no list file.
	if( !baseDir.isDirectory() ) {
		Trace.out("directory "+root+" is not a directory");
		return false;
	}
	
	try
	{
		// Opened in append mode with autoflush. An IOException here silently drops the root line
		// and does not stop the walk.
		fp = new PrintWriter(new FileOutputStream(fName, true), true);
	}
	catch(IOException ioe)
	{
		fp = null;
	}
	
	if(fp!=null)
	{
		fp.println(root);
		fp.close();
		fp = null;
	}

	// list returns null for an unreadable directory. Its own path is already written, so it still
	// appears in the list, without its contents.
	String[] children = baseDir.list();
	if(children == null)
	{
		Trace.out("Directory '"+root+"' is inaccessible");
		return true;
	}
		
	// Entries come in whatever order File.list returns, which is not guaranteed to be sorted. For
	// example, /a holding file x and directory b with file y can give /a, /a/b, /a/b/y, /a/x.
	for(int i=0; i<children.length; i++)
	{
		// list returns bare names, so each is rebuilt into a full path before it is tested and
		// written.
		children[i] = root + File.separatorChar + children[i];
		File child = new File(children[i]);
		if( child.isDirectory() )
		{
			// The subdirectory writes its own lines, including its path, through the recursive
			// call. That call's return value is ignored.
			listFilesRecurse(children[i],fName);
			continue;
		}
		
		try
		{
			// Opened and closed per entry, so no writer is held open while a recursive call
			// appends to the same file.
			fp = new PrintWriter(new FileOutputStream(fName, true), true);
		}
		catch(IOException ioe)
		{
			fp = null;
		}
	
		if(fp!=null)
		{
			fp.println(children[i]);
			fp.close();
			fp = null;
		}
	}

	return true;
}

/**
 * Move one or more files on any remote or local node to a specified file.
 * For UNIX platform, if target and source is local, target must refer to
 * a file in the local node. For Windows, target refers to the Path where
 * the source files has to be moved.
 *
 * (NOTE: For Windows, its just a logical move and not physical move)
 *
 * @param source the file that needs to be moved
 * @param target the filename to which the source will get moved
 * @return true for successful execution; false otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */
public boolean moveFilesOnNode(String source, String target)
	throws ClusterException
{
    ClusterConfig cc = ClusterConfig.init();
	
    try 
    {
        // Same as the three-argument overload with "localnode" as the node.
        cc.moveFilesOnNode("localnode", source, target, true);
    } 
    finally 
    {
        cc.destroy();
    }
	
    return true;
}

public boolean moveFilesOnNode(String node, String source, String target)
	throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	
    try 
	{
  		cc.moveFilesOnNode(node, source, target, true);
	} 
	finally 
	{
		cc.destroy();
	}
	
    return true;
}

public boolean removeDirCluster(String dirName)
	throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	
    try
	{
		// The false sits in the position where removeDirFromNodes with isRecursive passes the
		// caller's choice. Only that overload lets the caller set it.
		cc.removeDirCluster(dirName, false, true);
	}
	finally
	{
		cc.destroy();
	}
	
	return true;
}

public boolean removeDirFromNode(String node, String dirName)
	throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	
    try 
	{
		cc.removeDirFromNode(node, dirName, false, true);
	} 
	finally 
	{
		cc.destroy();
	}
	
	return true;
}

public boolean removeDirFromNodes(String[] nodes, String dirName)
	throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	
    try 
	{
		cc.removeDirFromNodes(nodes, dirName, false, true);
	} 
	finally 
	{
		cc.destroy();
	}
	
	return true;
}

public boolean removeDirFromNodes(String[] nodes, String dirName,
		boolean isRecursive) throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	
    try 
	{
		// isRecursive goes in the position the other remove-directory methods fill with false.
		cc.removeDirFromNodes(nodes, dirName, isRecursive, true);
	} 
	finally 
	{
		cc.destroy();
	}
	
	return true;
}

public boolean removeFileCluster(String fileName) throws
		ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	try 
	{
		cc.removeFileCluster(fileName, true);
	} finally 
	{
		cc.destroy();
	}
	
    return true;
}

public boolean removeFileFromNode(String node, String fileName)
	throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	
    try 
	{
		cc.removeFileFromNode(node, fileName, true);
	} 
	finally 
	{
		cc.destroy();
	}
	
	return true;
}

public boolean removeFileFromNodes(String[] nodes, String fileName)
	throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	
    try 
	{
		cc.removeFileFromNodes(nodes, fileName, true);
	} 
	finally 
	{
		cc.destroy();
	}
	
	return true;
}

public boolean removeListedFilesFromNode(String node, String fName)
	throws RemoteShellException, RemoveListedFilesException,
	ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	boolean suc = false;
	
	try
	{
		suc = cc.removeListedFilesFromNode(node, fName);
	} finally {
		cc.destroy();
	}
	
	return suc;
}

/**
 * Remove the specified RemoteResponseListener from the set of listeners for ClusterConfig object
 *
 * @param remoteListener the specified RemoteResponseListener
 */
public void removeRemoteResponseListener(RemoteResponseListener remoteListener) throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	cc.removeRemoteResponseListener(remoteListener);
}

/**
 * runs a command in the given node
 *
 * @param externalCmdName command to run in localhost or remote node
 * @param nodes array of nodes to run the command at
 * @param outLogInfo information on logging the output from command
 * @param errLogInfo information on logging the error output from command
 * @return true if the command was run for all nodes
 *
 * @exception ClusterException will be thrown for all the error involved
 */

public boolean runCmd(String externalCmdName, String[] nodes, 
	String[] outLogInfo, String[] errLogInfo) throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();

	try
	{
		// The result of runCmd is taken before finally destroys cc. The command runs with no
		// further arguments and the caller's environment; the log information has no use there.
		return cc.runCmd(externalCmdName, null, null, nodes, true);
	}
	finally
	{
		cc.destroy();
	}
}

/**
 * Starts listener on the specified node of the cluster.
 *
 * @param node node to start the listener on
 * @param oracleHome Oracle home directory
 * @param listenerName name of the listener, or null for default listener name
 * @param listenerUser user to run the listener as
 * @return true if the listener is started successfully; false otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean startListener(String node, String oracleHome, 
	String listenerName, String listenerUser) throws ClusterException
{
	// Wraps the single node in an array for the list overload.
	return startListener(new String[]{node}, oracleHome, 
		listenerName, listenerUser);
}

/**
 * Starts listener on all the nodes of a specified list.
 *
 * @param nodes array of nodes to start the listener on
 * @param oracleHome Oracle home directory
 * @param listenerName name of the listener, or null for default listener name
 * @param listenerUser user to run the listener as
 * @return true if listener is successfully started on all nodes; false
 *         otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */

public boolean startListener(String[] nodes, String oracleHome,
		String listenerName, String listenerUser) throws ClusterException
{
	// Create the Listener object and call Start() method
	
	for(int i=0; i<nodes.length; i++)
    {
		// Nodes are started in order. The first ListenerException stops the loop, listeners on
		// earlier nodes stay started, and only its message is kept.
		try {
		Listener lsnr = (listenerName == null) ? new Listener(nodes[i], oracleHome)
			: new Listener(listenerName, nodes[i], oracleHome);
		lsnr.start();
	} catch(ListenerException le) {
		throw new ClusterException(le.getMessage());
	}
	}
	
	return true;
}

/**
 * Starts listener on all the nodes of a specified list.
 *
 * @param nodes array of nodes to start the listener on
 * @param homePathList pathname locations list for Oracle home directory
 * @param listenerName name of the listener, or null for default listener name
 * @param listenerUser user to run the listener as
 * @return true if listener is successfully started on all nodes; false
 *         otherwise
 * @exception ClusterException will be thrown for all the errors involved
 */
public boolean startListener(String[] nodes, String[] homePathList,
String listenerName, String listenerUser) throws ClusterException
{
	// Create the Listener object and call Start() method
	for(int i=0; i<nodes.length; i++)
    {
		try {
		// homePathList is read in parallel with nodes. It needs at least nodes.length entries, or
		// this throws ArrayIndexOutOfBoundsException.
		Listener lsnr = (listenerName == null) ? new Listener(nodes[i], homePathList[i])
			: new Listener(listenerName, nodes[i], homePathList[i]);
		lsnr.start();
	} catch(ListenerException le) {
		throw new ClusterException(le.getMessage());
	}
	}	
	return true;
}

public void startOPSMDaemonCluster(String homeDir)
	throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	try
	{
		cc.startOPSMDaemonCluster(homeDir, true);
	}
	finally
	{
		cc.destroy();
	}
}

public void startOPSMDaemonOnNodes(String[] nodes, String homeDir)
	throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	try
	{
		cc.startOPSMDaemonOnNodes(nodes, homeDir, true);
	}
	finally
	{
		cc.destroy();
	}
}

/**
 * Submit the vector of commands for execution, simple delegation to 
 * ClusterConfig implementation.
 * 
 * @param c vector of commands to execute
 * @return true if all commands return success, false otherwise.
 */
public boolean submit(Vector c) throws ClusterException
{
    // The array is sized from the vector at this moment. copyInto throws ArrayStoreException if
    // any element is not a Command.
    Command cList[] = new Command[c.size()];
    c.copyInto(cList);
    return submit(cList);

}

/**
 * Submit the  commands for execution, simple delegation to 
 * ClusterConfig implementation.
 * 
 * @param c array of commands to execute
 * @return true if all commands return success, false otherwise.
 */
public boolean submit(Command[] c) throws ClusterException
{
	ClusterConfig cc = ClusterConfig.init();
	try
	{
		return cc.submit(c, true);
	}
	finally
	{
		cc.destroy();
	}
}

} // public class ClusterCmd
