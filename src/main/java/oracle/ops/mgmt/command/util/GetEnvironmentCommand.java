/*
 * Reads one environment setting through nativeSystem.getEnvironment, logs the returned value, and
 * wraps it in a CommandResult whose status is returned by execute.
 */
package oracle.ops.mgmt.command.util;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 *  Command to read the given environment setting
 */
public class GetEnvironmentCommand extends  Command
{

    private String m_environment = null;


     public GetEnvironmentCommand(String environ)
     {
        m_environment = environ;
     }


    public boolean execute()
    {
	Trace.out("In Execute function of StartListenerCommand");

        String sOutput=null;

	try
	{
	    sOutput = nativeSystem.getEnvironment(m_environment);
	    getStatusLogger().log(this, sOutput);
	}
	catch(Exception e)
	{
	    Trace.out("StartListenerCommand.execute:Exception calling native system");
        }

	// The result is built even when the native call threw and sOutput is still null, so the status
	// of that result decides the return value.
	commandResult = new CommandResult(sOutput);
	if(commandResult == null)
        	return false;

        if(commandResult.getStatus())
        	return true;

        return false;
    }
}
