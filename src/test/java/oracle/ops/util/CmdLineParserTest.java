package oracle.ops.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import oracle.ops.mgmt.database.config.DatabaseConfigConverter;
import oracle.ops.mgmt.database.config.upgrade.UpgradeDBConfig;
import org.junit.Test;

/** The upgrade's command line, read as UpgradeDBConfig.processCmdArgs reads it. */
public class CmdLineParserTest
{
  private static CmdLineParser upgradeParser()
  {
    return new CmdLineParser("-", DatabaseConfigConverter.FLAGS, UpgradeDBConfig.PARAMS,
                             UpgradeDBConfig.OPTIONAL);
  }

  @Test
  public void readsFlagsAndParameters() throws Exception
  {
    CmdLineParser parser = upgradeParser();
    parser.parse(new String[] {"-upgrade", "-dbname", "orcl", "-orahome", "/u01/home"});
    assertTrue(parser.getFlag("upgrade"));
    assertFalse(parser.getFlag("downgrade"));
    assertEquals("orcl", parser.getParam("dbname"));
    assertEquals("/u01/home", parser.getParam("orahome"));
  }

  @Test
  public void reportsAMissingParameter() throws Exception
  {
    try
    {
      upgradeParser().parse(new String[] {"-upgrade", "-dbname", "orcl"});
      fail("parsed without -orahome");
    }
    catch (MissingArgumentException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKU-1002"));
    }
  }

  @Test
  public void reportsAnUnknownFlag() throws Exception
  {
    try
    {
      upgradeParser().parse(new String[] {"-upgrade", "-force", "-dbname", "orcl"});
      fail("parsed an unknown flag");
    }
    catch (UnexpectedArgumentException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("PRKU-1001"));
    }
  }
}
