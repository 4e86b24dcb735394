package oracle.ops.mgmt.command;

import java.util.StringTokenizer;

import oracle.ops.mgmt.nativesystem.NativeResult;

public
class CommandResult
  extends NativeResult
{
  
  /**
   * Constructs an instance of this class and assigns it the results
   * <code>String</code> returned after execution of a
   * Command Subclass 
   *
   * @param  cmdResult   String containing the results of a Command's execution,
   * as returned by <code>NativeSystem.execute()</code>
   */
  public
  CommandResult (String cmdResult)
  {
    super(cmdResult);
  }

  /**
   * Gets the environment which the native system object was executing
   * while executing the command. The environment is normally returned
   * as part of the result string 
   * to indicate where (environment) the command was executed.
   *
   * @return String containing the environment where the command was executed.
   * or <code>null</code> if the request failed.
   */
  public
  String getEnvironment ()
  {
    if (m_status)
    {
      // The environment is the first result line up to its first "@": "abc@def" gives "abc". If
      // that line is empty or holds only "@", nextToken throws NoSuchElementException.
      return new StringTokenizer(m_resultString[0],"@").nextToken();
    }
    else
    {
      return null;
    }
  }

  public
  String getErrorString ()
  {
    StringBuffer errorString = new StringBuffer();

    String[] temp = getResultString();

    if ( temp == null )
    {
      return null;
    }

    // Non-empty lines are joined with "|". A skipped empty line still lets the previous one add a
    // separator, so {"a","b",""} gives "a|b|". An array of only empty lines gives "", and null is
    // returned only for a null array.
    for ( int i = 0; i < temp.length; i++)
    {
      if ( ( temp[i] == null ) ||
           ( temp[i].length() == 0 ) )
      {
        continue;
      }

      errorString.append(temp[i]);

      if ( i < (temp.length - 1) )
      {
        errorString.append("|");
      }
    }
    
    return errorString.toString();
  }
}
