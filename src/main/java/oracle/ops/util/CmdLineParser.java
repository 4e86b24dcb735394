/*
 * Splits a command-line array into flags, named parameter values and positional arguments. It uses
 * one option prefix and three lists of names given to the constructor: flags, required parameters
 * and optional parameters. Call parse, then read the results through getFlag, getParam and
 * getArguments. A token without the prefix becomes an argument, a flag token records true, and a
 * parameter token takes the next token as its value. After the scan, every required parameter must
 * have a value. With prefix "-", flags {"v"} and required {"f"}, the input -v -f in.txt out gives
 * flag v, f=in.txt and argument out.
 */
package oracle.ops.util;

import java.util.Hashtable;
import java.util.Vector;

public class CmdLineParser
{
  /**
   * Holds only the flags that appeared, each mapped to Boolean true.
   */
  Hashtable m_flags;
  /**
   * Maps each parameter name, minus its first character, to its value; a repeated parameter keeps
   * its last value.
   */
  Hashtable m_params;
  Vector m_args;
  String m_optionChar;
  Vector m_flagList;
  Vector m_reqParamList;
  Vector m_optParamList;
  /**
   * The token array and cursor used by hasMoreTokens and nextToken; startParse sets both.
   */
  String[] m_parseArgs;
  int m_idx;

  public CmdLineParser(String optionChar, String[] flags, String[] reqParams)
  {
    this(optionChar, flags, reqParams, null);
  }

  /**
   * A null list counts as empty, so no name of that kind is accepted.
   */
  public CmdLineParser(String optionChar, String[] flags, String[] reqParams, String[] optParams)
  {
    this.m_flags = new Hashtable();
    this.m_params = new Hashtable();
    this.m_args = new Vector();

    this.m_flagList = new Vector();

    this.m_optionChar = optionChar;
    if (flags == null)
    {
      flags = new String[0];
    }
    this.m_flagList = new Vector(flags.length);

    for (int i = 0; i < flags.length; ++i)
    {
      this.m_flagList.addElement(flags[i]);
    }

    if (reqParams == null)
    {
      reqParams = new String[0];
    }
    this.m_reqParamList = new Vector();
    for (int i = 0; i < reqParams.length; ++i)
    {
      this.m_reqParamList.addElement(reqParams[i]);
    }

    if (optParams == null)
    {
      optParams = new String[0];
    }
    this.m_optParamList = new Vector();
    for (int i = 0; i < optParams.length; ++i)
    {
      this.m_optParamList.addElement(optParams[i]);
    }
  }

  public String[] getArguments()
  {
    int count = this.m_args.size();
    String[] arguments = new String[count];
    for (int i = 0; i < count; ++i)
    {
      arguments[i] = ((String)this.m_args.elementAt(i));
    }
    return arguments;
  }


  public boolean getFlag(String name)
  {
    // A flag that never appeared has no entry, so it reads as false.
    return ((this.m_flags.get(name) == null) ? false : ((Boolean)this.m_flags.get(name)).booleanValue());
  }



  public int getNumberOfArguments()
  {
    return this.m_args.size();
  }

  public String getParam(String name)
  {
    return ((String)this.m_params.get(name));
  }

  private boolean hasMoreTokens()
  {
    return (this.m_idx < this.m_parseArgs.length);
  }

  private boolean isAFlag(String name)
  {
    return (this.m_flagList.indexOf(name) != -1);
  }

  private boolean isAParam(String name)
  {
    return ((this.m_reqParamList.indexOf(name) != -1) || (this.m_optParamList.indexOf(name) != -1));
  }

  private boolean isAnOption(String token)
  {
    return token.startsWith(this.m_optionChar);
  }

  private String nextToken()
  {
    // Returns the current token and moves the cursor on; callers check hasMoreTokens first.
    return this.m_parseArgs[(this.m_idx++)];
  }

  public void parse(String[] args)
    throws UnexpectedArgumentException, MissingArgumentException, ParamMissingArgumentException
  {
    startParse(args);

    while (hasMoreTokens())
    {
      String token = nextToken();
      // The name drops only the first character. The empty check stops substring failing on an
      // empty token, which with a non-empty prefix is then kept as an argument.
      String name = (token.length() == 0) ? token : token.substring(1);
      if (!(isAnOption(token)))
      {
        this.m_args.addElement(token);
      }
      else if (isAFlag(name))
      {
        this.m_flags.put(name, new Boolean(true));
      }
      else
      {
        if (!(isAParam(name))) {
          throw new UnexpectedArgumentException(token);
        }
        if (hasMoreTokens())
        {
          String value = nextToken();
          // A value that starts with the prefix is refused, so "-f -v" throws for -f rather than
          // taking -v as its value.
          if (isAnOption(value))
          {
            throwOptionMustHaveArgument(token);
          }
          else
          {
            this.m_params.put(token.substring(1), value);
          }
        }
        else
        {
          throwOptionMustHaveArgument(token);
        }

      }

    }

    // Required names are checked only after every token is read; optional ones may stay absent.
    for (int i = 0; i < this.m_reqParamList.size(); ++i)
    {
      if (this.m_params.get(this.m_reqParamList.elementAt(i)) == null)
      {
        throw new MissingArgumentException((String)this.m_reqParamList.elementAt(i));
      }

    }

  }

  private void startParse(String[] args)
  {
    this.m_parseArgs = args;
    // Only the cursor and token array are reset, so flags, params and arguments from an earlier
    // parse call remain.
    this.m_idx = 0;
  }

  private void throwOptionMustHaveArgument(String option)
    throws ParamMissingArgumentException
  {
    throw new ParamMissingArgumentException(option);
  }
}
