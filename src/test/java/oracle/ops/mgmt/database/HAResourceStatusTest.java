/*
 * Checks HAResourceStatus.parseHAStatusOutput on crs_stat -u lines, where an empty line closes
 * each resource's block of NAME, TYPE, TARGET and STATE lines. The result holds one
 * HAResourceStatus for each block, in input order.
 */
package oracle.ops.mgmt.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The states that crs_stat -u prints, read as the resource classes read them. */
public class HAResourceStatusTest
{
  @Test
  public void readsSeveralResources()
  {
    // "STATE=ONLINE on vm" gives online with host vm; OFFLINE is neither online nor unknown and
    // has no host.
    Vector v = HAResourceStatus.parseHAStatusOutput(new String[] {
      "NAME=ora.vm.gsd", "TYPE=application", "TARGET=OFFLINE", "STATE=OFFLINE", "",
      "NAME=ora.vm.ons", "TYPE=application", "TARGET=ONLINE", "STATE=UNKNOWN", "",
      "NAME=ora.vm.vip", "TYPE=application", "TARGET=ONLINE", "STATE=ONLINE on vm", ""});
    assertEquals(3, v.size());
    HAResourceStatus offline = (HAResourceStatus) v.elementAt(0);
    HAResourceStatus unknown = (HAResourceStatus) v.elementAt(1);
    HAResourceStatus online = (HAResourceStatus) v.elementAt(2);
    assertFalse(offline.isOnline());
    assertFalse(offline.isUnknown());
    assertNull(offline.getHost());
    assertEquals("ora.vm.ons", unknown.getResourceName());
    assertTrue(unknown.isUnknown());
    assertEquals("ora.vm.vip", online.getResourceName());
    assertTrue(online.isOnline());
    assertEquals("vm", online.getHost());
  }
}
