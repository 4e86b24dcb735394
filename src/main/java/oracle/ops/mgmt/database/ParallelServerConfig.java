/*
 * Holds the serializable configuration of one named database group: a Vector of Instance objects,
 * a Vector of ServiceComposite objects, environment strings, m_oracleHome, an sp file name,
 * domain, VIP address, db name, role, start option and an enabled flag. Every constructor chains
 * down to the four-argument form, which sets the defaults (empty service list, enabled, no domain
 * or VIP); the wider forms then overwrite them. Lookups by instance or service name walk the
 * vectors in order and compare names ignoring case, so setInstance and setService replace a
 * same-named entry instead of adding a second one. The vectors and env array are stored and
 * returned by reference, so callers share them with this object.
 */
package oracle.ops.mgmt.database;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import oracle.ops.mgmt.nodeapps.VIPAddress;

public class ParallelServerConfig implements Serializable
{
  static final long serialVersionUID = -3978031128330243030L;
  /**
   * Every reader casts elements to Instance, and getIndexOf positions index straight into this
   * Vector, so its order is significant.
   */
  private Vector m_instances;
  private String[] m_env;
  private String m_opsName;
  private String m_oracleHome;
  /**
   * Stays null unless a constructor taking spFilename or setSPFile supplies one.
   */
  private String m_spFilename = null;
  private VIPAddress m_vip;
  /**
   * Elements are cast to ServiceComposite; the base constructor starts it as an empty Vector.
   */
  private Vector m_services;
  private String m_domain;
  private boolean m_enabled;
  /**
   * These three are set only by the widest constructor or their setters and are null otherwise.
   */
  private String m_dbName;
  private String m_role;
  private String m_startOpt;

  public ParallelServerConfig(String opsName, String domain, Vector instances, Vector services, VIPAddress vip, String[] env, String oracleHome, String spFilename, String dbName, String role, String startOpt, boolean enabled)
  {
    // Delegating first lets the base constructor set its defaults, which the lines below then
    // overwrite; the default empty service Vector is replaced by the argument.
    this(opsName, instances, env, oracleHome, spFilename);
    this.m_domain = domain;
    this.m_services = services;
    this.m_vip = vip;
    this.m_dbName = dbName;
    this.m_role = role;
    this.m_startOpt = startOpt;
    this.m_enabled = enabled;
  }

  public ParallelServerConfig(String opsName, String domain, Vector instances, Vector services, VIPAddress vip, String[] env, String oracleHome, String spFilename, boolean enabled)
  {
    // Same chain as the widest constructor, leaving m_dbName, m_role and m_startOpt null.
    this(opsName, instances, env, oracleHome, spFilename);
    this.m_domain = domain;
    this.m_services = services;
    this.m_vip = vip;
    this.m_enabled = enabled;
  }

  public ParallelServerConfig(String opsName, String domain, Vector instances, String[] env, String oracleHome, String spFilename)
  {
    this(opsName, instances, env, oracleHome, spFilename);
    this.m_domain = domain;
  }

  public ParallelServerConfig(String opsName, Vector instances, String[] env, String oracleHome, String spFilename)
  {
    // m_spFilename is assigned after the base constructor returns, overriding its null
    // initializer.
    this(opsName, instances, env, oracleHome);
    this.m_spFilename = spFilename;
  }

  public ParallelServerConfig(String opsName, Vector instances, String[] env, String oracleHome)
  {
    this.m_opsName = opsName;
    this.m_instances = instances;
    this.m_env = env;
    this.m_oracleHome = oracleHome;

    // A fresh Vector so addService and setService work before any services are supplied.
    this.m_services = new Vector();
    this.m_enabled = true;
    this.m_domain = null;
    this.m_vip = null;
  }

  public void addService(ServiceComposite service)
  {
    this.m_services.addElement(service);
  }

  public void disable()
  {
    this.m_enabled = false;
  }

  public void enable()
  {
    this.m_enabled = true;
  }

  public String[] enumerateInstances()
  {
    // Sized from the current instance count; results follow m_instances order, so index i here is
    // index i there.
    String[] names = new String[this.m_instances.size()];

    for (int i = 0; i < this.m_instances.size(); i++) {
      names[i] = ((Instance)this.m_instances.elementAt(i)).getName();
    }
    return names;
  }

  public String[] enumerateNodes()
  {
    String[] nodes = new String[this.m_instances.size()];

    for (int i = 0; i < this.m_instances.size(); i++) {
      nodes[i] = ((Instance)this.m_instances.elementAt(i)).getNode();
    }
    return nodes;
  }

  public String[] enumerateServices()
  {
    String[] names = new String[this.m_services.size()];

    // Names come out in m_services order, which getService relies on to map a matching index back
    // to its object.
    for (int i = 0; i < this.m_services.size(); i++) {
      names[i] = ((ServiceComposite)this.m_services.elementAt(i)).getName();
    }
    return names;
  }

  public String getDBName()
  {
    return this.m_dbName;
  }

  public String getDomain()
  {
    return this.m_domain;
  }

  public String[] getEnvironment()
  {
    return this.m_env;
  }

  /**
   * Returns the position of the first instance whose name equals instanceName ignoring case, e.g.
   * "ORCL2" matches a stored "orcl2" at index 1; a null or unmatched name yields -1.
   */
  public int getIndexOf(String instanceName)
  {
    String[] names = enumerateInstances();

    for (int i = 0; i < names.length; i++) {
      if (names[i].equalsIgnoreCase(instanceName)) {
        return i;
      }
    }
    return -1;
  }

  public Instance getInstance(String instanceName)
  {
    int index = getIndexOf(instanceName);

    // A negative index means no match, so null is returned instead of indexing the Vector.
    if (index < 0) {
      return null;
    }
    return (Instance)this.m_instances.elementAt(index);
  }

  public int getInstanceCount()
  {
    return this.m_instances.size();
  }

  public Enumeration getInstanceEnumerator()
  {
    return this.m_instances.elements();
  }

  /**
   * Reverse lookup from node to the first matching instance name, ignoring case; node is the
   * receiver of equalsIgnoreCase, so it must not be null, and an unmatched node returns null.
   */
  public String getInstanceName(String node)
  {
    for (int i = 0; i < this.m_instances.size(); i++) {
      if (node.equalsIgnoreCase(((Instance)this.m_instances.elementAt(i)).getNode())) {
        return ((Instance)this.m_instances.elementAt(i)).getName();
      }
    }
    return null;
  }

  public Vector getInstances()
  {
    return this.m_instances;
  }

  public String getName()
  {
    return this.m_opsName;
  }

  /**
   * instanceName is the receiver here and must not be null; returns null when no instance has that
   * name.
   */
  public String getNode(String instanceName)
  {
    for (int i = 0; i < this.m_instances.size(); i++) {
      if (instanceName.equalsIgnoreCase(((Instance)this.m_instances.elementAt(i)).getName())) {
        return ((Instance)this.m_instances.elementAt(i)).getNode();
      }
    }
    return null;
  }

  public String getOracleHome()
  {
    return this.m_oracleHome;
  }

  public String getRole()
  {
    return this.m_role;
  }

  public String getSPFile()
  {
    return this.m_spFilename;
  }

  /**
   * Builds the name array and then picks element i of m_services, which holds only because both
   * are in the same order; null when no name matches ignoring case.
   */
  public ServiceComposite getService(String serviceName)
  {
    String[] names = enumerateServices();

    for (int i = 0; i < names.length; i++) {
      if (names[i].equalsIgnoreCase(serviceName)) {
        return (ServiceComposite)this.m_services.elementAt(i);
      }
    }
    return null;
  }

  public Vector getServices()
  {
    return this.m_services;
  }

  public String getStartOpt()
  {
    return this.m_startOpt;
  }

  public VIPAddress getVIPAddress()
  {
    return this.m_vip;
  }

  public boolean isEnabled()
  {
    return this.m_enabled;
  }

  /**
   * Removes only the first element equal to service; nothing changes if none is.
   */
  public void removeService(ServiceComposite service)
  {
    this.m_services.removeElement(service);
  }

  public void setDBName(String dbName)
  {
    this.m_dbName = dbName;
  }
  public void setDomain(String domain) {
    this.m_domain = domain;
  }
  public void setEnabled(boolean enabled) {
    this.m_enabled = enabled;
  }
  /**
   * setEnv and setEnvironment both assign the same field.
   */
  public void setEnv(String[] env) {
    this.m_env = env;
  }
  public void setEnvironment(String[] env) {
    this.m_env = env;
  }
  public void setInstance(Instance instance) {
    // Matching is case-insensitive, so "ORCL1" replaces a stored "orcl1" and keeps its position.
    int index = getIndexOf(instance.getName());

    // add a new instance or replace the one with the same name
    if (index < 0)
      this.m_instances.addElement(instance);
    else
      this.m_instances.setElementAt(instance, index);
  }

  public void setInstances(Vector instances)
  {
    // Replaces the whole list by reference; later setInstance calls mutate the caller's Vector.
    this.m_instances = instances;
  }
  public void setName(String opsName) {
    this.m_opsName = opsName;
  }
  public void setOracleHome(String oracleHome) {
    this.m_oracleHome = oracleHome;
  }
  public void setRole(String role) {
    this.m_role = role;
  }
  public void setSPFile(String spFilename) {
    this.m_spFilename = spFilename;
  }
  public void setService(ServiceComposite service) {
    // Same replace-or-append rule as setInstance, keyed on the service name ignoring case; a
    // replaced service keeps its position and a new one goes to the end.
    String[] names = enumerateServices();

    for (int i = 0; i < names.length; i++) {
      if (names[i].equalsIgnoreCase(service.getName())) {
        this.m_services.setElementAt(service, i);
        return;
      }
    }
    this.m_services.addElement(service);
  }

  public void setServices(Vector services)
  {
    this.m_services = services;
  }
  public void setStartOpt(String startOpt) {
    this.m_startOpt = startOpt;
  }
  public void setVIPAddress(VIPAddress vip) {
    this.m_vip = vip;
  }
}
