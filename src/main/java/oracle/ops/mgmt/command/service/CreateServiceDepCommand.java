/*
 * Creates the dependencies of one service on a node through a single native call. The constructor
 * keeps the service name, node and dependency array. execute hands them to
 * nativeSystem.createServiceDep, wraps the returned text in a CommandResult, logs it, and returns
 * that result's status, or false when no result was produced.
 */
package oracle.ops.mgmt.command.service;

import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 *  Command to create the dependencies of the given service
 */
public class CreateServiceDepCommand extends ServiceCommand
{

    /**
     * The caller's array is kept as given rather than copied, so later changes by the caller are
     * seen when execute runs.
     */
    private String[] m_dependencyList=null;

    public CreateServiceDepCommand(String serviceName, String deps[],String nodeName)
    {
                this.serviceName = serviceName;
               this.nodeName = nodeName;
               this.m_dependencyList = deps;
                Trace.out("Creating a StartService command");
    }


    /**
     *  Executes the Create Service Dependency command
     *
     */
    public boolean execute()
    {
        Trace.out("CreateServiceDepCommand: Inside execute of StartService");
        try
        {
            Trace.out("CreateServiceDepCommand: calling nativeSystem.createServiceDep with serviceName="+serviceName+" and nodeName="+nodeName);
            // The whole dependency list goes to the native layer in one call, so success or
            // failure is reported for the list as a unit.
            String sOutput = nativeSystem.createServiceDep(serviceName, m_dependencyList,nodeName);
            Trace.out("StartService.execute:String returned from Native: " + sOutput);
            commandResult = new CommandResult(sOutput);

            // log the information
            getStatusLogger().log(this, sOutput);


        }
        catch(Exception e)
        {
            Trace.out("Exception occurred while calling nativesystem");
        }

        // An exception from the native call is only traced, so a missing result is the sole sign
        // of that failure here.
        if(commandResult == null)
            return false;

        if(commandResult.getStatus())
            return true;

        return false;

    }

}
