/*
 * Each of the five constructors passes the fixed "Prkc" bundle and its message ID to
 * NestedException, adding its arguments, a nested cause, or detail strings.
 */
package oracle.ops.mgmt.cluster;

import oracle.ops.util.NestedException;

/**
 Exception for failures while creating listed directories.
 */

public class CreateListedDirsException extends NestedException
{
  
  public CreateListedDirsException (String messageId)
  {
    super("Prkc", messageId);
  }

  public CreateListedDirsException (String messageId, Object[] arguments)
  {
    super("Prkc", messageId, arguments);
  }


  /**
   * The cause and detail strings come through separate overloads, and no constructor takes both.
   */
  public CreateListedDirsException (String messageId, Object[] arguments,
            Exception cause)
  {
    super ("Prkc", messageId, arguments, cause);
  }
   

  public CreateListedDirsException (String messageId, Object[] arguments,
            String[] detail)
  {
    super ("Prkc", messageId, arguments,detail);
  }

  public CreateListedDirsException (String messageId, String[] detail)
  {
    super ("Prkc", messageId, detail);
  }
   

}
