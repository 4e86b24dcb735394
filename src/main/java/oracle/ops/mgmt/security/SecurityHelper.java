/*
 * Decides whether a requested file, host or key is acceptable by checking it against cached lists
 * of Oracle homes, their JRE directories, and cluster node names, host names, addresses and VIPs.
 * The constructor fills both caches: updateOracleHomes reads the homes from OCR and derives a JRE
 * path for each, and updateHostDetails records the local host and collects the cluster hosts. Each
 * refresh installs a RefreshSecurityManager that lets the calling thread through, then puts the
 * previous manager back in a finally block. isValidFile and the two-argument isValidHost run one
 * refresh when the first check fails, so homes or hosts added after construction are picked up.
 */
package oracle.ops.mgmt.security;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Permission;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterInfo;
import oracle.ops.mgmt.cluster.ClusterInfoException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.trace.Trace;

public class SecurityHelper
{
  private String m_myHostName         = null;
  private String m_myHostAddress      = null;
  private Vector m_myKnownHosts       = null;    // Cluster host names & IP addresses
  private String[] m_oracleHomes      = null;
  private String[] m_javaHomes        = null;
  private String   m_gsdOracleHome    = null;
  /**
   * Set true only for the moment around each System.setSecurityManager call in the two refresh
   * methods, and false right after it.
   */
  private boolean m_bEnabledSecurityAccess = false;

  public SecurityHelper(String gsdOracleHome)
  {
    m_gsdOracleHome = gsdOracleHome;
    // The GSD home must be stored first, because updateOracleHomes puts it at the head of the home
    // list and updateHostDetails reads cluster info through it.
    updateOracleHomes();
    updateHostDetails();
  }

  private String getCanonicalJREPath(String oraHome)
  {
    String sJreHome = null;

    String sep = System.getProperty("file.separator");
    String jreHome = System.getProperty("java.home");

    // For example, "/u01/oh" gives "/u01/oh/JRE" on Unix. If that directory exists, its canonical
    // form is used, which resolves symlinks. Otherwise the running VM's java.home is used, so a
    // home without a JRE still contributes a path.
    String jreDirPath = oraHome + sep + "JRE";

    try {
      File f = new File(jreDirPath);
      if (f.exists())
        sJreHome = f.getCanonicalFile().getAbsolutePath();
      else
        sJreHome = jreHome;
    } catch(java.io.IOException e) {
      // if the JRE under OH cannot be resolved, default to the current java home
      sJreHome = jreHome;
    }

    return sJreHome;
  }

  public boolean isEnabledSecurityAccess()
  {
      return m_bEnabledSecurityAccess;
  }

  public boolean isValidFile(String fileName)
  {
    Trace.out("Validating file:" + fileName);
    String sep = System.getProperty("file.separator");
    // When there is no separator, lastIndexOf returns -1 and substring(0) keeps the whole name.
    // For "/a/b/osdbagrp" it gives "osdbagrp", which is accepted in any directory.
    int index = fileName.lastIndexOf(sep);
    String name = fileName.substring(index + 1);
    Trace.out("name = " + name);
    boolean validated = false;

    if(isValidPath(fileName))
      validated = true;
    else if(name.equalsIgnoreCase("osdbagrp"))
      validated = true;
    else
      {
        // Oracle homes installed after startup are not cached yet,
        // so retrieve the oracle homes from OCR again and revalidate.
        updateOracleHomes();
        // The home lists are rebuilt at most once per call, and only after both cheaper checks
        // have failed.
        validated = isValidPath(fileName);
      }

    return validated;
  }

  public boolean isValidHost(String hostName)
  {
    boolean validated = false;
    String hostName1 = hostName;
    // Drops a trailing ":port", so "node1:6700" is compared as "node1".
    int i = hostName.lastIndexOf(":");
    if(i != -1)
      hostName1 = hostName.substring(0, i);

    Trace.out("hostName = " + hostName1);
    // Validate against my host name
    if(hostName1.equalsIgnoreCase("localhost"))
      {
        validated = true;
        Trace.out("Validated with localhost");
      }
    else if(m_myHostName.equalsIgnoreCase(hostName1))
      {
        validated = true;
        Trace.out("Validated with my host name");
      }
    else if(m_myHostAddress.equals(hostName1))
      {
        validated = true;
        Trace.out("Validated with my host address");
      }
    else if(m_myKnownHosts != null)
      {
        // contains matches case exactly; the loop below retries the same entries ignoring case.
        if(m_myKnownHosts.contains(hostName1) == true)
          {
            validated = true;
            Trace.out("Validated with my known hosts");
          }
        else
          {
            int j = m_myKnownHosts.size();
            for(i = 0; i < j; i++)
              {
                String host = (String)m_myKnownHosts.elementAt(i);
                Trace.out("knownHost(" + i + ")= " + host);
                if(host.equalsIgnoreCase(hostName1))
                  {
                    validated = true;
                    Trace.out("Validated with host = " + host);
                    break;
                  }
              }
          }
      }

    Trace.out("Validated = " + validated);
    return validated;
  }

  public boolean isValidHost(String hostName, boolean refresh)
  {
    // The refresh argument is not read. A failed check always triggers one host refresh and a
    // second check.
    boolean validated = isValidHost(hostName);
    if(!validated)
      {
        // Refresh the myKnownHosts list & validate again.
        updateHostDetails();
        validated = isValidHost(hostName);
      }
    return validated;
  }

  public boolean isValidKey(String key)
  {
    boolean validated = false;
    // Only these two keys pass, and the comparison is case-sensitive.
    if(key.equals("srvm.cluster"))
      validated = true;
    else if(key.equals("srvm.daemon.groupname"))
      validated = true;

    return validated;
  }

  private boolean isValidPath(String fileName)
  {
    // After construction both arrays are non-null, because updateOracleHomes always assigns both,
    // so the loops below can read their lengths.
    if(m_oracleHomes == null && m_javaHomes == null)
      return false;

    boolean validated = false;

    // Operations related to OH
    for(int i = 0; i < m_oracleHomes.length; i++)
      {
        // Oracle homes are tried before JRE directories, and the first match ends the search.
        if(isPathUnder(fileName, m_oracleHomes[i]))
          {
            Trace.out(fileName + " validated with " +  m_oracleHomes[i]);
            validated = true;
            break;
          }
      }

    if(validated)
      return validated;

    // Operations related to JRE
    for(int i = 0; i < m_javaHomes.length; i++)
      {
        if(isPathUnder(fileName, m_javaHomes[i]))
          {
            Trace.out(fileName + " validated with " +  m_javaHomes[i]);
            validated = true;
            break;
          }
      }

    return validated;
  }

  private boolean isPathUnder(String fileName, String dir)
  {
    if(fileName == null || dir == null)
      return false;
    try
    {
      // Canonical paths resolve ".." and symlinks, so "/oh/../etc/x" becomes "/etc/x" and is not
      // treated as under "/oh".
      String file = new File(fileName).getCanonicalPath();
      String base = new File(dir).getCanonicalPath();
      if(file.equals(base))
        return true;
      if(!base.endsWith(File.separator))
        base = base + File.separator;
      return file.startsWith(base);
    }
    catch(IOException e)
    {
      Trace.out(e.getMessage());
      return false;
    }
  }

  public void setEnabledSecurityAccess(boolean bFlag)
  {
      m_bEnabledSecurityAccess = bFlag;
  }

  private synchronized void updateHostDetails()
  {
    InetAddress myAddress = null;
    try
    {
      myAddress = InetAddress.getLocalHost();
      if(myAddress != null)
      {
        // Keep my own hostName & address for validation
        m_myHostName = myAddress.getHostName();
        // When getLocalHost fails, the earlier values are kept and the failure is only traced.
        m_myHostAddress = myAddress.getHostAddress();
      }
    }
    catch(UnknownHostException uhe)
    {
      Trace.out(uhe.getMessage());
    }

    InetAddress host = null;
    String hostName = null;
    String hostAddress = null;

    // Retrieve the known hosts from OCR and save it for validation.
    Trace.out("Retrieving the list of cluster node/host names");
    ClusterInfo clusInfo = null;
    SecurityManager mySm = null;

    try
    {
      // Save the pointer to my SecurityMgr
      mySm = System.getSecurityManager();
      Trace.out("My SecurityManager = " + mySm);
      // Permit this thread alone while reading cluster details
      setEnabledSecurityAccess(true);
      // Cluster and OCR reads happen while this wrapper is installed; the saved manager is put
      // back in the finally block.
      System.setSecurityManager(new RefreshSecurityManager(mySm));
      setEnabledSecurityAccess(false);
      String sCRShome = null;
      ClusterInfo clusterListener = null;
      try
      {
          Util util = new Util();
          sCRShome = util.getCRSHome();
      } catch (UtilException e)
      {
          Trace.out(e.getMessage());
      }
      Trace.out("Oracle CRS home = " + sCRShome);
      // Node and host names come from the GSD home's cluster info. VIPs are read through a second
      // ClusterInfo on the CRS home, which is built only when the CRS home was found.
      clusInfo = new ClusterInfo(m_gsdOracleHome, Version.get92Version());
      if (sCRShome != null)
      {
          clusterListener =
              new ClusterInfo(sCRShome, new Version());
      }

      String[] nodeNames = clusInfo.getNodeNames();
      if(nodeNames != null)
      {
        if(m_myKnownHosts == null)
          m_myKnownHosts = new Vector(2*nodeNames.length);

        for(int i = 0; i < nodeNames.length; i++)
        {
          // Each value is added only if absent. The list is never cleared, so repeated refreshes
          // do not duplicate entries, and hosts that have left the cluster stay known.
          if(m_myKnownHosts.contains(nodeNames[i]) == false)
            m_myKnownHosts.addElement(nodeNames[i]);

          hostName = clusInfo.getHostName(nodeNames[i]);
          if(hostName != null)
          {
            if(m_myKnownHosts.contains(hostName) == false)
              m_myKnownHosts.addElement(hostName);
          }

          // A name that does not resolve is traced and skipped, and the remaining nodes are still
          // processed.
          try
          {
            if (hostName != null)
            {
              host = InetAddress.getByName(hostName);
              hostAddress = host.getHostAddress();
              if (hostAddress != null)
              {
                if(m_myKnownHosts.contains(hostAddress) == false)
                  m_myKnownHosts.addElement(hostAddress);
              }
            }
          }
          catch(UnknownHostException uhe)
          {
            Trace.out(uhe.getMessage());
          }
        }
      } //nodeNames != null
      if(clusterListener != null)
      {
          nodeNames = clusterListener.getNodeNames();
          if (nodeNames != null)
          {
              VIP vip = null;
              VIPAddress vipAddr = null;
              String vipName = null;
              String vipAddress = null;
              for (int i = 0; i < nodeNames.length; i++)
              {
                  // A failure for one node's VIP is traced and the loop moves on to the next node.
                  try
                  {
                      vip = new VIP(nodeNames[i], sCRShome);
                      vipAddr = vip.getVIPAddress();
                      vipName = vipAddr.getVIPName();
                      vipAddress = vipAddr.getAddressAsString();
                      Trace.out("VIP name = " + vipName);
                      Trace.out("VIP Address = " + vipAddress);
                      if (vipName != null && m_myKnownHosts.contains(vipName) == false)
                          m_myKnownHosts.addElement(vipName);
                      if (vipAddress != null && m_myKnownHosts.contains(vipAddress) == false)
                          m_myKnownHosts.addElement(vipAddress);
                  }
                  catch (Exception e)
                  {
                      Trace.out(e.getMessage());
                  }

              }
          }//nodeNames != null
      }//clusterListener != null
    }
    catch(ClusterInfoException cie)
    {
      // A ClusterInfoException ends collection early; any hosts added before it stay in the list.
      Trace.out(cie.getMessage());
    }
    finally
    {
        // Restore to the original SM
        if(mySm != null)
        {
            Trace.out("Resetting security Manager");
            setEnabledSecurityAccess(true);
            System.setSecurityManager(mySm);
            setEnabledSecurityAccess(false);
        }
    }
  }

  private synchronized void updateOracleHomes()
  {
    String[] oraHomes = null;
    SecurityManager mySm = null;

    try
    {
      Trace.out("Updating security helper with list of OHs from OCR");
      // Retrieve the oracle homes from OCR.

      // Save the pointer to my SecurityMgr
      mySm = System.getSecurityManager();
      Trace.out("My SecurityManager = " + mySm);
      // Permit this thread alone while reading the OCR
      setEnabledSecurityAccess(true);
      System.setSecurityManager(new RefreshSecurityManager(mySm));
      setEnabledSecurityAccess(false);
      // If OCR cannot be read, oraHomes stays null and only the GSD home and its JRE path are
      // cached.
      oraHomes = Cluster.listOracleHomes(Version.get92Version());
    }
    catch(OCRException oe)
    {
      Trace.out(oe.getMessage());
    }
    finally
    {
       // Restore to the original SM
      if(mySm != null)
      {
          Trace.out("Resetting security Manager");
          setEnabledSecurityAccess(true);
          System.setSecurityManager(mySm);
          setEnabledSecurityAccess(false);
      }
    }

    Vector ohVect = null;
    Vector jreVect = null;

    if(oraHomes != null)
    {
      // One slot is added for the GSD home, which is stored ahead of the OCR homes.
      ohVect = new Vector(oraHomes.length + 1);
      jreVect = new Vector(oraHomes.length + 1);
    }
    else
    {
      ohVect = new Vector(1);
      jreVect = new Vector(1);
    }

    if(m_gsdOracleHome != null)
    {
      ohVect.addElement(m_gsdOracleHome);
      // The list is still empty here, so the GSD home's JRE path needs no duplicate check.
      String sJreHome = getCanonicalJREPath(m_gsdOracleHome);
      if(sJreHome != null)
          jreVect.addElement(sJreHome);
    }

    if(oraHomes != null)
    {
      Trace.out("oracleHomes from OCR = " + oraHomes.length);
      int i;
      for(i = 0; i < oraHomes.length; i++)
      {
          // A home listed twice, or equal to the GSD home, is skipped. JRE paths are de-duplicated
          // separately: two homes without a JRE directory both map to java.home, which is kept
          // once.
          if(ohVect.contains(oraHomes[i]) == false)
          {
              Trace.out("Adding oracleHomes[" + i + "] = " + oraHomes[i]);
              ohVect.addElement(oraHomes[i]);
              String sJreHome = getCanonicalJREPath(oraHomes[i]);
              if(sJreHome != null && jreVect.contains(sJreHome) == false)
              {
                  Trace.out("Adding JREPath = " + sJreHome);
                  jreVect.addElement(sJreHome);
              }
          }
      }
    } //oraHomes != null

    Trace.out("Oracle homes vector size = " + ohVect.size());
    // Both arrays are replaced rather than merged, so homes no longer in OCR stop validating,
    // unlike the known-host list.
    m_oracleHomes = new String[ohVect.size()];
    ohVect.copyInto(m_oracleHomes);
    Trace.out("m_oracleHomes.length = " + m_oracleHomes.length);

    Trace.out("Java homes vector size = " + jreVect.size());
    m_javaHomes = new String[jreVect.size()];
    jreVect.copyInto(m_javaHomes);
    Trace.out("m_javaHomes.length = " + m_javaHomes.length);
  }

  /**
   * Permits every operation of the thread that refreshes the helper. The checks of other threads
   * go on to the manager that it replaces, if there is one.
   */
  private static class RefreshSecurityManager extends SecurityManager
  {
    private SecurityManager m_others;
    /**
     * Set when the manager is constructed, so it names the thread running the refresh that
     * installed it.
     */
    private Thread m_refresher = Thread.currentThread();

    RefreshSecurityManager(SecurityManager others)
    {
      m_others = others;
    }

    public void checkPermission(Permission perm)
    {
      // With no previous manager, every check by every thread passes.
      if (m_others != null && Thread.currentThread() != m_refresher)
        m_others.checkPermission(perm);
    }

    public void checkPermission(Permission perm, Object context)
    {
      if (m_others != null && Thread.currentThread() != m_refresher)
        m_others.checkPermission(perm, context);
    }
  }
}
