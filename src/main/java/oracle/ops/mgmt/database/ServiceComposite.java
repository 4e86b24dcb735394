/*
 * Models one database service as a Vector of ServiceInstance entries, each typed "PREFERRED" or
 * "AVAILABLE", plus a TAF policy, environment, enabled flag and database name. Every change to the
 * entry list ends in processResourceNames, which rebuilds derived names: one ".cs" name for the
 * service, one ".srv" name per preferred instance in the SM table and, only when an available
 * instance exists, one ".sa" name per preferred instance in the SA table. The list setters keep
 * preferred entries first and available ones after, carrying over each instance's enabled flag
 * when its name already exists. Instance lookups match names ignoring case.
 */
package oracle.ops.mgmt.database;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.mgmt.operation.ha.HALiterals;
import oracle.ops.mgmt.rawdevice.OCRKeyLiterals;
import oracle.ops.mgmt.trace.Trace;

public class ServiceComposite
  implements Serializable, HALiterals, OCRKeyLiterals
{
  static final long serialVersionUID = -8082206716880180961L;
  private Vector m_instances;
  private String m_name;
  private String m_tafPolicy;
  private String[] m_env;
  private boolean m_enabled;
  private String m_dbName;
  /**
   * These three stay null until processResourceNames runs; both constructors call it, so they are
   * set once construction finishes. Table keys are lower-cased instance names.
   */
  private Hashtable m_serviceMemberTable = null;
  private Hashtable m_serviceAttractorTable = null;
  private String m_serviceCompositeResName = null;

  public ServiceComposite(String name, String[] preferredInstances, String[] availableInstances, String tafPolicy, String[] env, boolean enabled, String dbName)
  {
    // m_name and m_dbName must be set before the calls below, since new entries take m_name and
    // the resource names embed both.
    this.m_name = name;
    this.m_tafPolicy = tafPolicy;
    this.m_env = env;
    this.m_enabled = enabled;
    this.m_dbName = dbName;

    // Entries are filled before names are built, because processResourceNames walks m_instances.
    fillServiceInstances(preferredInstances, availableInstances);

    processResourceNames();
  }

  public ServiceComposite(String name, ServiceInstance[] instances, String tafPolicy, String[] env, boolean enabled, String dbName) {
    this.m_name = name;

    // Entries are copied into a new Vector as given, keeping their own type, service name and
    // enabled flag.
    this.m_instances = new Vector();
    for (int i = 0; i < instances.length; i++) {
      this.m_instances.addElement(instances[i]);
    }
    this.m_tafPolicy = tafPolicy;
    this.m_env = env;
    this.m_enabled = enabled;
    this.m_dbName = dbName;

    processResourceNames();
  }

  public void deleteAvailableInstance(String instanceName)
  {
    // Removal happens only when the entry is typed available; a preferred entry with that name or
    // an unknown name leaves the list and names unchanged.
    ServiceInstance serviceInstance = getServiceInstance(instanceName);

    if (serviceInstance != null) {
      if (serviceInstance.isTypeAvailable()) {
        this.m_instances.removeElement(serviceInstance);

        processResourceNames();
      }
    }
  }

  public void deletePreferredInstance(String instanceName) {
    ServiceInstance serviceInstance = getServiceInstance(instanceName);

    if (serviceInstance != null) {
      // Mirror of deleteAvailableInstance: only a preferred entry is removed, after which the
      // names are rebuilt.
      if (serviceInstance.isTypePreferred()) {
        this.m_instances.removeElement(serviceInstance);

        processResourceNames();
      }
    }
  }

  public void disable()
  {
    this.m_enabled = false;
  }

  /**
   * Changes only that entry's own flag; the service-wide m_enabled is separate and untouched.
   */
  public void disable(String instanceName) {
    ServiceInstance serviceInstance = getServiceInstance(instanceName);

    serviceInstance.disable();
  }

  public void enable()
  {
    this.m_enabled = true;
  }

  public void enable(String instanceName) {
    ServiceInstance serviceInstance = getServiceInstance(instanceName);

    serviceInstance.enable();
  }

  /**
   * preferredInstances must be non-null since its length is read; availableInstances may be null.
   * Every new entry starts enabled, preferred ones first and available ones after.
   */
  private void fillServiceInstances(String[] preferredInstances, String[] availableInstances)
  {
    this.m_instances = new Vector();
    Trace.out("length = " + preferredInstances.length);
    for (int i = 0; i < preferredInstances.length; i++) {
      this.m_instances.addElement(new ServiceInstance(this.m_name, preferredInstances[i], "PREFERRED", true));
    }

    if (availableInstances != null) {
      for (int i = 0; i < availableInstances.length; i++)
        this.m_instances.addElement(new ServiceInstance(this.m_name, availableInstances[i], "AVAILABLE", true));
    }
  }

  /**
   * Result order is the ".cs" name, then SM values, then SA values, each table in its own
   * enumeration order. Example: two preferred and one available instance give 1 + 2 + 2 = 5 names;
   * with no available instance, 1 + 2 = 3.
   */
  public String[] getAllResourceNames()
  {
    Vector resourceNames = new Vector();

    resourceNames.addElement(this.m_serviceCompositeResName);

    Enumeration elements = this.m_serviceMemberTable.elements();

    while (elements.hasMoreElements()) {
      resourceNames.addElement(elements.nextElement());
    }
    elements = this.m_serviceAttractorTable.elements();

    while (elements.hasMoreElements()) {
      resourceNames.addElement(elements.nextElement());
    }
    String[] result = new String[resourceNames.size()];
    resourceNames.copyInto(result);
    return result;
  }

  public String[] getAvailableInstances()
  {
    Vector names = new Vector();

    for (int i = 0; i < this.m_instances.size(); i++) {
      ServiceInstance serviceInstance = (ServiceInstance)this.m_instances.elementAt(i);
      // The type comparison is exact and case-sensitive.
      if (serviceInstance.getType().equals("AVAILABLE")) {
        names.addElement(serviceInstance.getInstanceName());
      }
    }
    int count = names.size();
    Trace.out("Number of available instances : " + count);

    // Returns null rather than an empty array, which processResourceNames uses to decide whether
    // to build SA names.
    if (count == 0) {
      return null;
    }
    String[] result = new String[count];
    names.copyInto(result);
    return result;
  }
  public String[] getEnv() {
    return this.m_env;
  }

  /**
   * Returns the name with each '.' turned into '*', e.g. "sales.east" becomes "sales*east".
   */
  public String getModifiedName()
  {
    int length = this.m_name.length();
    StringBuffer buffer = new StringBuffer(length);

    // replace every '.' in the service name with '*'
    for (int j = 0; j < length; j++) {
      char c = this.m_name.charAt(j);
      if (c == '.')
        buffer.append('*');
      else {
        buffer.append(c);
      }
    }
    return buffer.toString();
  }

  public String getName()
  {
    return this.m_name;
  }

  /**
   * Unlike getAvailableInstances, this returns an empty array when there are no preferred entries.
   */
  public String[] getPreferredInstances()
  {
    Vector names = new Vector();

    for (int i = 0; i < this.m_instances.size(); i++) {
      ServiceInstance serviceInstance = (ServiceInstance)this.m_instances.elementAt(i);
      if (serviceInstance.getType().equals("PREFERRED")) {
        names.addElement(serviceInstance.getInstanceName());
      }
    }
    String[] result = new String[names.size()];
    names.copyInto(result);
    return result;
  }
  public Hashtable getSAResourceNames() {
    return this.m_serviceAttractorTable;
  }

  public String getSCResourceName()
  {
    return this.m_serviceCompositeResName;
  }

  public Hashtable getSMResourceNames()
  {
    return this.m_serviceMemberTable;
  }

  /**
   * Returns the first entry whose instance name matches ignoring case, or null; isAvailable and
   * isPreferred check for the null.
   */
  private ServiceInstance getServiceInstance(String instanceName) {
    for (int i = 0; i < this.m_instances.size(); i++) {
      ServiceInstance serviceInstance = (ServiceInstance)this.m_instances.elementAt(i);
      if (serviceInstance.getInstanceName().equalsIgnoreCase(instanceName)) {
        return serviceInstance;
      }
    }
    Trace.out("ServiceInstance is null");
    return null;
  }

  public Vector getServiceInstances()
  {
    return this.m_instances;
  }

  public String getTAFPolicy()
  {
    return this.m_tafPolicy;
  }

  public boolean isAvailable(String instanceName)
  {
    ServiceInstance serviceInstance = getServiceInstance(instanceName);

    if (serviceInstance == null) {
      return false;
    }
    return serviceInstance.isTypeAvailable();
  }

  public boolean isEnabled()
  {
    return this.m_enabled;
  }

  /**
   * Reads the entry's own flag, not the service-wide m_enabled.
   */
  public boolean isEnabled(String instanceName)
  {
    ServiceInstance serviceInstance = getServiceInstance(instanceName);
    return serviceInstance.getEnabled();
  }

  public boolean isPreferred(String instanceName)
  {
    ServiceInstance serviceInstance = getServiceInstance(instanceName);

    if (serviceInstance == null) {
      Trace.out("ServiceInstance " + instanceName + " does not exist");
      return false;
    }
    return serviceInstance.isTypePreferred();
  }

  /**
   * Counts entries whose own flag is set; the service-wide flag is not considered.
   */
  public int numEnabled()
  {
    int count = 0;

    for (int j = 0; j < this.m_instances.size(); j++) {
      if (((ServiceInstance)this.m_instances.elementAt(j)).isEnabled())
        count++;
    }
    return count;
  }

  /**
   * Example: dbName "db", service "sales", preferred "I1", available "I2" give the cs name
   * "ora.db.sales.cs", SM {"i1" -> "ora.db.sales.I1.srv"} and SA {"i1" -> "ora.db.sales.I1.sa"}.
   * Resource names keep the instance's case while keys are lower-cased.
   */
  protected void processResourceNames()
  {
    // Fresh tables on each call, so names of removed or retyped instances disappear instead of
    // lingering.
    this.m_serviceMemberTable = new Hashtable();
    this.m_serviceAttractorTable = new Hashtable();

    String serviceName = this.m_name;

    this.m_serviceCompositeResName = new StringBuffer().append("ora.").append(this.m_dbName).append(".").append(serviceName).append(".cs").toString();

    for (int i = 0; i < this.m_instances.size(); i++) {
      ServiceInstance serviceInstance = (ServiceInstance)this.m_instances.elementAt(i);
      String instanceName = serviceInstance.getInstanceName();

      if (serviceInstance.isTypePreferred()) {
        String resourceName = new StringBuffer().append("ora.").append(this.m_dbName).append(".").append(serviceName).append(".").append(instanceName).append(".srv").toString();

        Trace.out("inserting SM: " + instanceName.toLowerCase() + " -> " + resourceName);
        // Two preferred instances differing only in case share one key, and the later entry's name
        // overwrites the earlier one.
        this.m_serviceMemberTable.put(instanceName.toLowerCase(), resourceName);
      }

    }

    // service attractors are only needed when the service has available instances
    if (getAvailableInstances() != null) {
      for (int i = 0; i < this.m_instances.size(); i++) {
        ServiceInstance serviceInstance = (ServiceInstance)this.m_instances.elementAt(i);
        String instanceName = serviceInstance.getInstanceName();

        if (serviceInstance.isTypePreferred()) {
          String resourceName = new StringBuffer().append("ora.").append(this.m_dbName).append(".").append(serviceName).append(".").append(instanceName).append(".sa").toString();

          Trace.out("inserting SA: " + instanceName.toLowerCase() + " -> " + resourceName);
          this.m_serviceAttractorTable.put(instanceName.toLowerCase(), resourceName);
        }
      }
    }
  }

  public void setAvailableInstances(String[] availableInstances)
  {
    Vector instances = new Vector();

    // preferred instances are kept at the front of the list
    int preferredCount = getPreferredInstances().length;
    // Copies the first N entries, where N is the current preferred count, relying on the
    // preferred-first order that fillServiceInstances and both setters keep.
    for (int j = 0; j < preferredCount; j++) {
      instances.addElement(this.m_instances.elementAt(j));
    }
    // A null array drops all available entries, leaving only the preferred ones.
    if (availableInstances != null) {
      for (int j = 0; j < availableInstances.length; j++) {
        ServiceInstance serviceInstance = getServiceInstance(availableInstances[j]);

        // The old flag is looked up across the whole current list, so a name that was preferred
        // before also carries its flag; unknown names start enabled.
        boolean enabled = serviceInstance == null ? true : serviceInstance.getEnabled();

        instances.addElement(new ServiceInstance(this.m_name, availableInstances[j], "AVAILABLE", enabled));
      }
    }

    this.m_instances = instances;

    processResourceNames();
  }

  public void setEnv(String[] env) {
    this.m_env = env;
  }

  public void setPreferredInstances(String[] preferredInstances)
  {
    Vector instances = new Vector();

    // Counted from the old list before rebuilding, so the loop below can skip exactly the old
    // preferred entries.
    int preferredCount = getPreferredInstances().length;

    // preferredInstances must be non-null; each new entry is typed preferred and keeps the enabled
    // flag of any existing entry with that name.
    for (int j = 0; j < preferredInstances.length; j++) {
      ServiceInstance serviceInstance = getServiceInstance(preferredInstances[j]);

      boolean enabled = serviceInstance == null ? true : serviceInstance.getEnabled();

      instances.addElement(new ServiceInstance(this.m_name, preferredInstances[j], "PREFERRED", enabled));
    }

    // keep the available instances that follow the old preferred ones
    for (int j = preferredCount; j < this.m_instances.size(); j++) {
      instances.addElement(this.m_instances.elementAt(j));
    }
    this.m_instances = instances;

    // Rebuilds the SM and SA tables to match the new preferred set.
    processResourceNames();
  }

  public void setTAFPolicy(String tafPolicy)
  {
    this.m_tafPolicy = tafPolicy;
  }
}
