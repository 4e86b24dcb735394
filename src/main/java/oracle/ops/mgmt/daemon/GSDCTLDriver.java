/*
 * Command-line driver that starts, stops or reports the daemon on the local node. The first of
 * exactly two arguments picks the action and the second is kept as the Oracle home. main builds
 * the driver, which may install a security manager and obtains a GetActiveNodes handle. It then
 * runs validateArgs to fill the static command and home fields, and only then execute, which reads
 * them. Start and stop first check whether the daemon is already in the wanted state, then act and
 * poll its status until it matches. Failures end the process with exit code 1.
 */
package oracle.ops.mgmt.daemon;

import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.GetActiveNodes;
import oracle.ops.mgmt.nativesystem.DeterminePlatform;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nativesystem.WindowsSystem;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.DaemonException;
import oracle.ops.mgmt.security.NullSecurityManager;
import oracle.ops.mgmt.trace.Trace;

public class GSDCTLDriver implements Constants 
{
    /**
     * Together with RETRY_ATTEMPTS this sets polling: 30 checks one second apart, roughly 30
     * seconds at most before giving up.
     */
    private static final int STOP_SLEEP_TIME    = 1000;
    private static final int RETRY_ATTEMPTS     = 30;
    private static MessageBundle m_rawMesgBdle  = MessageBundle.getMessageBundle("Prke");
    /**
     * Set only by validateArgs, so both static fields are null until it has run.
     */
    private static String m_command;
    private static String m_oracleHome;
    private static final String GSDSERVICE   = "OracleGSDService";
    /**
     * Cluster handle used for every status check and for starting the daemon; it stays null if
     * GetActiveNodes.create throws.
     */
    GetActiveNodes m_activeNodes = null;

    
    /**
    *  Create GSDCTLDriver
    **/	
    public GSDCTLDriver()  throws DaemonException
    {
		
		// initialize the security manager if one hasn't been set yet
		if (System.getSecurityManager() == null) 
		{
			// A security manager is installed only when none is present, so one set by the host
			// process is kept.
			System.setSecurityManager(new NullSecurityManager());
			Trace.out("NullSecurityManager is set");
		}
					
		try
		{
		    m_activeNodes = GetActiveNodes.create();
		}
		catch(ClusterException e)
		{
			Trace.out(e.getMessage());
			System.out.println(e.getMessage());
			// A cluster failure is printed twice, first its own message and then bundle message
			// 1008, before the constructor fails.
			System.out.println( m_rawMesgBdle.getMessage("1008", false));
			throw new DaemonException(e.getMessage());
		}
    }
	
	/**
	 * Polls statDaemon until the daemon reaches the wanted state, sleeping STOP_SLEEP_TIME between
	 * checks. For example, with start true, if the daemon reports down for two checks and up on
	 * the third, the loop breaks at i = 2 and the method returns true. If it never comes up, all
	 * 30 checks run and the method returns false.
	 */
	private boolean checkStartStop(boolean start) throws DaemonException
	{		
		boolean status = false;
	
		for(int i = 0; i < RETRY_ATTEMPTS;i++) 
		{
			status = statDaemon();
			Trace.out("stopDaemon: RETRY_ATTEMPTS="+i);
			// If we expect the daemon to be up, and it is, break out.
			if ((start && status) || 
			// If we expect the daemon to be down and it is, break out.
			(!start && !status)) 
			{
				break;
			}
			
			// Still expect the state to change; so sleep and look again.
			try 
			{
				//Wait n seconds before asking again.
				Thread.currentThread().sleep(STOP_SLEEP_TIME);
			}
			catch (Exception e) 
			{
				Trace.out("Caught Interrupted Exception while sleeping");
			}
		}
				
		// The final status is tested again because the loop can also end by running out of
		// attempts.
		if((start && status)||(!start && !status))
			return true;
		else
			return false;
		
	}
    
    /**
    *  Performs the requested command on the daemon
    *     
    */
    private void execute() throws DaemonException 
    {
		int size = 1; 
		
		// m_command is null until validateArgs has run, so main calls validateArgs before this
		// method.
		if(m_command.equalsIgnoreCase("start"))
		{ 
			Trace.out("Going to start Daemon");

			try 
			{						
				// A daemon that is already running is reported with message 1006 and left alone,
				// with a normal return.
				if(m_activeNodes.isDaemonRunning(m_activeNodes.getNodeName())) 
				{
					System.out.println(m_rawMesgBdle.getMessage("1006", false));
					return;
				}
			}
			catch(ClusterException e) 
			{
				Trace.out(e);
				throw new DaemonException(e.getMessage());
			}			
			
			startDaemon();
			
			// startDaemon only asks for the start, and success is judged by polling until the
			// status turns up.
			if(checkStartStop(true))
			{
				System.out.println(m_rawMesgBdle.getMessage("1004", false));
			}
			else
			{
				System.out.println( m_rawMesgBdle.getMessage("1009", false));
				// A daemon that does not come up within the polling window ends the process with
				// exit code 1 from inside execute.
				System.exit(1);
			}
			
		}
		else if (m_command.equalsIgnoreCase("stop"))
		{
			try 
			{
				if(!m_activeNodes.isDaemonRunning(m_activeNodes.getNodeName())) 
				{
					// Stopping a daemon that is not running prints message 1007 and returns
					// without error.
					System.out.println(m_rawMesgBdle.getMessage("1007", false));
					return;
				}
			}
			catch(ClusterException e) 
			{
				Trace.out(e);
				throw new DaemonException(e.getMessage());
			}
						
			stopDaemon();
			
			// On Windows stopDaemon does not throw when the service stop fails, so this polling is
			// what catches a daemon that stays up.
			if(!checkStartStop(false))
			{
				System.out.println( m_rawMesgBdle.getMessage("1010", false));
				System.exit(1);
			}
			else
			{
				System.out.println( m_rawMesgBdle.getMessage("1005", false));
			}
			
		}
		else if (m_command.equalsIgnoreCase("stat"))
		{
			// For stat the exit code carries the answer: a running daemon falls through to exit 0
			// in main, a stopped one exits 1 here.
			if(statDaemon()) 
			{
				System.out.println(m_rawMesgBdle.getMessage("1006", false));
			}
			else
			{
				System.out.println(m_rawMesgBdle.getMessage("1007", false));
				System.exit(1);
			}
		}
    }
	
    /**
    *  Main method which starts calls the execute method to perform the action on GSD
    *     
    */
    public static void main(String[] args) 
    {		
		// Order matters: construction needs the cluster handle, validateArgs fills the static
		// fields, and execute reads them. Any failure along the way exits with code 1.
		GSDCTLDriver driver = null;
	
		try 
		{
			driver = new GSDCTLDriver();
		}
		catch(DaemonException e) 
		{
			Trace.out(e.getMessage());
			System.exit(1);
		}
		
		try
		{
			validateArgs(args);
		}
		catch(IllegalArgumentException e)
		{
			Trace.out(e.getMessage());
			Trace.out("exiting abnormally due to DaemonException");
			System.exit(1);
		}
		
		try 
		{
			driver.execute();
		}
		catch(DaemonException e) 
		{
			Trace.out(e.getMessage());
			Trace.out("exiting abnormally due to FrameworkException");
			System.exit(1);
		}
		
		// Reached only if execute returned without calling System.exit, so every successful path
		// exits with 0.
		System.exit(0);  
    }	
     
    private void startDaemon() throws DaemonException
    {
	   try 
	   {
		// The start request names the node as "localnode" and passes the Oracle home taken from
		// the second argument.
		m_activeNodes.startDaemon("localnode",m_oracleHome);
	   }
	   catch(ClusterException e) 
	   {
		 Trace.out("Could not start the daemon on localnode");
		 Trace.out(e.getMessage());
		 System.out.println(e.getMessage());
		 System.out.println( m_rawMesgBdle.getMessage("1009", false));
		 throw new DaemonException(e.getMessage());
	   }
    }	
     
    /**
     * Asks the cluster layer whether the daemon runs on this node. A ClusterException is printed
     * with message 1011 and rethrown as a DaemonException, which ends a polling loop early.
     */
    private boolean statDaemon() throws DaemonException
    {
	  boolean status  = false;
	  String node = m_activeNodes.getNodeName();

	  try	
	  {
		status = m_activeNodes.isDaemonRunning(node);
          }
          catch(ClusterException e) 
          {
           Trace.out("Could not check the status of the daemon on " + node);
           Trace.out(e.getMessage());
           System.out.println(e.getMessage());
	   System.out.println(m_rawMesgBdle.getMessage("1011", false));
           throw new DaemonException(e.getMessage());
          }
	  return status;
     }

    /* stopDaemon  
     * Stops the daemon. Looks for an OracleGSDService in Windows 
     * and a gsddaemon in Unix. Uses windows API to stop service or 
     * the synchronous stop feature of OPSMDaemon to kill the gsd daemon.
     */

    private void stopDaemon() throws DaemonException
    {
       // On Windows the stop goes through the native service API, and its failure only prints
       // message 1010 without throwing.
       if (DeterminePlatform.getOSGroup().equals("WINDOWS"))
       {
        Trace.out("\n Attempting to stop " + GSDSERVICE + " on node " + m_activeNodes.getNodeName());
        WindowsSystem nativeSystem  = new WindowsSystem();
        String sOutput              = nativeSystem.stopService(GSDSERVICE, m_activeNodes.getNodeName());
        NativeResult nativeResult   = new NativeResult(sOutput);
        Trace.out("Attempted to stop Oracle GSDService");
        if (nativeResult.getStatus() == false)
           System.out.println(m_rawMesgBdle.getMessage("1010",false));
       }
       else
       {
 	  OPSMDaemonStopper gsd = null;
	  try 
	  {
	    // On other platforms the stop happens while the OPSMDaemonStopper object is being built,
	    // and a ClusterException from it becomes a DaemonException.
	    gsd = new OPSMDaemonStopper(m_oracleHome);
	  }
	  catch(ClusterException e) 
	  {
	    Trace.out("Could not stop the daemon");
	    Trace.out(e.getMessage());
	    System.out.println(e.getMessage());
	    System.out.println( m_rawMesgBdle.getMessage("1010", false));
	    throw new DaemonException(e.getMessage());
	  }
       }
    }

     
    /**
    *  Validate the arguments passed to the GSDCTLDriver
    *     
    */
    private static void validateArgs(String args[]) throws  IllegalArgumentException
    {
		Trace.out("validateArgs");
		
		// Exactly two arguments are required. For example, "stat X" sets m_command to "stat" and
		// m_oracleHome to "X", while a single argument prints message 1001 and throws.
		if(args.length != 2) 
		{
			Trace.out("Incorrect number of arguments: " + args.length);
			System.out.println(m_rawMesgBdle.getMessage("1001", false));
			throw new IllegalArgumentException(m_rawMesgBdle.getMessage("1002", true, args));
		} 
		
		// The action word is matched without regard to case but stored in lower case, so execute
		// compares against fixed strings.
		if(args[0].equalsIgnoreCase("start"))
		{
			m_command = "start";
		}
		else if(args[0].equalsIgnoreCase("stop"))
		{
			m_command = "stop";
		} 
		else if(args[0].equalsIgnoreCase("stat"))
		{
			m_command = "stat";
		} 
		else 
		{
			Trace.out("Incorrect argument passed: " + args[0]);
			System.out.println(m_rawMesgBdle.getMessage("1001", false));
			String[] failedArg = new String[1];
			failedArg[0] = args[0];
			throw new IllegalArgumentException(m_rawMesgBdle.getMessage("1003", true, failedArg));
		}
		// The second argument is stored without any check, and it is only reached once the action
		// word has been accepted.
		m_oracleHome = args[1];
    }
}
