package oracle.ops.mgmt.cluster;

import oracle.ops.util.NestedException;

/**
 Exception for failures while copying listed files.
 */

public class CopyListedFilesException extends oracle.ops.util.NestedException
{
 /**
 Constructor for a message with no arguments
 @param messageId Message ID of the error to be issued
 */
public CopyListedFilesException(String messageId)
    {
      // Every constructor fixes the message bundle to "Prkc", so messageId must name a message in
      // that bundle.
      super("Prkc", messageId);
    }

 /**
 Constructor for a message with arguments
 @param messageId Message ID of the error to be issued
 @param arguments Arguments for the error message
 */
public CopyListedFilesException(String messageId, Object[] arguments)
    {
      super("Prkc", messageId, arguments);
    }

 /**
 Constructor for a message with arguments and a nested exception
 @param messageId Message ID of the error to be issued
 @param arguments Arguments for the error message
 @param cause Nested Exception
 */

public CopyListedFilesException(String messageId, Object[] arguments, Exception cause)
    {
      // The cause is handed to NestedException so the original failure stays attached to this one.
      super("Prkc", messageId, arguments, cause);
    }
 /**
 Constructor for a message with arguments and detail
 @param messageId Message ID of the error to be issued
 @param arguments Arguments for the error message
 @param detail Hint about the error that occured
 */
public CopyListedFilesException(String messageId, Object[] arguments, String[] detail)
    {
      // The detail strings are passed through to NestedException alongside the message arguments.
      super("Prkc", messageId, arguments, detail);
    }

 /**
 Constructor for a message with detail
 @param messageId Message ID of the error to be issued
 @param detail Hint about the error that occured
 */
public CopyListedFilesException(String messageId, String[] detail)
    {
      super("Prkc", messageId, detail);
    }
}
