/*
 * Checks the registry's pool of virtual IPs and the address arithmetic under it. The pool test
 * adds ranges that overlap, takes addresses in ascending order, removes single ones and finally
 * clears the pool; the refusals are checked by the start of the exception message. The other tests
 * check the 32-bit binary form, netmask validity and the rules a range must keep.
 */
package oracle.ops.mgmt.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;

/** The pool of virtual IPs kept in the registry, and the address arithmetic it rests on. */
public class VIPRangeTest extends ClusterTestCase
{
  /**
   * JUnit runs the superclass's servicesUp first, so the services are already up when this stops
   * them, makes the registry afresh and starts them again.
   */
  @BeforeClass
  public static void freshRegistry() throws Exception
  {
    Home.freshRegistry();
  }

  private static VIPAddress vip(String ip, String netmask) throws Exception
  {
    return new VIPAddress(ip, netmask, null);
  }

  /** The addresses of the pool, netmask first, e.g. "255.255.255.0: 127.0.1.1 127.0.1.2". */
  private static String pool(VIPRange range) throws Exception
  {
    StringBuilder text = new StringBuilder();
    for (VIPRangeConfiguration config : range.get())
    {
      // Each configuration becomes its netmask, a colon, its addresses each after a space, and a
      // semicolon.
      text.append(new DottedDecimalBinaryConverter(config.getNetmask()).getDottedDecimal()).append(":");
      for (Binary ip : config.getIPAddresses())
        text.append(" ").append(new DottedDecimalBinaryConverter(ip).getDottedDecimal());
      text.append(";");
    }
    return text.toString();
  }

  private static void assertRefused(String id, VIPRange range, VIPAddress ip)
  {
    try
    {
      range.removeVIP(ip);
      fail(ip.getAddressAsString() + " removed");
    }
    catch (VirtualIPException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith(id));
    }
  }

  @Test
  public void poolCycle() throws Exception
  {
    VIPRange range = new VIPRange();
    String mask = "255.255.255.0";
    // The ranges 1–4 and 3–5 overlap; the pool merges them into 1–5 and holds no address twice.
    range.add(vip("127.0.1.1", mask), vip("127.0.1.4", mask));
    range.add(vip("127.0.1.3", mask), vip("127.0.1.5", mask));
    assertEquals("255.255.255.0: 127.0.1.1 127.0.1.2 127.0.1.3 127.0.1.4 127.0.1.5;", pool(range));

    // getVIP hands out the lowest address and takes it out of the pool, as the listing at 400
    // shows.
    VIPAddress taken = range.getVIP();
    assertEquals("127.0.1.1", taken.getAddressAsString());
    assertEquals(mask, taken.getNetmask());
    range.removeVIP(vip("127.0.1.3", mask));
    assertEquals("255.255.255.0: 127.0.1.2 127.0.1.4 127.0.1.5;", pool(range));
    // An address already taken out is refused, and so is one that is in the pool but is given with
    // another netmask.
    assertRefused("PRKA-2008", range, vip("127.0.1.3", mask));
    assertRefused("PRKA-2008", range, vip("127.0.1.4", "255.255.0.0"));

    // A one-address range under another netmask, removed again, leaves no configuration for that
    // netmask in the listing.
    range.add(vip("127.0.2.1", "255.255.0.0"), vip("127.0.2.1", "255.255.0.0"));
    range.removeVIP(vip("127.0.2.1", "255.255.0.0"));
    range.removeVIP(vip("127.0.1.5", mask));
    assertEquals("255.255.255.0: 127.0.1.2 127.0.1.4;", pool(range));
    // The last two addresses come out in ascending order; a third call finds the pool empty.
    assertEquals("127.0.1.2", range.getVIP().getAddressAsString());
    assertEquals("127.0.1.4", range.getVIP().getAddressAsString());
    try
    {
      range.getVIP();
      fail("address taken from an empty pool");
    }
    catch (VirtualIPException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKA-2008"));
    }

    // remove clears the whole pool, so get returns an empty array.
    range.remove();
    assertEquals(0, range.get().length);
  }

  @Test
  public void addressArithmetic() throws Exception
  {
    DottedDecimalBinaryConverter ip = new DottedDecimalBinaryConverter("127.0.1.2");
    // Each octet takes 8 bits: 127 is 01111111, 0 is 00000000, 1 is 00000001 and 2 is 00000010.
    assertEquals("01111111000000000000000100000010", ip.getBinary().toString());
    assertEquals("127.0.1.2", new DottedDecimalBinaryConverter(ip.getBinary()).getDottedDecimal());
    assertTrue(new DottedDecimalBinaryConverter("255.255.252.0").isValidNetmask());
    assertFalse(new DottedDecimalBinaryConverter("255.0.255.0").isValidNetmask());

    VIPAddressRange across = new VIPAddressRange(vip("127.0.0.254", "255.255.0.0"),
                                                 vip("127.0.1.1", "255.255.0.0"));
    assertEquals(4, across.getAddressCount());
    Binary[] ips = across.getBinaryIPAddresses();
    assertEquals("127.0.1.0", new DottedDecimalBinaryConverter(ips[2]).getDottedDecimal());

    // The addresses are given out of order and without 127.0.1.0. The result comes back ordered
    // and split where the addresses stop being consecutive: 254–255, then 1.1 alone. toString
    // gives the netmask, then the first address, then the last.
    Binary[] runs = {ips[3], ips[0], ips[1]};
    VIPAddressRange[] ranges = VIPAddressRange.createAddressRanges(runs, across.getBinaryNetmask());
    assertEquals(2, ranges.length);
    assertEquals("255.255.0.0:127.0.0.254:127.0.0.255", ranges[0].toString());
    assertEquals("255.255.0.0:127.0.1.1:127.0.1.1", ranges[1].toString());
  }

  @Test
  public void rangeRules() throws Exception
  {
    String[][] refused = {
      {"PRKA-2005", "127.0.1.1", "255.255.255.0", "127.0.1.4", "255.255.0.0"},
      {"PRKA-2006", "127.0.1.1", "255.255.255.0", "127.0.2.4", "255.255.255.0"},
      {"PRKA-2017", "127.0.1.4", "255.255.255.0", "127.0.1.1", "255.255.255.0"}};
    for (String[] r : refused)
    {
      try
      {
        new VIPAddressRange(vip(r[1], r[2]), vip(r[3], r[4]));
        fail(r[1] + "-" + r[3] + " accepted");
      }
      catch (VirtualIPException e)
      {
        assertTrue(e.getMessage(), e.getMessage().startsWith(r[0]));
      }
    }
  }
}
