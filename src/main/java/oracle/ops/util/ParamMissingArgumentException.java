/*
 * Reports a parameter option with no usable following value (Prku 1003).
 */
package oracle.ops.util;

public class ParamMissingArgumentException extends NestedException
{
  public ParamMissingArgumentException(String param)
  {
    super("Prku", "1003", param);
  }
}
