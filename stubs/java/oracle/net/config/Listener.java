/*
 * Stand-in for the net configuration library's Listener: which listeners of a Config serve an
 * instance. Only what the project calls is here.
 */
package oracle.net.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Listener
{
  /**
   * The listeners of listener.ora that serve the instance: those whose SID_LIST names it, and
   * those without a SID_LIST, to which every instance registers itself.
   */
  public static String[] enumListeners(Config config, String serviceName)
  {
    List<String> names = new ArrayList<>();
    for (Map.Entry<String, String> entry : config.entries.entrySet())
    {
      String name = entry.getKey();
      if (name.startsWith("SID_LIST_") || !entry.getValue().startsWith("(")
          || !entry.getValue().toUpperCase().contains("(ADDRESS"))
        continue;
      String sids = config.entries.get("SID_LIST_" + name);
      if (sids == null
          || sids.toUpperCase().contains("(SID_NAME=" + serviceName.toUpperCase() + ")"))
        names.add(name);
    }
    return names.toArray(new String[0]);
  }
}
