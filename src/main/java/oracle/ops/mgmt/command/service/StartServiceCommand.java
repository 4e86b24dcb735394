/*
 * Starts one named service on a node. The constructor keeps the service and node names. execute
 * traces the call, passes them to nativeSystem.startService, stores and logs the returned text as
 * a CommandResult, and returns that result's status.
 */
package oracle.ops.mgmt.command.service;

import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 *  Command to start the given service
 */
public class StartServiceCommand extends ServiceCommand 
{
    public StartServiceCommand(String serviceName, String nodeName) 
    {
	this.serviceName = serviceName;
	this.nodeName = nodeName;
	Trace.out("Creating a StartService command");
    }


    /**
     * Each step before the native call is traced, so the trace shows how far execution got if the
     * call fails or hangs.
     */
    public boolean execute()
    {
	Trace.out("StartServiceCommand: Inside execute of StartService");
	
	try
	{
           Trace.out("StartServiceCommand: Calling nativeSystem.startService");
           Trace.out("StartServiceCommand: with serviceName="+serviceName+" and nodeName="+nodeName);
           Trace.out("StartServiceCommand: Going to access nativeSystem");
           Trace.out("StartServiceCommand: nativeSystem is "+nativeSystem);
           String sOutput = nativeSystem.startService(serviceName,nodeName);
	   Trace.out("StartService.execute:String returned from Native: " + sOutput);
	   commandResult = new CommandResult(sOutput);
	   getStatusLogger().log(this, sOutput);
	}
        catch(Exception e)
	{
	    Trace.out("Exception occurred while calling nativesystem");
	}
	
	// Exceptions from the native call are swallowed after tracing, so a caller sees a failure only
	// as a false return value.
	if(commandResult == null)
	    return false;
	
	if(commandResult.getStatus())
	    return true;
	
	return false;
    }

}
