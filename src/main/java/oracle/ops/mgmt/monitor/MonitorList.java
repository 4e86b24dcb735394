package oracle.ops.mgmt.monitor;

/**
 * The monitors that MonitorFactory builds: the lookup key, then the class name.
 */
public interface MonitorList
{
  public static final String[][] m_monitorList = {
    {"NodeMonitor", "oracle.ops.mgmt.monitor.NodeMonitor"}
  };
}
