/*
 * Decides once, when constructed, whether the code runs in cluster mode; isCluster only traces and
 * returns that stored answer.
 */
package oracle.ops.mgmt.nativesystem;

import oracle.ops.mgmt.trace.Trace;

public class QueryCluster
{
private boolean m_bCluster;

public static final String FAKE_CLUSTER = "oracle.srvm.fake.cluster";
public QueryCluster()
{
  m_bCluster = false;
  String sCluster = System.getProperty("srvm.cluster", "true");

  // The comparison is case-sensitive: only the exact value true enables detection, so any other
  // value selects non-cluster mode.
  if(sCluster.compareTo("true") == 0)
  {
    m_bCluster = sQueryCluster.isCluster();
    if(m_bCluster) Trace.out("Detected Cluster");
    else
    {
      // the private java property can force cluster mode
      if(Boolean.getBoolean(FAKE_CLUSTER)==true)
      {
        // Reached only when detection finds no cluster and the oracle.srvm.fake.cluster system
        // property is true, which Boolean.getBoolean compares ignoring case.
        m_bCluster=true;
        Trace.out("Fake Cluster Detected");
      }
      else
      {
        Trace.out("No Cluster detected");
      }
    }
  }
  else Trace.out("Operating in Non Cluster Mode");
}

public boolean isCluster()
{
  Trace.out("Cluster existence check = " + m_bCluster);
  return m_bCluster;
}
}
