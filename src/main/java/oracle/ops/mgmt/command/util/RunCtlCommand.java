/*
 * Runs a caller-supplied command with its arguments and environment on a named node through
 * nativeSystem.runCmd. The output is logged and wrapped in a CommandResult, whose status execute
 * returns.
 */
package oracle.ops.mgmt.command.util;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * Command to run any supplied command.
 */
public class RunCtlCommand extends  Command
{

    private String m_cmd;
    private String[] m_args;
    private String[] m_env;
    private String m_node;

     public RunCtlCommand(String cmd, String[] args, String[] env, String node)
     {
        m_cmd = cmd;
        m_args = args;
        m_env = env;
        m_node = node;
     }


    public boolean execute()
    {
        String output;

        try
        {
          output = nativeSystem.runCmd(m_cmd, m_args, m_env, m_node);
          getStatusLogger().log(this, output);
        }
        catch(Exception e)
        {
            Trace.out(e);
            output=null;
        }

        // A null output, whether returned by the native layer or set after an exception, ends
        // execute with false before any CommandResult is made, so commandResult keeps whatever
        // value it had.
        if(output == null)
            return false;

        commandResult = new CommandResult(output);
        if(commandResult == null)
        {
            Trace.out("RunCtlCommand:CommandResult is null");
            return false;
        }

	    // Here a non-null output was wrapped, and the command succeeds exactly when that result
	    // reports success.
	    return commandResult.getStatus();
    }
}
