/*
 * Reports an option token matching no declared flag or parameter (Prku 1001).
 */
package oracle.ops.util;

public class UnexpectedArgumentException extends NestedException
{
  public UnexpectedArgumentException(String argument)
  {
    super("Prku", "1001", argument);
  }
}
