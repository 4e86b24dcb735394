package oracle.ops.mgmt.rawdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Vector;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.has.ClusterLock;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** The rules of the registry that srvconfig and the configuration library rest on. */
public class OCRRegistryTest
{
  private static final String DB_KEY = "DATABASE.DATABASES.sales";

  /** A lock left held makes the next writer wait for ever. */
  @Rule
  public Timeout timeout = Timeout.seconds(30);

  private OCR m_ocr;

  @Before
  public void oneDatabase() throws Exception
  {
    Home.formatRegistry();
    Vector instances = new Vector();
    instances.add(new Instance("sales1", "elsewhere", null));
    RawDeviceConfig.init(new Version()).addConfiguration(
      new ParallelServerConfig("sales", instances, null, Home.DIR.getPath()));
    m_ocr = OCR.init(7);
  }

  /** The database has no VIP key. */
  @Test
  public void aDatabaseWithoutAVIPReadsWithNone() throws Exception
  {
    assertNull(RawDeviceConfig.init(new Version()).getConfiguration("sales").getVIPAddress());
  }

  @Test
  public void aWriteInterruptedBetweenTheLogsIsRolledBackByTheNextReader() throws Exception
  {
    SRVMRecover log = SRVMRecover.init(m_ocr);
    log.beginLog(DB_KEY, 11);
    m_ocr.setKeyValue(DB_KEY + ".ORACLE_HOME", "/half/written", 2, DB_KEY, null);
    m_ocr.deleteKey(DB_KEY + ".INSTANCE", true);
    // the writer stops here: no endLog

    ParallelServerConfig read = RawDeviceConfig.init(new Version()).getConfiguration("sales");
    assertEquals(Home.DIR.getPath(), read.getOracleHome());
    assertEquals(1, read.getInstances().size());
  }

  @Test
  public void aFailedReadReleasesItsLock() throws Exception
  {
    // a recovery log left open without the name of its key: recovery fails
    m_ocr.createKey("DATABASE.LOG.sales.VALID", 6, "DATABASE.LOG", null);
    m_ocr.deleteKey("DATABASE.LOG.sales.KEY_NAME", true);
    OCRTree tree = OCRTree.init(new Version());
    try
    {
      tree.getDatabaseConfiguration("sales");
      fail("read with a broken recovery log");
    }
    catch (OCRException expected)
    {
    }
    try
    {
      tree.isDatabaseConfigured("sales", null);
      fail("check with a broken recovery log");
    }
    catch (OCRException expected)
    {
    }
    assertFree("SRVM." + DB_KEY);
    assertFree("SRVM.DATABASE.DATABASES");
  }

  /** Fails unless the lock can be had exclusively within a few seconds. */
  private static void assertFree(String name) throws Exception
  {
    Thread writer = new Thread(() -> {
      try
      {
        ClusterLock lock = new ClusterLock();
        lock.acquire(name);
        lock.release(name);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    });
    writer.setDaemon(true);
    writer.start();
    writer.join(5000);
    assertFalse(name + " is still held", writer.isAlive());
  }
}
