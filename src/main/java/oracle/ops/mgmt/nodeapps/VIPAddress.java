package oracle.ops.mgmt.nodeapps;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class models the virtual IP address
 *
 */
public class VIPAddress implements Serializable
{
    /**
     * Keep unchanged so instances serialized earlier can still be read.
     */
    static final long serialVersionUID = 8133985297720130591L;
    private String m_VIPName;
    private InetAddress m_IPAddress;
    private String m_netmask;
    /**
     * The caller's array is stored as is, not copied, here and in setInterfaces; null means no
     * interface list.
     */
    private String[] m_interfaces;
    /**
     * Starts false; changed only by markTaken and unmarkTaken.
     */
    private boolean m_isTaken;

    /**
     * Creates a VIPAddress with the specified ipaddress, netmask and interfaces.
     * @param ipaddress the ipaddress
     * @param netmask the netmask
     * @param interfaces the available interfaces on this node of this address
     * @exception VirtualIPException 
     */
    public VIPAddress(String ipaddress, String netmask, String[] interfaces)
        throws VirtualIPException
    {
        // The VIP name is left null.
        this(null,ipaddress,netmask,interfaces);
    }

    /**
     * Creates a VIPAddress with the specified vipname, ipaddress, netmask
     * and interfaces.
     * @param vipname the name of the VIP
     * @param ipaddress the ipaddress
     * @param netmask the netmask
     * @param interfaces the available interfaces on this node of this address
     * @exception VirtualIPException 
     */
    public VIPAddress(String vipname, String ipaddress, String netmask, 
                      String[] interfaces) throws VirtualIPException
    {
	try
	{
	    // Accepts a literal address or a host name; a name is resolved once here. On failure
	    // message 1023 quotes the input.
	    m_IPAddress = InetAddress.getByName(ipaddress);
	}
	catch (UnknownHostException e) 
	{
	    Trace.out(new StringBuffer("VIPAddress: ipaddress ").
		      append(ipaddress).
		      append(" is not valid").toString());
	    MessageBundle mesgBdle = MessageBundle.getMessageBundle("Prkc");
	    Object[] params = { ipaddress };
	    throw new VirtualIPException(mesgBdle.getMessage("1023", true, params));
	}
	m_netmask = netmask;
        m_VIPName = vipname;
	m_isTaken = false;
        m_interfaces = interfaces;
    }
    
    /**
     * This method compares the ip addresses of this vip address with the
     * other vip address provided in the parameter.
     * @param other the other vip address which want to compare
     * @return result of comparison
     */
    public boolean compareIPAddresses(VIPAddress other)
    {
        String saddr1 = this.getAddressAsString();
        String saddr2 = other.getAddressAsString();
	
	return saddr1.equals(saddr2);
    }

    /**
     * This method compares the netmask of this vip address 
     * with the other vip address provided in the parameter.
     * @param other the other vip address which want to compare
     * @return result of comparison
     */
    public boolean compareNetmasks(VIPAddress other)
    {
        // Plain string comparison with no normalizing; this object's netmask must be non-null.
        String nm1 = this.getNetmask();
        String nm2 = other.getNetmask();
	return nm1.equals(nm2);
    }

    /**
     * This method compares this vip address with this other vip address
     * provided in the parameter
     * @param other the other vip address which want to compare
     * @return result of comparison
     */
    public boolean equals(VIPAddress other)
    {
	// This overloads rather than overrides Object.equals, so it is chosen only when the argument's
	// static type is VIPAddress.
	return (this.compareNetmasks(other) && this.compareIPAddresses(other))?
	    true:false;
    }

    /**
     * return the string representation of the ipaddress class
     * @return string the ipaddress as a string
     */
    public String getAddressAsString()
    {
        return m_IPAddress.getHostAddress();
    }

    /**
     * return the ipaddress class
     * @return the ipaddress as an InetAddress object
     */
    public InetAddress getIPAddress()
    {
	return m_IPAddress;
    }
    
    /**
     * return  the interfaces available on the node for this address
     * @return the availalble interfaces as an array
     */
    public String[] getInterfaces()
    {
        return m_interfaces;
    }
    
    /**
     * return the Netmask as a string
     * @return string the netmask as a string
     */
    public String getNetmask()
    {
	return m_netmask;
    }

    /**
     * return the VIP Name as a string
     * @return string the name of the VIP
     */
    public String getVIPName()
    {
	return m_VIPName;
    }

    /**
     * checks if the address is allocated or not
     * @return boolean true if allocated, false otherwise 
     */
    public boolean isTaken()
    {
	return m_isTaken;
    }
    
    /**
     * marks the address to allocated
     */
    public void markTaken()
    {
	m_isTaken = true;
    }

    /**
     * set available interfaces on this node for this address
     * @param interfaces the avilable interfaces on this node for this
     * address as a String array
     */
    public void setInterfaces(String[] interfaces)
    {
       m_interfaces = interfaces;
    }
    
    /**
     * converts strings to integers on the basis of dots
     * @param ip the ipaddress as a string with dots(.)
     * @return returns the individual integers as an array.
     */
    private Integer[] stringToIntegerArray(String ip)
    {
	Integer[] iparray = new Integer[4];
	int i = 0;

	int start = 0;
	int end = 0;
	String stringpart = null;

	for (int count = 0; count < 4; count++)
	{
	    end = ip.indexOf(".", start);
	    stringpart = ip.substring(start, end);
	    iparray[count] = new Integer(Integer.parseInt(stringpart));
	    start = end;
	}
	return iparray;
    }
    
    /**
     * unmarks an address of its allocation.
     */
    public void unmarkTaken()
    {
	m_isTaken = false;
    }
}
