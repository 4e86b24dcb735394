/*
 * Runs file, directory, host and configuration operations on Unix hosts, either locally or on
 * another cluster node through a remote shell and remote copy command. Remote work goes through
 * getRemoteShellCmd or remoteCopyFile, which on first use call checkRemoteExecutionSetup to choose
 * ssh/scp or rsh/rcp and cache the choice in two static fields that all later calls share. Most
 * public operations build a command string in the unixcmd field and pass it to rununixcmd, or run
 * it through RuntimeExec and read the exit code and the output and error lines. A remote-shell
 * failure is turned either into a "0|" prefixed result string or into an operation-specific
 * exception. Service and registry operations have no Unix meaning here and return fixed answers.
 */
package oracle.ops.mgmt.nativesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.CopyListedFilesException;
import oracle.ops.mgmt.cluster.CreateListedDirsException;
import oracle.ops.mgmt.cluster.HostnameException;
import oracle.ops.mgmt.cluster.RemoteCopyException;
import oracle.ops.mgmt.cluster.RemoteDirException;
import oracle.ops.mgmt.cluster.RemoteShellException;
import oracle.ops.mgmt.cluster.RemoveListedFilesException;
import oracle.ops.mgmt.cluster.SharedDeviceException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.registry.RegistryKeyData;
import oracle.ops.mgmt.command.registry.RegistryNativeResult;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;

/**
 * The remote shell and copy commands are static, so the first instance to run
 * checkRemoteExecutionSetup fixes them for every instance in the JVM.
 */
public class UnixSystem extends NativeSystem
    implements sUnixCommands, Constants
{
  /**
   * Separator from the running JVM, used to join configuration and parameter-file paths.
   */
  private static final String FILE_SEPARATOR = 
    System.getProperty("file.separator");
  
  private int retvalue = 0;

  private static final String TEMPFILENAME = "TempFile";

  // cached command to use for remote shell execution
  private static String m_remoteShellCmd = null;

  // cached command to use for remote file copy
  private static String m_remoteCopyCmd = null;

  // Message bundle used for error messages

  private static MessageBundle s_msgBundle = MessageBundle.getMessageBundle("Prkc");

    /**
     * Fills m_remoteShellCmd and m_remoteCopyCmd from the system properties or, when neither
     * property is set, by probing ssh and then rsh against the given node. Callers pass the node
     * they are about to reach, so the probe targets that node. A remote-shell ssh choice always
     * gets the non-interactive options added, so the cached command never waits for a password
     * prompt.
     */
    private void checkRemoteExecutionSetup(String localNode)
	throws RemoteShellException
    {
	// - the oracle.srvm.remoteshell system property may name
	//   /usr/local/bin/ssh or /usr/bin/rsh; any other command is rejected.
	// - the oracle.srvm.remotecp system property may name
	//   /usr/local/bin/scp or /usr/bin/rcp; any other command is rejected.
	// - if only one of these properties is set, the other command is
	//   derived from it.
	// - if no command is specified using system properties, first we
	//   test for /usr/local/bin/ssh /usr/bin/true, then if this fails
	//   we test for /usr/bin/rsh.

        String property = System.getProperty("oracle.srvm.remoteshell");
        String cpProperty = System.getProperty("oracle.srvm.remotecp");

        if(property != null)
        {
          // Only the final path component is compared, so any path ending in ssh or rsh passes. A
          // value carrying arguments fails, because isSameCommandName rejects strings with more
          // than one token.
          if (!isSameCommandName(property,"/usr/local/bin/ssh") &&
              !isSameCommandName(property,"/usr/bin/rsh"))
          {
            Object[] varray = new Object[1];
            varray[0] = property;
  
            throw new RemoteShellException(s_msgBundle.getMessage("1042",
                                                              true, varray));
          }
          else
          {
            m_remoteShellCmd = property;
            Trace.out("Client requested for a valid remote shell: "+
                      m_remoteShellCmd);
          }

        }

        // Copy-command validation mirrors the shell check, accepting names ending in scp or rcp.
        if(cpProperty != null)
        {
          if (!isSameCommandName(cpProperty,"/usr/local/bin/scp") &&
              !isSameCommandName(cpProperty,"/usr/bin/rcp"))
          {
            Object[] varray = new Object[1];
            varray[0] = cpProperty;
  
            throw new RemoteShellException(s_msgBundle.getMessage("1043",
                                                              true, varray)); 
          }
          else
          {
            m_remoteCopyCmd = cpProperty;
            Trace.out("Client requested for a valid remote copy command: "+
                      m_remoteCopyCmd);
          }

        }


        // Neither cached field is cleared at the start, so a value set by a property in this call,
        // or by an earlier call, decides which branch runs.
        if( m_remoteShellCmd != null)
        {
          if( m_remoteCopyCmd != null)
          {
            // The shell property is known to end in ssh here, so the batch-mode options are
            // appended. The copy command stays as the property gave it, even when that pairs ssh
            // with rcp.
            if (isSameCommandName(m_remoteShellCmd,"/usr/local/bin/ssh"))
            {
              m_remoteShellCmd += " -o FallBackToRsh=no "+
                                  " -o PasswordAuthentication=no "+
                                  " -o StrictHostKeyChecking=yes "+
                                  " -o NumberOfPasswordPrompts=0 ";
            }

            Trace.out("Using Remote Shell Command: '"+m_remoteShellCmd+"'");
            Trace.out("Using Remote Copy Command: '"+m_remoteCopyCmd+"'");
            return;
          }
          else
          {
            // With only the shell named, the copy command is derived from it: ssh pairs with
            // /usr/local/bin/scp, and anything else pairs with rcp.
            if (isSameCommandName(m_remoteShellCmd,"/usr/local/bin/ssh"))
            {
              m_remoteShellCmd += " -o FallBackToRsh=no "+
                                  " -o PasswordAuthentication=no "+
                                  " -o StrictHostKeyChecking=yes "+
                                  " -o NumberOfPasswordPrompts=0 ";

              m_remoteCopyCmd = "/usr/local/bin/scp";
            }
            else
            {
              m_remoteCopyCmd = "/usr/bin/rcp";
            }

          }
        }
        else if( m_remoteCopyCmd != null)
        {
           // With only the copy command named, the shell is derived from it: scp pairs with ssh
           // plus the batch options, and anything else pairs with rsh.
           if (isSameCommandName(m_remoteCopyCmd,"/usr/local/bin/scp"))
           {
              // Found the secured shell command
              m_remoteShellCmd = "/usr/local/bin/ssh -o FallBackToRsh=no "+
                                 " -o PasswordAuthentication=no "+
                                 " -o StrictHostKeyChecking=yes "+
                                 " -o NumberOfPasswordPrompts=0 ";
           }
           else
           {
              m_remoteShellCmd = "/usr/bin/rsh";
           }
        }
        else
        {
	  // Determine the remote shell command supported
	  String cmd = "/usr/local/bin/ssh -o FallBackToRsh=no "+
                        " -o PasswordAuthentication=no "+
                        " -o StrictHostKeyChecking=yes "+
                        " -o NumberOfPasswordPrompts=0 " +
                        localNode+" /usr/bin/true";

	  Trace.out("checkRemoteExecutionSetup:: Checking user equivalence using Secured Shell '/usr/local/bin/ssh'");
	  Trace.out("checkRemoteExecutionSetup:: Running Unix command: "+cmd);

          RuntimeExec rt = new RuntimeExec(NativeSystem.getCmdArr(cmd),null,null);
	  int status = rt.runCommand();
          String[] errout = rt.getError();
          if((status != 0)  || (errout != null && errout.length != 0))
          {
            Trace.out("checkRemoteExecutionSetup:: Error checking user equivalence using Secured Shell '/usr/local/bin/ssh'");
	    // The fallback probe uses rsh with the same success test. Only if both probes fail is an
	    // exception raised.
	    cmd = "/usr/bin/rsh "+localNode+ " /usr/bin/true";

	    Trace.out("checkRemoteExecutionSetup:: Checking user equivalence using Remote Shell '/usr/bin/rsh'");
	    Trace.out("checkRemoteExecutionSetup:: Running Unix command: "+cmd);

            RuntimeExec rt2 = new RuntimeExec(NativeSystem.getCmdArr(cmd),null,null);
	    status = rt2.runCommand();
            errout = rt2.getError();
            if((status != 0)  || (errout != null && errout.length != 0))
            {
                  Object[] vars = new Object[3];
                  vars[0] = localNode;
                  vars[1] = "/usr/local/bin/ssh";
                  vars[2] = "/usr/bin/rsh";

                  StringBuffer  message = new StringBuffer();

                  message.append(s_msgBundle.getMessage("1044", true,
                                                        vars));
                  // Only the stderr of the rsh attempt is appended to the message; the ssh
                  // attempt's errors were overwritten above.
                  if(errout != null)
                  {
		    message.append("\n");
		    for(int j = 0; j< errout.length; j++)
		    {
                      message.append(errout[j]);
		    }
                  }

		  throw new RemoteShellException(
		  message.toString());
            }
	    else
            {
		  // Found the remote shell command
	          m_remoteShellCmd = "/usr/bin/rsh";
	          m_remoteCopyCmd = "/usr/bin/rcp";
            }
          }
          else
          {
              // Found the secured shell command
              m_remoteShellCmd = "/usr/local/bin/ssh -o FallBackToRsh=no "+
                                 " -o PasswordAuthentication=no "+
                                 " -o StrictHostKeyChecking=yes "+
                                 " -o NumberOfPasswordPrompts=0 ";

              m_remoteCopyCmd = "/usr/local/bin/scp";
          }

	}

	Trace.out("Using Remote Shell Command: '"+m_remoteShellCmd+"'");
	Trace.out("Using Remote Copy Command: '"+m_remoteCopyCmd+"'");
    }

    /**
     * When both ends are "localnode" a local cp -p runs, keeping modes and times. Any remote end
     * goes through the remote copy command instead. Returns whatever rununixcmd reports for the
     * command.
     */
    public String copyFile(String fromNode, String fromPath, 
			   String toNode, String toPath) 			
    {
	Trace.out("Copying files " + fromNode + fromPath + toNode + toPath);
	if( (fromNode.compareTo( "localnode") == 0 ) && 
	    (toNode.compareTo( "localnode") == 0 ) ) 
	{
	    unixcmd = "/usr/bin/cp -p " + 
		createFileName(fromNode, fromPath) + " " + 
		createFileName(toNode, toPath);
	    Trace.out("UnixSystem: " + unixcmd);
	    return rununixcmd(unixcmd);
	}
	else 
	{
	    return remoteCopyFile(fromNode,fromPath, toNode, toPath);
	}
    }

   // To copy the files listed in fileName to remote node using cpio.

   public int copyFilesByTar(String toNode, String fileName)
        throws RemoteShellException
   {
       // Archives the files named in fileName with cpio and pipes the stream into a remote shell
       // that changes to / and extracts it there. Relative names in the list therefore land under
       // the remote root.
       Trace.out("Copying files By Tar " + toNode + fileName);


       unixcmd = 
       "/usr/bin/cpio -oac " + " < " + fileName  + " |" + 
        " " + getRemoteShellCmd(toNode) + " " + toNode +
       " " + " \"" + 
       "/usr/bin/cd"  + " " + "/" + ";" +
        "/usr/bin/cpio -idmuc" + 
       "\"";
	
	Trace.out("UnixSystem: " + unixcmd);


         // sh -c is required because the command uses input redirection, a pipe and quoting, which
         // a plain argument array would pass through literally. The returned value is the shell's
         // exit status, which is that of the last command in the pipeline.
         String[] cmd = new String[3];
         cmd[0] = "/usr/bin/sh";
         cmd[1] = "-c";
        cmd[2] = unixcmd;   
         RuntimeExec rt = new RuntimeExec(cmd, null, null);
	   return rt.runCommand();

   }

    /**
     * Same cpio pipeline as copyFilesByTar, but without the cd to /, so extraction happens in
     * whatever directory the remote shell starts in. Success additionally needs clean output,
     * checked below. Failure throws CopyListedFilesException carrying the stderr lines.
     */
    public boolean copyListedFilesToNode(String toNode, 
                                      String  fileName)
	throws RemoteShellException, CopyListedFilesException
    {
        Trace.out("Copying files listed in '"+
                  fileName+"' to node: "+toNode);

        unixcmd = 
          " /usr/bin/cpio -oac < "+fileName+"|"+ 
          " "+getRemoteShellCmd(toNode)+" "+toNode+ " "+
          "/usr/bin/cpio -idmuc"+" ";

        String[] cmd = new String[3];

        cmd[0] = "/usr/bin/sh";
        cmd[1] = "-c";
        cmd[2] = unixcmd;

        RuntimeExec rt = new RuntimeExec(cmd, null, null);
        int status = rt.runCommand();
        String[] outarr = rt.getOutput();
        String[] errarr = rt.getError();

        if (status == 0)
        {
          // On Linux, stdout must be empty and stderr may only hold block-count lines. For
          // example, {"12 blocks", "12 blocks"} joins to "12 blocks 12 blocks", which the pattern
          // accepts; any other text makes the copy fail.
          if
            (DeterminePlatform.getOSName().equals("Linux"))
          { 
              Trace.out("Using Tar");
              if ( (outarr != null && outarr.length !=0) || 
                   (errarr != null && !String.join(" ", errarr).matches("(\\d+ blocks? ?)*")))

              {
                   status = 1; 
                   // Found errors
              }
               else
               {
                  status = 0; 
              }
          }
          else if ( ( (outarr == null) || (outarr.length == 0)) &&
                 ((errarr == null) || (errarr.length == 2)))
          {
            // this is the only case where the status can be OK
            for( int k = 0; (errarr != null) && (k < 2); k++)
            { 
                // The second whitespace token of each line must be "blocks". For example, "34
                // blocks" passes, while "cpio: cannot open x" sets failure and stops the check.
                StringTokenizer st = new StringTokenizer(errarr[k]);
                st.nextToken();
                String blocksToken = st.nextToken();
                if (!blocksToken.equals("blocks") )
                {
                  // Looks like there are errors, update status
                  status = 1;
                  break;
                }
            }
            // if status is Ok then the errors were just informational
          }
          else
          {
            // Most likely there are errors, update status
            status = 1;
          }
        }

        if (status == 0)
        {
          return true;
        }
        else
        {
          Object[] vars = new Object[2];
          vars[0] = fileName;
          vars[1] = toNode;
          throw new CopyListedFilesException("1038", vars, errarr);
        }
    }   
   
    /**
     * Builds a local command line, or the same command prefixed by the remote shell and node. The
     * -n option gives the remote command an empty stdin so it cannot consume the caller's input.
     */
    private String createCommand(String node, String utility,
			       String uArgs) throws RemoteShellException 
    {
	String cmd;

	if( (node.compareTo( "localnode") == 0 ) ) 
	{
	    cmd = utility + " " + uArgs;
	}
	else 
	{
	  cmd = getRemoteShellCmd(node) + " " + node + " -n " + 
		utility + " " + uArgs;	
	}
	return cmd;
    }

    /**
     * mkdir -p creates missing parents and does not fail on an existing directory. A remote-shell
     * setup failure becomes a "0|" result instead of an exception.
     */
    public  String createDir(String node, String uArgs) 
    {
	try
        {
	    return rununixcmd(createCommand(node, "/usr/bin/mkdir -p", uArgs));
         }
        catch(RemoteShellException rse)
        {
            Trace.out(rse);
            return "0|"+rse.getMessage();
        }
    }

    /**
     * The plain mkdir -p already creates the whole chain, so this only adds a trace line and
     * delegates.
     */
    public  String createDirRecurse (String node, String uArgs) 
    {
	Trace.out("Running unix command:Recurse");
	return createDir(node, uArgs);
    }

    /**
     * Remote paths get the node:path form used by rcp and scp. For example, node n1 and path
     * /tmp/a give "n1:/tmp/a".
     */
    private String createFileName(String node, String fileName)
    {
	if( node.compareTo( "localnode") == 0 ) 
	{
	    return fileName;
	}
	else
	{
	    return node + ":" + fileName;
	}       
    }

    /**
     * Sorts the listed directory names, drops duplicates, and feeds them to xargs mkdir -p on the
     * remote node. One remote call thus creates every directory in the list.
     */
    public boolean createListedDirsOnNode(String toNode, String fileName)
	throws RemoteShellException, CreateListedDirsException
    {
	Trace.out("Creating directories listed in '"+
		  fileName+"' on node: "+toNode);

	unixcmd =  
	    "sort "+ fileName + " | uniq |"+ 
	    " "+getRemoteShellCmd(toNode)+" "+toNode+
            " "+" \"(xargs"+" " + 
	    "/usr/bin/mkdir -p"+ " "+" )\" ";
	
	String[] cmd = new String[3];
	
	cmd[0] = "/usr/bin/sh";
	cmd[1] = "-c";
	cmd[2] = unixcmd;
	
	RuntimeExec rt = new RuntimeExec(cmd, null, null);
	int status = rt.runCommand();
	String[] outarr = rt.getOutput();
	String[] errarr = rt.getError();

	if (status == 0)
	{
	  // Any text on stdout or stderr turns a zero exit into failure. Success requires both streams
	  // to be empty.
	  if ( ((errarr == null || errarr.length == 0) && (outarr == null || outarr.length == 0)))
	  {
	      return true;
	      
	  }
	  else
	  {
	    status = 1; 
	  }
	}
	
	if (status == 0)
	{
	    return true;
	}
	else
	{
	    Object[] vars = new Object[2];

	    vars[0] = fileName;
	    vars[1] = toNode;

	    throw new CreateListedDirsException("1039", vars, errarr);
	}
    }


    /**
     * Windows-only operation. It returns the failure prefix with an explanation and does nothing.
     */
    public String createService(
	String serviceName, String parameters, 
	int local_account_bool, String service_name_FK_sc)
    {
	return "0|Creating Services has no meaning on Unix";
    }

    public String createServiceDep( 
	String serviceName, String[] depNames, 
	String domainName) 
    {
	return "0|Creating Services has no meaning on Unix";
    }

    public String deleteService(String serviceName, 
				String domainName ) 
    {
	return "0|Deleting Services has no meaning on Unix";
    }

    /**
     * For the local node the JVM's File checks decide. For a remote node, a small sh test prints
     * "exists" only when the path is a directory.
     */
    public boolean dirExists(String node, String dir) 
	throws RemoteDirException
    {
	if(node.equals( "localnode" ) )
	{
	    File locdir = new File(dir);
	    if(locdir.exists() == true){
		if(locdir.isDirectory() == true){
		    return true;
		}
	    }
	    return false;
	}
        try
        {
	    Trace.out("Checking NEW for directory existence");
	    StringBuffer errString = new StringBuffer();
	    String outString;
    	    unixcmd =
	    getRemoteShellCmd(node) + " " + node + " -n " +
	    "/usr/bin/sh" + " -c " + '"' + "if [ -d "+dir+" ] ; then echo exists; fi" + '"'; 
	    Trace.out( "dirExists unixcmd=" + unixcmd );
	    RuntimeExec rt = new RuntimeExec(getCmdArr(unixcmd),null,null);
	    int status = rt.runCommand();
	    String[] outarr = rt.getOutput();
	    String[] errarr = rt.getError();


	    // stdout and stderr lines are concatenated without separators. The combined text becomes
	    // the exception message on a nonzero exit.
	    if (outarr != null)
	    {
	      for(int j = 0; j< outarr.length; j++)
	      {
		errString.append(outarr[j]);
	      }
	    }

	    if (errarr!= null)
	    {
	      for(int j = 0; j< errarr.length; j++)
	      {
		errString.append(errarr[j]);
	      }
	    }

	    outString = errString.toString();

	    Trace.out( "dirExists..RuntimeExec returned " + status );	

	    if(status != 0 )
	    {
		throw new RemoteDirException(errString.toString() );
	    }

	    Trace.out("erroutString is :"+outString);
	    // Any stderr line means false even after a zero exit. Otherwise stdout alone is compared,
	    // so stdout must be exactly "exists"; any extra banner text on stdout also yields false.
	    if ((errarr != null) && (errarr.length != 0))
	    {
		return false;
	    }
	    else 
	    {
		Trace.out("Nothing in stderr for shell command for checking dirExist");
		if ( outString.compareTo("exists") !=0 )
		{
		    return false;
		}
		else 
		{
		    return true;
		}
	    }
	}
	catch(RemoteShellException rse)
	{
	    Trace.out(rse);
	    throw new RemoteDirException(rse.getMessage());
	}
    }

    /**
     * Versions before 10i use the srvm.srvconfig.loc property, defaulting to the srvConfig.loc
     * file. Later versions build <dir>/ocr.loc from the environment variable.
     */
    public String getConfigLocation(Version version)
    {
	if (Version.isPre10i(version))
	{
	    return System.getProperty("srvm.srvconfig.loc", "/var/opt/oracle" + FILE_SEPARATOR + "srvConfig.loc");
	}

	String ocrLoc = getEnvironment("ORA_OCRCONFIG_LOC");
	// A reply containing "Success" carries the value between the first "|" and the "@". For
	// example, "Success|/etc/cfg@" yields "/etc/cfg" and then "/etc/cfg/ocr.loc". A reply without
	// "Success" is used unchanged as the directory.
	if (ocrLoc.indexOf("Success") != -1)
	{
	    ocrLoc = ocrLoc.substring(ocrLoc.indexOf("|")+1, 
				      ocrLoc.indexOf("@"));
	}
	Trace.out("ocrconfig_loc:  " + ocrLoc);

        return ocrLoc+FILE_SEPARATOR+"ocr.loc";
    }

    /**
     * Loads the native library on demand before reading the variable. A load failure is only
     * traced, and the native call is still attempted.
     */
    public String getEnvironment(String envName) 
    {

        try
        {
            if (!isLibraryLoaded())
            {
                loadSRVMNativeLibrary();
            }
        }
        catch (NativeException ne)
        {
            Trace.out("Error loading library");
            Trace.out(ne);
        }

	return UnixNative.getEnvironment(envName);

    }

    public String getExeName(String name) 
    {
	return name;
    }

    /**
     * On OpenVMS there is no df, so a fixed size of 1048576 is reported as success. Elsewhere df
     * -k runs locally or remotely. The result is "1|" plus one figure, or "0|" plus the stderr
     * lines.
     */
    public String getFreeSpace(String node, String fileName) 
	throws RemoteShellException
    {
	// no command on OpenVMS
	// return the size is 1048576... Default.
	// send a 1 for successfull  evaluation

	  if (DeterminePlatform.getOSName().equals("OpenVMS"))
	    {
	      StringBuffer outString = new StringBuffer();
	      outString.append("1|"+1048576);
	      return outString.toString();
	    }


	Trace.out("Getting Free Space for : "+fileName+"on :"+node);

	String cmd;
	if( (node.compareTo( "localnode") == 0 ) ) 
	{
	    cmd = "/usr/bin/df -k " + fileName;
	}
	else
	{
	    cmd = getRemoteShellCmd(node) + " " + node + " -n " + 
		"/usr/bin/df -k" +
		" " + fileName;	
	}
	Trace.out("Running Unix command: " + cmd);
	RuntimeExec rt = new RuntimeExec(getCmdArr(cmd),null,null);
	int status = rt.runCommand();
	String[] outarr = rt.getOutput();
	String[] errarr = rt.getError();

	if (status == 0)
	{
	  // df prints a header line first, so fewer than two lines means there is no data row to read.
	  if (outarr == null || outarr.length < 2)
	  {
	    status = 1; 
	  }
	}

	StringBuffer outString = new StringBuffer();
	
	if (status == 0 )
	{
	    StringBuffer errString = new StringBuffer();
	    
	    // All lines after the header are joined with spaces. A data row that df wraps onto two
	    // lines, such as a long device name followed by its figures, still tokenizes as one row.
	    for (int i = 1; i < outarr.length; i++)
	    {
	      errString.append( outarr[i] );
	      errString.append(" ");
      	    }	

	    // The loop skips cnt-1 tokens and takes the next. With the default 4 it takes the fourth
	    // column; for "/dev/sda1 1000 400 600 40% /" that is 600, giving "1|600". AIX df -k lists
	    // free space third, so cnt is 3 there.
	    int cnt = 4; 

	    if (DeterminePlatform.getOSName().equals("AIX"))
	    {
		cnt = 3;
	    }
	    
	    outString.append("1|");
	    // Get the free space information

	    StringTokenizer st = new StringTokenizer(errString.toString());
	    
	    for (int i = 1 ; i < cnt ; i++)
	    {
		st.nextToken();
	    }
	    String freeSpace = st.nextToken();
	    outString.append( freeSpace );	  
	}
	else
	{
	  outString.append("0|");
	}

	// Get the err that is obtained from stderr to be appended
	// to the result.
	
	if  (status == 1) 
	{
	  // stderr is appended only when status is exactly 1. That covers short output and a df exit
	  // code of 1, but not other nonzero exit codes.
	  if (errarr != null)
	  {
	    for(int j = 0; j< errarr.length; j++)
	    {
		outString.append( errarr[j] );
	    }
	  }
	}

	return outString.toString();
    }


    /* 
     * @param String node: node name whose hostname is sought
     * @return String: the host name reported by the node
     */
    public String getHostName ( String node) throws HostnameException 
    {

      // OpenVMS does not run the command; it echoes the node name back.
      if ( DeterminePlatform.getOSName().equals("OpenVMS"))
      {
        return node;
      } 
      else if (node.equals("localnode"))
      {
        unixcmd = "/usr/bin/hostname";
      }
      else
      {
        try
        {
          unixcmd = getRemoteShellCmd(node) + " " + node + " " + "/usr/bin/hostname";
        }
        catch (RemoteShellException rse)
        {
          throw new HostnameException(rse.getMessage());
        }
      }


      Trace.out("unixcmd="+unixcmd);
      
      RuntimeExec rt = new RuntimeExec(getCmdArr(unixcmd),null,null);

      int status = rt.runCommand();
      String[] outarr = rt.getOutput();
      
      // The exit value read here replaces the runCommand return. Nonzero makes both output
      // streams, space-joined, the exception text.
      status = rt.getExitValue();

      if (status != 0)
      {
        String[] errarr = rt.getError();

        StringBuffer outString = new StringBuffer();

        if (outarr != null)
        {
          for (int i = 0; i < outarr.length; i++)
          {
            outString.append( outarr[i] + " " );
          }
        }
        if (errarr != null)
        {
          for (int j = 0; j < errarr.length; j++)
          {
            outString.append( errarr[j] + " " );
          }
        }

        throw new HostnameException ( outString.toString() );
      }

      
      // Only the first stdout line is the host name. A zero exit with no output is reported as
      // message 1056 for the node.
      if (outarr != null && outarr.length > 0) 
      {
        return( (String) outarr[0] );
      } 
      else 
      {
          String[] vararray = new String[1];

          vararray[0] = node;
        
          throw new HostnameException("1056", vararray );
      }
      
    }

    /**
     * Reads the location file as Java properties and returns the ocrconfig_loc value. It returns
     * null when the file lacks that key, and throws if the file is missing or unreadable.
     */
    public String getOCRLocation(Version version)
	throws NativeException
    {
	String ocrLoc = null;
	String configLocation = getConfigLocation(version);
	
	File configFile = new File(configLocation);
	Trace.out("configFile="+configFile.getAbsolutePath());
	
	if(!configFile.exists())
	{
	    throw new NativeException(configLocation + " does not exist", (Exception)null);
	}

	FileInputStream fis = null;
	
	try
	{
	    fis = new FileInputStream(configFile.getAbsolutePath());
	    Properties inputProps = new Properties();
	    inputProps.load(fis);
	    
	    Enumeration keys = inputProps.propertyNames();
	    String key = null;
	    String val = null;
	    
	    // Keys are trimmed and compared case-insensitively. The loop stops on the first match, so
	    // key and val then hold the matching pair; the check after the loop confirms a match
	    // happened.
	    while(keys.hasMoreElements())
	    {
		key = (String)keys.nextElement();
		val = inputProps.getProperty( key );
		
		if(key.trim().equalsIgnoreCase("ocrconfig_loc"))
		{
		    break;
		}
	    }
	    
	    if (key != null && key.trim().equalsIgnoreCase("ocrconfig_loc"))
	    {
		ocrLoc = val;
	    }
	}
	catch(IOException ex)
	{
	    Trace.out( ex );
	    Object[] vary = new Object[1];
	    vary[0] = configFile.getAbsolutePath();
	    String msg = s_msgBundle.getMessage( "1026", true, vary );
	    throw new NativeException(msg, ex); 
	}
	finally
	{
	    if(fis != null)
	    {
		try
		{
		    fis.close();
		}
		catch(IOException ex)
		{
		    Trace.out( ex );
		}
	    }
	}
	Trace.out("ocrLoc="+ocrLoc);
	return ocrLoc;
    }




    /**
     * Runs bin/osdbagrp under the given home and returns its first stdout line. Returns null when
     * the binary does not exist. A nonzero exit, or no output, throws with the collected stderr
     * text.
     */
    public String getOracleGroup(String oraHome) throws NativeException
    {
	String groupcmd = 
	    oraHome + File.separator + "bin" + 
	    File.separator + getExeName("osdbagrp");
	
	File groupFile = new File( groupcmd );
	
	if( !groupFile.exists() )
	{
	    return null;
	}
	
	String[] cmd = new String[1];
	cmd[0] = groupcmd;

	RuntimeExec rt = new RuntimeExec(cmd, null, null);

	int status = rt.runCommand();
	String[] errarr = rt.getError();
	StringBuffer outString = new StringBuffer();

	if (errarr != null)
	{
	  for(int j = 0; j< errarr.length; j++)
	  {
	    outString.append(errarr[j] + " ");
	  }
	}

	status = rt.getExitValue();
	if(status != 0 )
	{
	    throw new NativeException(outString.toString(), (Exception)null);
	}

	String[] outarr = rt.getOutput();
	if(( outarr != null ) && (outarr.length != 0))
	{
	    return outarr[0];
	}

	Trace.out("no group name returned by the binary");
	throw new NativeException(outString.toString(), (Exception)null);
    }

    String getOracleLibraryName(String library)
    {
	return library;
    }

    /**
     * For example, home /h and SID A1 give /h/dbs/initA1.ora.
     */
    public String getPfileName(String oracleHome, String oracleSid) 
    {
	return oracleHome + FILE_SEPARATOR + "dbs" +
	    FILE_SEPARATOR + "init" + oracleSid + ".ora";
    }

  /**
   * Public accessor that never triggers setup. It throws message 1041 until
   * checkRemoteExecutionSetup has cached a copy command.
   */
  public String getRemoteCopyCmd() throws RemoteCopyException
  {
      // Throw an exception if not initialized

      if (m_remoteCopyCmd == null)
      {
          throw new RemoteCopyException(s_msgBundle.getMessage(
                            "1041", true));
      }

      return m_remoteCopyCmd;
  }

    /**
     * Lazily runs the setup against localNode when no copy command is cached. A setup failure is
     * rethrown as RemoteCopyException so copy callers handle one exception type.
     */
    private String getRemoteCopyCmd(String localNode) throws RemoteCopyException
    {
        // init m_remoteCopyCmd if needed
        try
        {
            if (m_remoteCopyCmd == null)
            {
                checkRemoteExecutionSetup(localNode);
            }
        }
        catch (RemoteShellException e)
        {
            throw new RemoteCopyException(e.getMessage());
        }


	return m_remoteCopyCmd;

    }

    /**
     * Public accessor that never triggers setup. It throws message 1040 until a shell command has
     * been cached.
     */
    public String getRemoteShellCmd()
	throws RemoteShellException
    {
        // Throw an exception if not initialized

        if (m_remoteShellCmd == null)
        {
            throw new RemoteShellException(s_msgBundle.getMessage(
                              "1040", true));
        }
	return m_remoteShellCmd;
    }


    /** 
     * @return String containing ssh or rsh depending upon availability
     */

    private String getRemoteShellCmd(String localNode)
	throws RemoteShellException
    {
	// init m_remoteShellCmd if needed
	if (m_remoteShellCmd == null)
	{
	    checkRemoteExecutionSetup(localNode);
	}

	return m_remoteShellCmd;
    }


    public String getScriptFileName(String baseName) 
    {
	return baseName;
    }

    public String initializeClusterThread()
    {
	return null;
    }

    public String initializeClusterWare() 
    {	
	return null;
    }

    /**
     * Reports true when the configuration file is missing or its local_only key is "true",
     * ignoring case. Any other value, or no such key, gives false.
     */
    public boolean isLocalOnly(String node, Version version)
	throws NativeException	
    {
	boolean bLocalOnly = false;

	String configLocation = getConfigLocation(version);

	File configFile = new File(configLocation);

	// A remote node's file is first copied into the temp directory under a timestamp-suffixed
	// name. The copy result is only traced, so a failed copy leaves no file and the method then
	// answers true.
	if(!node.equalsIgnoreCase("localnode"))
	{
	    String tmpdir = System.getProperty("java.io.tmpdir");
	    String tmpFileName = tmpdir + FILE_SEPARATOR + configFile.getName() +
		String.valueOf(System.currentTimeMillis());

	    String result = remoteCopyFile(node, configLocation, "localnode", tmpFileName);
	    Trace.out("remote copy file result="+result);
	    configFile = new File(tmpFileName);
	    configFile.deleteOnExit();
	}

	Trace.out("configFile="+configFile.getAbsolutePath());	

	if( !configFile.exists() )
	{
	    bLocalOnly = true;
	}
	else
	{	    
	    FileInputStream fis = null;
	    
	    try
	    {
		fis = new FileInputStream(configFile.getAbsolutePath());
		Properties inputProps = new Properties();
		inputProps.load(fis);
		
		Enumeration keys = inputProps.propertyNames();
		String key = null;
		String val = null;
		
		while(keys.hasMoreElements())
		{
		    key = (String)keys.nextElement();
		    val = inputProps.getProperty( key );
		    
		    if(key.trim().equalsIgnoreCase("local_only"))
		    {
			break;
		    }
		}
		
		if (key != null && key.trim().equalsIgnoreCase("local_only") && val.equalsIgnoreCase("true"))
		{
		    bLocalOnly = true;
		}
	    }
	    catch(IOException ex)
	    {
		Trace.out( ex );
		Object[] vary = new Object[1];
		vary[0] = configFile.getAbsolutePath();
		String msg = s_msgBundle.getMessage( "1026", true, vary );
		throw new NativeException(msg, ex); 
	    }
	    finally
	    {
		if(fis != null)
		{
		    try
		    {
			fis.close();
		    }
		    catch(IOException ex)
		    {
			Trace.out( ex );
		    }

		    // The temporary copy is deleted only after a successful open. deleteOnExit above
		    // covers the case where it was never opened.
		    if(!node.equalsIgnoreCase("localnode"))
		    {
			configFile.delete();
		    }
		}
	    }
	}

	Trace.out("bLocalOnly="+bLocalOnly);
	return bLocalOnly;
    }

    /**
     * Runs /usr/bin/true on the node. Returns "1|" only for a zero exit with empty stderr, and
     * "0|" otherwise, followed by any stderr lines. OpenVMS skips the check and reports success.
     */
    public String isNodeAccessible(String toNode) 
	throws RemoteShellException
    {
	  String [] errarr = null;
	  int status;

	  Trace.out("Checking accessibility of node: "+toNode);
	  
	  if (DeterminePlatform.getOSName().equals("OpenVMS"))
	  {
	    status = 1; 
	  } 
	  else 
	  {
	    String cmd = createCommand(toNode, "/usr/bin/true", "");
	    
	    Trace.out("isNodeAccessible:: Running Unix command: "+cmd);
	    
	    RuntimeExec rt = new RuntimeExec(getCmdArr(cmd),null,null);
	    // The exit code is inverted into 1 for reachable and 0 for not. The value 2 below then
	    // marks a zero exit that still wrote to stderr, which also ends up as "0|".
	    status = rt.runCommand() == 0 ? 1 : 0;
	    rt.getOutput();
	    errarr = rt.getError();
	  }

	  if (status == 1 )
	  {
	    if (errarr != null && errarr.length != 0 ) 
	    {
	      status = 2; 
	    }
	  }

	  StringBuffer result = new StringBuffer();

	  if (status == 1)
	  {
	      result.append("1|");
	  }
	  else
	  {
	      result.append("0|");
	  }

	 
	  if (errarr!=null)
	  {
	      for(int j = 0; j< errarr.length; j++)
	      {
		  result.append(errarr[j]);
	      }
	  }

	  return result.toString();

    }

    /**
     * Determines if two commands are the same(have the same command name). 
     * Unlike String.equals() this method allows for the command string to 
     * be different accross platforms only the command file name 
     * must be the same. If a command contains parameters(requires white space
     * to separate it) it will be considered not supported.
     * @param cmd1  the first command 
     * @param cmd2  the second comand  
     * @return <code> true </code> if both commands are the same.
     *         <code> false </code> otherwise
     */

     private boolean isSameCommandName(String cmd1, String cmd2)
     {
         // Both strings go through the same steps. For example, "/usr/local/bin/ssh" and "ssh"
         // both reduce to "ssh" and match, while "ssh -v" returns false at once because it has two
         // tokens.
         String[] cmds = {cmd1, cmd2};
         String[] result = new String[2];

         for (int i = 0; i < cmds.length; i++)
         {
            String trimmedCommand;

            if (cmds[i] == null || cmds[i].equals(""))
            {
                return false;
            }

            trimmedCommand = cmds[i].trim();

            //check for parameters as well
            StringTokenizer strTokenizer = new StringTokenizer(
                trimmedCommand);

            if (strTokenizer.countTokens() > 1)
            {
                return false;
            }

            //eliminate path separators, in case of unix
            int linuxSeparatorIndx = trimmedCommand.lastIndexOf('/');

            if (linuxSeparatorIndx == -1)
            {
                result[i] = trimmedCommand;
            }
            else
            {
                result[i] = trimmedCommand.substring(linuxSeparatorIndx+1);
            }
         }

         return result[0].equals(result[1]);
     }
  




    /**
     * Tests whether pathName lies on storage visible to every node. A marker file is written
     * locally, each remote node must read back identical content, and the result is
     * "1|:successful" or "0|:failed".
     */
    public String isShared (String pathName, String[] allNodes)
    throws SharedDeviceException 
    {
	
	if (DeterminePlatform.getOSName().equals("OpenVMS"))
	  {
	    StringBuffer outString = new StringBuffer();
	    outString.append("1|:successful");
	    return outString.toString();
	  }
	
	
	 String tempFile = 
	 "CFSFileName" + String.valueOf(System.currentTimeMillis());
	 Trace.out("UnixSystem.isShared: pathName=" + pathName +
		   " tempFile=" + tempFile);
        
	 // create a pathname for a tempFile in the nearest existing
	 // directory of pathName
	 File dirPath = new File(pathName).getAbsoluteFile();
	 // Climbs to the nearest existing ancestor so the marker can be created even when pathName
	 // does not exist yet. If that ancestor is a file, its directory is used.
	 while (!dirPath.exists()) 
	 {
	     dirPath = dirPath.getParentFile();
	 }	
	 
	 if (!dirPath.isDirectory())
	 {
	     dirPath = dirPath.getParentFile();
	 }

	Trace.out("dirPath="+dirPath.getPath());
        File file = new File(dirPath, tempFile);
	file.deleteOnExit();
	
        String dirPathName = file.getPath();
     Trace.out("UnixSystem.isShared: dirPathName is "+dirPathName);
     // All nodes shoud remove this file ( if exists)
	for (int i=0; i<allNodes.length; i++)
    {
        Trace.out("UnixSystem.isShared: removing file "+dirPathName+
            "on  "+allNodes[i]);
        removeFile(allNodes[i], dirPathName);
    }
	
    Trace.out("UnixSystem.isShared: creating file "+dirPathName);
    // create a local test file
    FileOutputStream fileOut = null;
    try 
    {
      fileOut = new FileOutputStream(file);
      fileOut.write("This is CFS test file content".getBytes());
    }
    catch (FileNotFoundException ex) 
    {
      Trace.out("Failed to create the test CFS file at "+dirPathName);
      file.delete();
      Object[] vary = new Object[1];
      vary[0] = dirPathName;
      throw new SharedDeviceException(s_msgBundle.getMessage(
				    "1025", true, vary));
    }
      catch (IOException ex)
      {
      Trace.out("Failed to write to the test CFS file "+dirPathName);
      file.delete();
      Object[] vary = new Object[1];
      vary[0] = dirPathName;
      throw new SharedDeviceException(s_msgBundle.getMessage(
					"1026", true, vary));
    }
    finally 
    {
      try 
      {
	if (fileOut != null)
	{
	  fileOut.close();
	}
      }
      catch(IOException ex) 
      {
	  // close failures are ignored
      }
    }

    // Check each node for the file and the file contents
    boolean sharedStatus = true;
    StringBuffer result = new StringBuffer();

    // The local node is skipped because it wrote the file. The first remote node that cannot read
    // it back ends the test with failure, after deleting the marker.
    for (int i=0; i < allNodes.length; i++)
    {
	if (allNodes[i].compareTo( "localnode")  == 0 ) 
	{
	    continue; // Skip localnode because file exists on it.
	}
	
	sharedStatus = testCFSFile(allNodes[i], dirPathName);
	if (!sharedStatus) 
	{
	  file.delete();
	  result.append("0|:failed");
	  return result.toString();
	}
    }
    file.delete();
    Trace.out("UnixSystem.isShared: sharedStatus is "+sharedStatus);
    result.append("1|:successful");
    return result.toString();	

    }

    /**
     * ln -fs replaces any existing link or file at the target. A remote-shell setup failure
     * returns a "0|" result.
     */
    public String linkFile(String node, String from, String to) 
    {
	if(node.compareTo("localnode") == 0 ){
	    unixcmd = "/usr/bin/ln -fs " + from + " " + to;
	}
	else {
	    try
            {
	        unixcmd = getRemoteShellCmd(node) + " " + node + " -n " +
		    "/usr/bin/ln -fs" + " " + from + " " + to;
            }
            catch(RemoteShellException rse)
            {
                Trace.out(rse);
                return "0|"+rse.getMessage();
            }
            
	    
	}
	return rununixcmd(unixcmd);
    }

    String loadPathDescription() 
    {
	return "LD_LIBRARY_PATH";
    }

    /**
     * mv -f overwrites newFile without prompting. Remote-shell setup errors come back as "0|" plus
     * the message.
     */
    public String moveFile( String node, String oldFile, String newFile)
    {
	if(node.compareTo("localnode") == 0)
	{
	    unixcmd = "/usr/bin/mv -f " + oldFile + " " + newFile;
	}
	else
	{
	    try
            {
	        unixcmd = getRemoteShellCmd(node) + " " + node + " -n " +
		    "/usr/bin/mv -f" + " " + oldFile + " " + newFile;
            }
            catch(RemoteShellException rse)
            {
                Trace.out(rse);
                return "0|"+rse.getMessage();
            }
	   
	}
	return rununixcmd(unixcmd);
    }

    /**
     * Registry operations report success with an explanatory text and change nothing.
     */
    public void regCreateKey(String name, String serName, String machineName,
			     RegistryNativeResult nResult) {
	nResult.setStatus(true);
	nResult.setResultString("Registry Operations has no meaning on Unix");
	return;
    }

    public void regDeleteKey(String name, String serviceName,
			     String machineName,
			     RegistryNativeResult nResult) {
	nResult.setStatus(true);
	nResult.setResultString("Registry Operations has no meaning on Unix");
	return;
    }

    public void regDeleteValue(String name, String serviceName,
			       String qualifyingValue,
			       RegistryNativeResult nResult) {
        nResult.setStatus(true);
        nResult.setResultString("Registry Operations has no meaning on Unix");
	return;
    }

    
    public void regGetData(String name, String argument1, 
			   String argument2,
			   RegistryKeyData rKeyData,
			   RegistryNativeResult nResult)
    {
        nResult.setStatus(true);
        nResult.setResultString("Registry Operations has no meaning on Unix");
	return;
    }

    /**
     * Always reports that the key exists, alongside a successful status.
     */
    public boolean regKeyExists(String serName,String oldFile,
				RegistryNativeResult nResult) {
        nResult.setStatus(true);
        nResult.setResultString("Registry Operations has no meaning on Unix");
	return true;
    }
    
    public void regSetValue(String name, String argument1, String argument2,
			    RegistryKeyData rKeyData,
			    RegistryNativeResult nResult) {
	nResult.setStatus(true);
	nResult.setResultString("Registry Operations has no meaning on Unix");    	
	return;
    }

    /**
     * The node used to probe remote-execution setup is the source, or the target when the source
     * is local. The command is copy -p with node:path operands.
     */
    private String remoteCopyFile(String fromNode, String fromPath, 
				  String toNode, String toPath) 
    {
	Trace.out("Copying files " + fromNode + fromPath + toNode + toPath);
	String remoteNode = fromNode;
	if( fromNode.compareTo( "localnode") == 0 ) 
	{
	    remoteNode = toNode;
	}
	try
	{
	    unixcmd = getRemoteCopyCmd(remoteNode) + " -p "
		+createFileName(fromNode, fromPath) + " " +
		createFileName(toNode, toPath);
	}
	catch( RemoteCopyException rce)
	{
	    Trace.out(rce);
	    return "0|" + rce.getMessage();
	}
	Trace.out("UnixSystem: " + unixcmd);
	return rununixcmd(unixcmd);
    }

    public String removeDir(String node, String uArgs)
    {
	try
	{
	    // Linux runs plain rmdir; other platforms add -p -s.
	    return rununixcmd(createCommand(node, DeterminePlatform.getOSName().equals("Linux") ? "/usr/bin/rmdir" : "/usr/bin/rmdir -p -s", uArgs));
	}
	catch(RemoteShellException rse)
	{
	    Trace.out(rse);
	    return "0|"+rse.getMessage();
	}
    }

    public String removeDirRecurse(String node, String uArgs) 
    {
	try
	{
	    // rm -rf deletes the tree without prompting and does not fail when it is absent.
	    return rununixcmd(createCommand(node, "/usr/bin/rm -rf", uArgs));	
	}
	catch(RemoteShellException rse)
	{
	    Trace.out(rse);
	    return "0|"+rse.getMessage();
	}		
    }

    public String removeFile(String node, String fileName) 
    {
	try
	{
	    return rununixcmd(createCommand(node, "/usr/bin/rm -f", fileName));
	}
	catch(RemoteShellException rse)
	{
	    Trace.out(rse);
	    return "0|"+rse.getMessage();
	}
    }

    /**
     * Sorts and deduplicates the listed names, then removes them in one remote xargs rm -f. Any
     * output on either stream counts as failure and throws with the stderr lines.
     */
    public boolean removeListedFilesFromNode(String  toNode, 
                                      String  fileName)
		throws RemoteShellException,
                       RemoveListedFilesException	
    {
	Trace.out("Removing files listed in '"+fileName+"' from node: "+toNode);
	
	unixcmd =  
	    "sort " + fileName  + " | uniq |"+ 
	    " "+getRemoteShellCmd(toNode)+" "+toNode+
            " "+" \"(xargs"+" " +
	    "/usr/bin/rm -f"+ " "+" )\" ";

	String[] cmd = new String[3];

	cmd[0] = "/usr/bin/sh";
	cmd[1] = "-c";
	//need to specify sh -c to enable all shell metacharacters!!!
	cmd[2] = unixcmd;

	RuntimeExec rt = new RuntimeExec(cmd, null, null);
	int status = rt.runCommand();
	String[] outarr = rt.getOutput();
	String[] errarr = rt.getError();

	if (status == 0)
	{
	  if ( (errarr != null && errarr.length != 0) || (outarr != null && outarr.length != 0))
	  {
	    status = 1; 
	  }
	  else
	  {
	    return true;

	  }
	}

	if (status == 0)
	{
	    return true;
	}
	else
	{
	    Object[] vars = new Object[2];

	    vars[0] = fileName;
	    vars[1] = toNode;

	    throw new RemoveListedFilesException("1037", vars, errarr);
	}
    }

    /**
     * Locally, the tokens of cmdName and each parameter become separate argument-array entries,
     * and envVars goes straight to rununixcmd. Remotely, everything becomes one quoted sh -c
     * string.
     */
    public String runCmd(String cmdName, String[] parameters, 
			 String[] envVars, String node)
    {
	String[] myCmdArr;
	if (node.compareTo( "localnode") == 0) 
	{     
	    myCmdArr = getCmdArr(cmdName);

	    if (parameters != null && parameters.length > 0) 
	    {
		Vector cmdVec = 
		    new Vector(myCmdArr.length + parameters.length);
	
	    	for(int i = 0; i < myCmdArr.length; ++i)
	    	{
		    cmdVec.addElement(myCmdArr[i]);
		}
		for(int i = 0; i < parameters.length; ++i)
		{
		    cmdVec.addElement(parameters[i]);
		}
	    
	    	Trace.out("cmdVec = " + cmdVec.toString());

	    	myCmdArr = new String[cmdVec.size()];
	    	cmdVec.copyInto(myCmdArr);
	    }
     	    return rununixcmd(myCmdArr, envVars);
	}
	else
	{
	    try
            {
	        unixcmd = getRemoteShellCmd(node) + " " + node + " -n ";
            }
            catch(RemoteShellException rse)
            {
                Trace.out(rse);
                return "0|"+rse.getMessage();
            }
	    
	    // Environment entries are prefixed as shell assignments. For example, envVars {"A=1"},
	    // cmdName "ls" and parameters {"-l"} produce /usr/bin/sh -c "A=1 ls -l ".
	    unixcmd += "/usr/bin/sh -c \"";
	    if(envVars != null)
	    {
		for(int i = 0; i < envVars.length; ++i)
		{
		    unixcmd += envVars[i] + " ";
		}
	    }

	    unixcmd += cmdName;
	    if(parameters != null)
	    {
		for(int i = 0; i < parameters.length; ++i)
		{
		    unixcmd += " " + parameters[i] + " ";
		}
	    }
	    unixcmd += '"';
	    
	    Trace.out("unixcmd="+unixcmd);

	    return rununixcmd(unixcmd);
	}
    }

    /**
     * Locally the gsd binary under bin runs with the current environment. Remotely, a sh -c line
     * sets ORACLE_HOME and LD_LIBRARY_PATH to the home's lib directory before starting it.
     */
    public String startDaemon( String node, String oracleHome) 
    {
	String exeLocation = oracleHome + File.separator + "bin" + 
	    File.separator + "gsd";

        Trace.out("StartDaemon EXELOCATION IS " + exeLocation);
        String cmd;
        if (node.equals("localnode"))
        {
            cmd = exeLocation;
        }
        else
        {
            try
            {
                cmd =  getRemoteShellCmd(node) + " " + node + " -n " + 
	        "/bin/sh"+" "+"-c"+" "+'"'+
		"ORACLE_HOME="+oracleHome+" "+ 
                "LD_LIBRARY_PATH" + '=' + oracleHome + "/lib" + " " + exeLocation + '"';
            }
             catch(RemoteShellException rse)
            {
                Trace.out(rse);
                return "0|"+rse.getMessage();
            }
	    

        }

        Trace.out("Inside startDaemon\n");
        return rununixcmd(cmd);
    }

    /**
     * There is no localnode branch, so the remote shell is always used with node as given. Each
     * command runs lsnrctl under sh -c with all streams sent to /dev/null and is backgrounded with
     * &.
     */
    public String startListener(String node, String listenerName, 
				String oracleHome, String params)
    {
	String execLocation = 
	    oracleHome + File.separator + "bin" + File.separator + "lsnrctl";
    
	try
        {
	    unixcmd = getRemoteShellCmd(node) + " " + node + " -n ";
        }
        catch(RemoteShellException rse)
        {
            Trace.out(rse);
            return "0|"+rse.getMessage();
        }

	String stopString = unixcmd + " " + " " + "/bin/sh"+" "+"-c"+" "+'"'+
	    "ORACLE_HOME="+oracleHome+" "+ execLocation + " stop " 
	    + listenerName + " "+ " > /dev/null < /dev/null 2>&1" + '"' + " & " ;

	String startString = unixcmd + " " + " " + "/bin/sh"+" "+"-c"+" "+'"'+
	    "ORACLE_HOME="+oracleHome+" "+ execLocation + " start " 
                    + listenerName + " > /dev/null < /dev/null 2>&1" + '"' + " & " ;

	Trace.out("EXELOCATION IS " + execLocation);

      	Trace.out("Inside startListener\n");

	// stop the listener before starting it again
	String tmp = rununixcmd(stopString);
         
    	// The stop result is discarded, so a listener that was not running does not block the
    	// start. Only the start result is returned.
    	tmp = rununixcmd(startString);
	
	Trace.out("UnixSystem.startListener: The result obtained is" + tmp);
	return tmp;
    }

    /**
     * Windows-only service control. It returns the failure prefix with an explanation.
     */
    public String startService(String serviceName , String domainSocket)
    {
	return "0|Starting Services has no meaning on Unix";
    }

    public String stopService(String serviceName , String domainSocket)
    {
	return "0|Stopping Services has no meaning on Unix"; 
    }

    /**
    * Tests that the file 'path' written on the current node can be read
    * with the expected content on the given remote node
    */
    private boolean testCFSFile(String remoteNode, String path)
    {
	 boolean sharedstatus = true;

	 String[] parameters = null;
	 String[] envVars = null;

	try 
	{
	   // Reads the marker with cat on the remote node. A remote-shell setup failure counts as not
	   // shared.
	   unixcmd = getRemoteShellCmd(remoteNode) + " " + remoteNode + " -n " +
                       "/usr/bin/cat"+ " " + path; // remote should exist
	}
	catch (RemoteShellException rse) 
	{
	    Trace.out("Got exception "+ rse+ "in getRemoteShellCmd");
	    return false;
	}

	String[] myCmdArr;
        myCmdArr = getCmdArr(unixcmd); 
	Trace.out("The unix command is " + unixcmd);

	RuntimeExec rt = new RuntimeExec(myCmdArr, parameters, envVars);
	rt.runCommand();
	String[] outError2 = rt.getError();

	// A nonzero exit, such as a missing file, means not shared; each stderr line is traced.
	if (rt.getExitValue() != 0) // remote process failed
	{
	   for(int j=0; outError2 != null && j<outError2.length; j++)
	   {
	     Trace.out("ERROR "+outError2[j]+" from node "+remoteNode);
	   }
	   sharedstatus = false;
	   return sharedstatus;
	}

	String[] outputTC = rt.getOutput();
        // The first stdout line must equal the text isShared wrote. Empty output or different
        // content means the node sees another file.
        if (outputTC == null || outputTC.length <= 0 || outputTC[0] == null) 
        {
           // cmd failed or had no output
           Trace.out("Command output is empty");
           sharedstatus = false;
        }
	else if (outputTC[0].compareTo("This is CFS test file content")!=0) 
        {
	    // file contents differ or not found
	   sharedstatus = false;
        }
	return sharedstatus;
    }

    /**
     * Unlike getEnvironment, a library load failure here propagates as NativeException.
     */
    public String validateRawDevice(String rdPath) throws NativeException
    {
        if (!isLibraryLoaded())
        {
            loadSRVMNativeLibrary();
        }
	return UnixNative.validateRawDevice(rdPath);
    }

}
