package oracle.ops.mgmt.cluster;

import java.io.PrintStream;
import java.io.PrintWriter;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * ClusterException extends Exception
 */
public class ClusterException extends Exception 
{

  private StringBuffer errorBuffer = null;
  /**
   * Set only by the (String, Exception) constructor. Each printStackTrace overload prints it after
   * this exception's own trace.
   */
  private Exception m_exception = null;

  /**
   * Constructor with no argument
   */
  public ClusterException()
  {
	  super();
  }

  /**
   * Constructor with a string argument
   * @param  msg         Message to store
   */
  public ClusterException(String msg)
  {
    super(msg);
  }
  
  /**
   * Constructor with a string and an Exception argument
   * @param  msg               Message to store
   * @param  exception         Exception to store
   */  
  public ClusterException(String msg, Exception exception)
  {
    super(msg);
    m_exception = exception;
  }

  /**
   * Constructor with a string and commands argument
   * @param  msg         Message to store
   * @param  cmds        commands whose results supply the error text
   */
  public ClusterException(String msg, Command[] cmds)
  {
    super(msg);
    // With null cmds, errorBuffer stays null and getErrorMessage falls back to msg.
    if  (cmds != null)
      setErrorMessage(cmds);
    else
      Trace.out("Command passed to ClusterException is null");
  }

  /**
   * Returns the error stored
   * @return  error  string
   */
  public String getErrorMessage()
  {
    // Once setErrorMessage has run, this returns the joined error strings. That text is empty if
    // no command supplied one, and msg is not returned.
    if (errorBuffer != null)
      return errorBuffer.toString();
    return super.getMessage();
  }

  public void printStackTrace()
  {
    super.printStackTrace();
    if(m_exception !=null) m_exception.printStackTrace();
  }
  
  public void printStackTrace(PrintStream ps)
  {
    super.printStackTrace(ps);
    if(m_exception !=null) m_exception.printStackTrace(ps);
  }

  public void printStackTrace(PrintWriter pw)
  {
    super.printStackTrace(pw);
    if(m_exception !=null) m_exception.printStackTrace(pw);
  }
  
  /* Private method. Sets up the error buffer
   * @param    commands      array of commands
   */
  private void setErrorMessage(Command[] commands)
  {
	 CommandResult cmdResult = null;
     errorBuffer = new StringBuffer();

     if  (commands == null)
       return; 

    try
    {
      for(int index=0; index<commands.length; index++)
      {
        String errString = null;
        cmdResult = null;
        Trace.out("ClusterException.setErrorMessage: command[" + index+"]");
        try
        {
          cmdResult = ((Command)commands[index]).getCommandResult();
        } 
        catch (Exception e) 
        {
          Trace.out(e); // assume no result 
        }

        if (cmdResult != null) 
        {
          try 
          {
            errString = ((CommandResult)cmdResult).getErrorString();

			// Null and empty error strings are skipped.
			if ((errString != null) && (! errString.equals("")))
            {
			  // Appended with no separator, so "a" and "b" give "ab".
			  errorBuffer.append(errString);
			  Trace.out("ClusterException.setErrorMessage: errString is '"
			      + errString + "'");
            }
            
          } 
          catch (Exception e) {
            Trace.out(e); // assume no result 
          }

        }
      }//End for loop
    }
    catch(Exception exp)  
    {
      Trace.out("setErrorMessage:Bad Result");
    }
  }
  
//End of class
}
