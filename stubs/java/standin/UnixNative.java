/*
 * Stand-in for the platform's native library (UnixNative): the process environment, and the
 * check of a raw device's path.
 */
package standin;

import java.io.File;

public class UnixNative
{
  /** "1|<value>@Success" for a variable that is set, "0|<name> not set" otherwise. */
  public static String getEnvironment(String name)
  {
    String value = System.getenv(name);
    return value == null ? "0|" + name + " not set" : "1|" + value + "@Success";
  }

  /** "1|..." when the path is a device or file that can be read and written, "0|why" if not. */
  public static String validateRawDevice(String device)
  {
    File file = new File(device);
    if (!file.exists())
      return "0|" + device + ": No such file or device";
    if (file.isDirectory())
      return "0|" + device + ": Is a directory";
    if (!file.canRead() || !file.canWrite())
      return "0|" + device + ": Permission denied";
    return "1|" + device + ":successful";
  }
}
