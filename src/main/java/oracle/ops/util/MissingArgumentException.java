/*
 * Reports a required parameter left without a value (Prku 1002).
 */
package oracle.ops.util;

public class MissingArgumentException extends NestedException
{
  public MissingArgumentException(String param)
  {
    super("Prku", "1002", param);
  }
}
