package oracle.ops.mgmt.cluster;

import java.io.Serializable;
import java.util.Vector;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;

/**
 * One netmask with its list of binary addresses. Stored and read back through the range
 * configuration operations.
 */
public class VIPRangeConfiguration implements Constants,Serializable
{
  private Binary m_netmask;
  private Vector m_IPAddresses;
  // The message bundle for messages used in this class.
  private static final MessageBundle s_cluMsgBundle = 
    MessageBundle.getMessageBundle("Prkc");
  
  /**
   * class constructor
   * @param netmask the netmask for the range
   * @param addresses the vips addresses
   * @throw VirtualIPException if the netmask is not valid
   */
  public VIPRangeConfiguration(Binary netmask,Binary[] addresses) 
           throws VirtualIPException
  {
    DottedDecimalBinaryConverter converter = new DottedDecimalBinaryConverter(netmask);
    // Rejects an invalid netmask before any field is set.
    if (!converter.isValidNetmask())
    {
      String[] args = new String[1];
      args[0] = netmask.toString();
      throw new VirtualIPException(s_cluMsgBundle.getMessage("1024",true,
                                                            args));
    }
    Trace.out("netmask is " + netmask.toString());
    m_netmask = netmask;
    m_IPAddresses = new Vector();
    // Copies the addresses in order. Unlike addVIP, this keeps duplicates that are present in the
    // input array.
    for (int i=0;i<addresses.length;i++)
    {
      Trace.out("ip element " + addresses[i].toString());
      m_IPAddresses.addElement(addresses[i]);
    }
  }
  
  /**
   * adds a binary format ip address into this class, making
   * sure there are no repeats
   * @param ip the ip address to add
   */
  public void addVIP(Binary ip)
  {
    if (!m_IPAddresses.contains(ip))
    {
      m_IPAddresses.addElement(ip);
    } 
  }

  /**
   * removes a binary format ip address from this class 
   * @param ip the ip address to remove
   */
  public void deleteVIP(Binary ip)
  {
    // Removes the first equal element only; an address that is not present leaves the list
    // unchanged.
    m_IPAddresses.removeElement(ip);
  }
  
  /**
   * publicly accessible method to obtain this class' list of vips
   * @return an array of binary ip addresses
   */
  public Binary[] getIPAddresses()
  {
    // Returns a new array, so callers can reorder or null it out without changing the stored list.
    Binary[] result = new Binary[m_IPAddresses.size()];
    m_IPAddresses.copyInto(result);
    return result;
  }
  
  /**
   * returns the netmask for this config set
   * @return binary form of netmask
   */
  public Binary getNetmask()
  {
    return m_netmask;
  }
  
}
