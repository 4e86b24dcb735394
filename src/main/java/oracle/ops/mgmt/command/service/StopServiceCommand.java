/*
 * Stops one named service on a node through nativeSystem.stopService. The returned text is wrapped
 * in a CommandResult and logged, and its status becomes the return value of execute.
 */
package oracle.ops.mgmt.command.service;

import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 *  Command to Stop the given service
 */
public class StopServiceCommand extends ServiceCommand 
{
    public StopServiceCommand(String serviceName, String nodeName) 
    {
	this.serviceName = serviceName;
	this.nodeName = nodeName;
    }

    /**
     *  Executes the Stop Service command
     *
     */
    public boolean execute()
    {
	Trace.out("Inside execute of StopService");
	
	try
	{
	    String sOutput = nativeSystem.stopService(serviceName,nodeName);
	    Trace.out("StopService.execute:String returned from Native: " + sOutput);
	    commandResult = new CommandResult(sOutput);
	    getStatusLogger().log(this, sOutput);
	}
        catch(Exception e)
	{
	    Trace.out("Exception occurred while calling nativesystem");
	}
	// A missing result, left by an exception in the native call, counts as failure.
	if(commandResult == null)
	    return false;
	
	if(commandResult.getStatus())
	    return true;
	
	return false;	
    }
}
