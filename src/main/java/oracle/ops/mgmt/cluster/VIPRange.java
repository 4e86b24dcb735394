/*
 * Keeps a stored list of virtual IP range configurations, one per netmask, and hands out or takes
 * back single addresses from it. Every read or write runs an operation through a LocalCommand
 * tagged with this object's version, and a non-zero status becomes a VirtualIPException. Each
 * change is a read-modify-write: get fetches the whole array, add, getVIP or removeVIP change one
 * entry in memory, and set writes the whole array back. remove drops the stored configuration
 * through a separate operation.
 */
package oracle.ops.mgmt.cluster;

import java.net.InetAddress;
import java.net.UnknownHostException;

import oracle.ops.mgmt.command.LocalCommand;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.operation.AddVIPRangeConfigurationOperation;
import oracle.ops.mgmt.operation.GetVIPRangeConfigurationOperation;
import oracle.ops.mgmt.operation.GetVIPRangeConfigurationResult;
import oracle.ops.mgmt.operation.RemoveVIPRangeConfigurationOperation;
import oracle.ops.mgmt.trace.Trace;

public class VIPRange implements Constants
{
  // The message bundle that contains messages used by this class.
  private static MessageBundle m_rawMesgBdle = MessageBundle.getMessageBundle("Prka");

  // The version passed to the range configuration operations.
  private Version m_version; 
  
  public VIPRange()
  {
    Trace.out("creating viprange");
    m_version = new Version();// set the version to default
  }
  
  
  // internal Lock name for this class.
  private static final String LOCK_VIPRANGE =
    "srvm_lock_oracle.ops.mgmt.nodeapps.VIPRange";
  
  public void add(VIPAddress start,VIPAddress end) throws VirtualIPException
  {
    // The constructor validates the range and throws before anything is read or written.
    VIPAddressRange r = new VIPAddressRange(start,end);
    Binary[] vipArray = r.getBinaryIPAddresses();
    // An empty expansion is reported with message 2007, and nothing is stored.
    if (vipArray == null || vipArray.length == 0)
    {
      Trace.out("nothing to add");
      throw new VirtualIPException(m_rawMesgBdle.getMessage("2007",true));
    }
    VIPRangeConfiguration[] configs = get();
    VIPRangeConfiguration[] newConfigs;
    // Looks for an existing config with the same binary netmask. A match absorbs the new
    // addresses; otherwise a new config is appended.
    int index = this.findVIPRange(r.getBinaryNetmask(),configs);
    if (index != -1)
    {
      Trace.out("merging configurations");
      // found so merge
      
      for (int i=0;i<vipArray.length;i++)
      {
        // addVIP skips addresses already present, so re-adding an overlapping range adds only the
        // new ones.
        configs[index].addVIP(vipArray[i]);
      }
      newConfigs = configs;
    }
    else
    {
      Trace.out("adding configurations");
      // get may return null when nothing is stored; in that case the new config becomes the only
      // entry.
      if (configs != null)
      {
        newConfigs = new VIPRangeConfiguration[configs.length + 1];
        for (int j=0;j<configs.length;j++)
        {
          newConfigs[j] = configs[j];
        }
        newConfigs[configs.length] = 
          new VIPRangeConfiguration(r.getBinaryNetmask(),vipArray); 
      }
      else
      {
        newConfigs = new VIPRangeConfiguration[1];
        newConfigs[0] = 
          new VIPRangeConfiguration(r.getBinaryNetmask(),vipArray);  
      }
    }
    // Writes the complete array back, replacing what was stored.
    this.set(newConfigs); 
  }
  

  /**
   * Linear search that returns the index of the first config whose netmask equals the given one,
   * skipping null entries. It returns -1 for a null array or when there is no match.
   */
  private int findVIPRange(Binary netmask,VIPRangeConfiguration[] configs)
  {
    if (configs == null)
    {
      return -1;
    }
    int c = configs.length;
    for (int i=0;i<c;i++)
    {
      if (configs[i] == null)
        continue;
      if (netmask.equals(configs[i].getNetmask()))
      {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * retrieves all the config sets from OCR
   * @return the range configurations in ocr
   */
  public VIPRangeConfiguration[] get() throws VirtualIPException
  {
    Trace.out("Getting vip range config for all netmasks from OCR");
    GetVIPRangeConfigurationOperation operation 
      = new GetVIPRangeConfigurationOperation(m_version);
    LocalCommand command = new LocalCommand(operation);
    command.execute();
    GetVIPRangeConfigurationResult result = 
      (GetVIPRangeConfigurationResult) command.getOperationResult();
    
    // A non-zero status is reported with message 2012. A null result array is passed through, and
    // callers check for it.
    if (result.getStatus() != 0)
    {
      Trace.out("remote operation failed");
      throw new VirtualIPException(m_rawMesgBdle.getMessage("2012",true));
    }
    return result.getResult();
  }
  
  public VIPAddress getVIP() throws VirtualIPException
  {
    // One exception is built up front and thrown from every exit that finds no address.
    VirtualIPException vex = new VirtualIPException(m_rawMesgBdle.getMessage("2008",true));
    VIPRangeConfiguration[] configs = get();
    if (configs == null || configs.length == 0)
    {
      Trace.out("no viprange found in ocr");
      throw vex;
    }
    // Configs are scanned in stored order, and null or empty ones are skipped, so the first
    // address of the first non-empty config is handed out.
    for (int i=0;i<configs.length;i++)
    {
      VIPRangeConfiguration config = configs[i];
      Binary[] addresses = (config == null) ? null : config.getIPAddresses();
      if (addresses != null && addresses.length > 0)
      {
        Binary ip = addresses[0];// get first ip in the list
        String vipInString = new DottedDecimalBinaryConverter(ip).getDottedDecimal();
        // create a vipaddress and delete ip and reset viprange
        Binary binaryNetmask = config.getNetmask();
        String vipInStringNetmask = new DottedDecimalBinaryConverter(binaryNetmask).getDottedDecimal();
        String vipAddr_host;
        try
        {
          // getHostName on a dotted literal does a reverse lookup and falls back to the literal
          // text when no name is found.
          vipAddr_host = (InetAddress.getByName(vipInString)).getHostName();
        }
        catch(UnknownHostException e)
        {
          Trace.out("this should not happen: " + e.getMessage());
          throw new VirtualIPException(e.getMessage());
        }
        Trace.out("vipAddr name    =" + vipAddr_host);
        Trace.out("vipAddr ip      =" + vipInString);
        Trace.out("vipAddr netmask =" + vipInStringNetmask);
        VIPAddress vipAddr = new VIPAddress(vipAddr_host, vipInString, vipInStringNetmask, null);
        // The address is removed and the whole array saved before returning, so the next call
        // hands out a different address. If set fails, its exception propagates and no address is
        // returned.
        config.deleteVIP(ip);
        set(configs); 
        return vipAddr;
      }
    }
    Trace.out("no viprange found in ocr");
    throw vex;
  }

  public void remove()  throws VirtualIPException
  {
    Trace.out("removing vip range config from OCR");
    RemoveVIPRangeConfigurationOperation operation 
      = new RemoveVIPRangeConfigurationOperation(m_version);
    
    LocalCommand command = new LocalCommand(operation);
    command.execute();
    if (command.getOperationResult().getStatus() != 0)
    {
      Trace.out("remote operation failed");
      throw new VirtualIPException(m_rawMesgBdle.getMessage("2014",true));
    }    
  }
  
  public void removeVIP(VIPAddress ip)  throws VirtualIPException
  {
    // The address is compared as the string form of its binary value, the same form used for the
    // stored entries below.
    String ip_binary = 
      (new DottedDecimalBinaryConverter(ip.getIPAddress().getHostAddress()).getBinary()).toString();    
    
    VirtualIPException vex = new VirtualIPException(m_rawMesgBdle.getMessage("2008",true));
    VIPRangeConfiguration[] configs = get();
    if (configs == null || configs.length == 0)
    {
      throw vex;
    }
    // Only the config for the address's own netmask is searched, so an address stored under
    // another netmask is reported as not found.
    DottedDecimalBinaryConverter cc = new DottedDecimalBinaryConverter(ip.getNetmask());
    Binary netMask = cc.getBinary();
    int index = 0;    
    if ((index=this.findVIPRange(netMask, configs)) >= 0)
    {
      Binary[] ips = configs[index].getIPAddresses();
      if (ips == null || ips.length == 0)
      {
        throw vex;
      }
      else
      {
        for (int i=0;i<ips.length;i++)
        {
          if (ip_binary.equals(ips[i].toString()))
          {
            // Only the first match is deleted, and the whole array is saved at once.
            configs[index].deleteVIP(ips[i]);
            set(configs);
            return;
          }         
        }
        // An address missing from the matching config gets the same message 2008 as when no config
        // exists.
        throw vex;
      }      
    }
    else
    {
      throw vex;
    }
  }

  public void set(VIPRangeConfiguration[] configs) throws VirtualIPException
  {
    // This operation replaces the stored set with the given array; a failure is reported with
    // message 2013.
    AddVIPRangeConfigurationOperation operation 
      = new AddVIPRangeConfigurationOperation(configs,m_version);
    LocalCommand command = new LocalCommand(operation);
    command.execute();
    if (command.getOperationResult().getStatus() != 0)
    {
      Trace.out("remote operation failed");
      throw new VirtualIPException(m_rawMesgBdle.getMessage("2013",true));
    }    
    
  }
}
