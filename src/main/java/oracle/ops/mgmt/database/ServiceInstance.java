/*
 * Records one instance's membership in one service: service name, instance name, a type string
 * tested against "PREFERRED" and "AVAILABLE", and an enabled flag. equals matches on both names
 * ignoring case, which Vector.removeElement in ServiceComposite uses to find the entry to delete.
 */
package oracle.ops.mgmt.database;

import java.io.Serializable;

import oracle.ops.mgmt.rawdevice.OCRKeyLiterals;

public class ServiceInstance
  implements Serializable, OCRKeyLiterals
{
  static final long serialVersionUID = -6935848131293271932L;
  private String m_instanceName;
  private String m_serviceName;
  private String m_type;
  private boolean m_enabled;

  public ServiceInstance(String serviceName, String instanceName, String type, boolean enabled)
  {
    this.m_serviceName = serviceName;
    this.m_instanceName = instanceName;
    this.m_type = type;
    this.m_enabled = enabled;
  }

  public void disable()
  {
    this.m_enabled = false;
  }

  public void enable()
  {
    this.m_enabled = true;
  }

  /**
   * Type and enabled flag are ignored, so two entries that differ only in type compare equal.
   */
  public boolean equals(Object other)
  {
    ServiceInstance otherInstance = (ServiceInstance)other;
    if ((getServiceName().equalsIgnoreCase(otherInstance.getServiceName())) && (getInstanceName().equalsIgnoreCase(otherInstance.getInstanceName())))
    {
      return true;
    }
    return false;
  }
  public boolean getEnabled() {
    return this.m_enabled;
  }

  public String getInstanceName()
  {
    return this.m_instanceName;
  }

  public String getServiceName()
  {
    return this.m_serviceName;
  }

  public String getType()
  {
    return this.m_type;
  }

  public boolean isEnabled()
  {
    return this.m_enabled;
  }

  public boolean isTypeAvailable()
  {
    // Exact, case-sensitive comparison; any other type string makes both type tests return false.
    if (this.m_type.compareTo("AVAILABLE") == 0) {
      return true;
    }
    return false;
  }

  public boolean isTypePreferred()
  {
    if (this.m_type.compareTo("PREFERRED") == 0) {
      return true;
    }
    return false;
  }
}
