/*
 * Wraps one native service-creation call as a command. The constructor stores the service name,
 * executable location, mode and node in inherited fields. execute passes them to nativeSystem,
 * keeps the returned text as a CommandResult, logs it, and returns that result's status.
 */
package oracle.ops.mgmt.command.service;

import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 *  Command to create the given service
 */
public class CreateServiceCommand extends ServiceCommand 
{
    private int mode=0;

    public CreateServiceCommand(String serviceName, String exeLocation, int mode, String nodeName) 
    {
                this.serviceName = serviceName;
		this.exeLocation = exeLocation;
		this.mode = mode;
		this.nodeName= nodeName;
	}

    /**
     *  Executes the Create Service command
     *
     */
    public boolean execute() 
    {
	Trace.out("Inside execute of CreateService");

	try 
	{
	    String sOutput = nativeSystem.createService(serviceName, exeLocation, mode, nodeName);
	    Trace.out("CreateService.execute:String returned from Native: " + sOutput);
	    
	    commandResult = new CommandResult(sOutput);
	    
	    // log the information
	    getStatusLogger().log(this, sOutput);
	    
	}
	catch(Exception e)
	{
	    Trace.out("CreateService.executeException occurred while calling nativesystem");
	}

	// If nothing has assigned commandResult, for example because the native call threw, execute
	// returns false and has no status to report.
	if(commandResult == null)
	    return false;

	if(commandResult.getStatus())
	    return true;

	return false;
}

}
