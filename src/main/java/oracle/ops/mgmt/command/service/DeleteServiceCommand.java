/*
 * Deletes one service on a given node. execute calls nativeSystem.deleteService, keeps the
 * returned text as the CommandResult, logs it, and returns true only when that result reports
 * success.
 */
package oracle.ops.mgmt.command.service;

import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 *  Command to delete the given service
 */
public class DeleteServiceCommand extends ServiceCommand
{
    public DeleteServiceCommand(String serviceName, String nodeName) 
    {
	this.serviceName = serviceName;
	this.nodeName = nodeName;
    }

    /** Executes the Delete Service command  */
    public boolean execute() 
    {
	Trace.out("Inside execute of CreateService");
	
	try 
	{
	    String sOutput = nativeSystem.deleteService(serviceName,nodeName);
	    Trace.out("DeleteService.execute:String returned from Native: " + sOutput);
	    commandResult = new CommandResult(sOutput);
	    getStatusLogger().log(this, sOutput);
	}
	catch(Exception e)
	{
	    Trace.out("DeleteService.execute:Exception occurred while calling nativesystem");
	}

	// commandResult stays unset when the native call throws, and execute then returns false.
	if(commandResult == null)
	    return false;

	if(commandResult.getStatus())
	    return true;

	return false;
    }

}
