/*
 * Stand-in for the net configuration library's Config: the net configuration of a software home,
 * read from <home>/network/admin/listener.ora. Only what the project calls is here.
 */
package oracle.net.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class Config
{
  /** Each top-level entry of listener.ora: its name, then its value with blanks removed. */
  final Map<String, String> entries = new LinkedHashMap<>();

  public Config(String oracleHome, int authMode, String[] status) throws IOException
  {
    File ora = new File(oracleHome, "network" + File.separator + "admin"
                        + File.separator + "listener.ora");
    String name = null;
    StringBuilder value = new StringBuilder();
    for (String line : Files.readAllLines(ora.toPath()))
    {
      int hash = line.indexOf('#');
      if (hash >= 0)
        line = line.substring(0, hash);
      int eq = line.indexOf('=');
      if (!line.isEmpty() && !Character.isWhitespace(line.charAt(0)) && line.charAt(0) != '('
          && eq > 0)
      {
        if (name != null)
          entries.put(name, value.toString());
        name = line.substring(0, eq).trim().toUpperCase();
        value.setLength(0);
        line = line.substring(eq + 1);
      }
      value.append(line.replaceAll("\\s", ""));
    }
    if (name != null)
      entries.put(name, value.toString());
  }
}
