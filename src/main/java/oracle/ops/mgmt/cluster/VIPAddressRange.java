/*
 * Represents a contiguous run of virtual IP addresses that share one netmask, and keeps both the
 * VIPAddress form and the Binary form of its endpoints. Each constructor fills in the fields from
 * the other form. checkRange then rejects a netmask mismatch, endpoints in different subnets, or a
 * start above the end, and the address count is cached by expanding the range. createAddressRanges
 * splits a set of addresses into maximal runs of consecutive values, and getBinaryIPAddresses
 * expands a range back into every member.
 */
package oracle.ops.mgmt.cluster;

import java.util.Arrays;
import java.util.Vector;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;

public class VIPAddressRange
{
  /**
   * Endpoint and netmask fields are set only by a constructor and are not changed afterwards.
   */
  private VIPAddress m_startIP;
  private VIPAddress m_endIP;
  /**
   * Number of addresses from start to end inclusive, computed once when the range is built.
   */
  private int m_count;
  private Binary m_startBinaryIP;
  private Binary m_endBinaryIP;
  private Binary m_netmaskBinaryIP;
  
  
  public VIPAddressRange(Binary startIP, Binary endIP, Binary netmask) throws VirtualIPException
  {
    m_startBinaryIP = startIP;
    m_endBinaryIP = endIP;
    m_netmaskBinaryIP = netmask;
    // Both endpoints are given the same dotted netmask string, so the netmask test in checkRange
    // always passes for this constructor.
    String dottedDecimalNetmask = convertToDottedDecimalString(m_netmaskBinaryIP);
    m_startIP = new VIPAddress(convertToDottedDecimalString(m_startBinaryIP),
                               dottedDecimalNetmask, null);
    m_endIP = new VIPAddress(convertToDottedDecimalString(m_endBinaryIP),
                             dottedDecimalNetmask, null);
    
    checkRange();
    // Counting runs after checkRange, so start is never above end and the expansion never returns
    // null here.
    m_count = this.getBinaryIPAddresses().length;
  }
  
  public VIPAddressRange(VIPAddress startVIP,VIPAddress endVIP) throws VirtualIPException
  {
    m_startIP = startVIP;
    m_startBinaryIP = this.convertToBinary(m_startIP.getAddressAsString());
    m_endIP = endVIP;
    m_endBinaryIP = this.convertToBinary(m_endIP.getAddressAsString());
    // The binary netmask is taken from the start address only; checkRange rejects an end address
    // whose netmask string differs.
    m_netmaskBinaryIP = this.convertToBinary(m_startIP.getNetmask());
    checkRange();
    m_count = this.getBinaryIPAddresses().length;
  }
  
  private void checkRange() throws VirtualIPException
  {
    if (!m_startIP.getNetmask().equals(m_endIP.getNetmask()))
    {
      throw new VirtualIPException(MessageBundle.getMessageBundle("Prka").getMessage("2005",true));
    }
    // Prefix length is the position just after the last '1' in the netmask string. For a mask
    // string of 24 '1's followed by '0's this gives 24, so the first 24 characters of start and
    // end must match.
    int lastOneIndex = m_netmaskBinaryIP.toString().lastIndexOf("1") + 1;
    if (!m_startBinaryIP.toString().substring(0,lastOneIndex).equals(
      m_endBinaryIP.toString().substring(0,lastOneIndex)))
    {
      throw new VirtualIPException(MessageBundle.getMessageBundle("Prka").getMessage("2006",true));
    }
    
    // Equal endpoints pass this check and form a single-address range.
    if (Binary.compare(m_startBinaryIP,m_endBinaryIP) > 0)
    {
      throw new VirtualIPException(MessageBundle.getMessageBundle("Prka").getMessage("2017",true));
    }
  }

  private Binary convertToBinary(String ip)
  {
    return new DottedDecimalBinaryConverter(ip).getBinary();
  }

  private String convertToDottedDecimalString(Binary b)
  {
    return new DottedDecimalBinaryConverter(b).getDottedDecimal();
  }
  
  
  public static VIPAddressRange[] createAddressRanges(Binary[] sorted,Binary netmask)  throws VirtualIPException
  {
    // Sorts the caller's array in place, so the caller sees it reordered afterwards.
    Arrays.sort(sorted);
    
    Vector rangeVector = new Vector();
    
    int startIndex = 0;
    int previousIndex = 0;
    // startIndex marks the first element of the current run and previousIndex its latest member; a
    // difference above 1 closes the run. For the values 1,2,3,5,6, the gap at 5 emits 1-3 and the
    // last element emits 5-6. An empty array produces an empty result.
    for (int i=0;i<sorted.length;i++)
    {
      // The last element always closes the final run. For 1,2,4 the gap before 4 first emits 1-2,
      // and then 4 becomes a run of its own.
      if (i == sorted.length -1)
      {
        // a gap before the last address closes the current range first
        if ((sorted[i].intValue() - sorted[previousIndex].intValue()) > 1)
        {
          rangeVector.addElement(new VIPAddressRange(sorted[startIndex],
                                                     sorted[previousIndex],
                                                     netmask));
          startIndex = i;
        }
        rangeVector.addElement(new VIPAddressRange(sorted[startIndex],
                                                   sorted[i],netmask));
      }
      else if ((sorted[i].intValue() - sorted[previousIndex].intValue()) > 1)
      {
        // we know range found
        rangeVector.addElement(new VIPAddressRange(sorted[startIndex],
                                                   sorted[previousIndex],
                                                   netmask));
        startIndex = i;
        previousIndex = i;          
      }
      else
      {
        previousIndex = i;
      }
    }
    int c = rangeVector.size();
    VIPAddressRange[] ranges = new VIPAddressRange[c];
    for (int i=0;i<c;i++)
    {
      ranges[i] = (VIPAddressRange)rangeVector.elementAt(i);
    }
    return ranges;
    
  }
  
  /**
   * Hands off to the typed overload, so equality holds whether the argument is declared as Object
   * or as VIPAddressRange.
   */
  public boolean equals(Object o)
  {
    Trace.out("Calling equals object");
    if (o == null)
    {
      return false;
    }
    
    if (o instanceof VIPAddressRange)
    {
      return equals((VIPAddressRange)o);
    }
    else
    {
      return false;
    }
  }
  
  public boolean equals(VIPAddressRange r)
  {
    if (r == null)
    {
      return false;
    }
    Trace.out("starts match?" + 
              this.getStartVIP().getAddressAsString() + " == " + 
              r.getStartVIP().getAddressAsString());
    
    Trace.out("ends match?" + 
              this.getEndVIP().getAddressAsString() + " == " + 
              r.getEndVIP().getAddressAsString());
    Trace.out("netmasks match?" + 
              this.getNetmask() + " == " + 
              r.getNetmask());
    
    // Two ranges are equal only when start, end and netmask string all match.
    return (this.getStartVIP().equals(r.getStartVIP()) &&
            this.getEndVIP().equals(r.getEndVIP()) &&
            this.getNetmask().equals(r.getNetmask()));
  }
  
  public int getAddressCount()
  {
    return m_count;
  }

  public Binary getBinaryEndVIP()
  {
    return m_endBinaryIP;
  }
  public Binary[] getBinaryIPAddresses()
  {
    int length = m_startBinaryIP.length();
    m_startBinaryIP.toString();
    m_endBinaryIP.toString();
    if (Binary.compare(m_startBinaryIP,m_endBinaryIP) > 0)
    {
      Trace.out("no ip in the range");
      return null;
    }
    if (Binary.compare(m_startBinaryIP,m_endBinaryIP) == 0)
    {
      Trace.out("single ip in the range");
      Binary[] temp = new Binary[1];
      temp[0] = m_startBinaryIP;
      return temp;
    }
    // c = end - start + 1; for example, starts ending in 10 and 13 give 4 addresses.
    long c = Binary.subtract(m_endBinaryIP,m_startBinaryIP).intValue() + 1;
    Trace.out("#vips = " + c);
    Binary[] result = new Binary[(int)c];
    for (int i=0;i<c;i++)
    {
      // The offset is built with the start's bit length so the sum keeps the same width; result[i]
      // is start + i.
      Binary b = new Binary(i,length);
      result[i] = Binary.add(m_startBinaryIP,b);
      Trace.out("result[" + i + "] = " + result[i]);
    } 
    return result;
  }
  
  public Binary getBinaryNetmask()
  {
    return m_netmaskBinaryIP;
  }
  
  public Binary getBinaryStartVIP()
  {
    return m_startBinaryIP;
  }
  
  public VIPAddress getEndVIP()
  {
    return m_endIP;
  }
  /**
   * The start address supplies the netmask, and checkRange has ensured the end address uses the
   * same string.
   */
  public String getNetmask()
  {
    return m_startIP.getNetmask();
  }
  public VIPAddress getStartVIP()
  {
    return m_startIP;
  }
  
  /**
   * textual representation of class
   * @return a string with the netmask:start:end
   */
  public String toString()
  {
    return this.getNetmask() + ":" + 
    this.getStartVIP().getIPAddress().getHostAddress() + ":" +
    this.getEndVIP().getIPAddress().getHostAddress();
  }
}
