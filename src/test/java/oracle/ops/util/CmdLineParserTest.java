/*
 * Checks CmdLineParser as built for the upgrade: "-" as the option marker,
 * DatabaseConfigConverter's flags, and UpgradeDBConfig's required and optional parameters. The
 * tests cover reading flags and parameter values, keeping bare tokens as arguments, and the
 * message ids and texts of its two parse errors.
 */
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

  /** The message is the id, then the catalogue's text with the argument in place. */
  private static void assertText(String id, String argument, String message)
  {
    // A message that still holds "{0}" or "<null>" had its argument left unset in the catalogue
    // text.
    assertTrue(message, message.startsWith(id) && message.contains(argument)
                        && !message.contains("<null>") && !message.contains("{0}"));
  }

  @Test
  public void readsFlagsAndParameters() throws Exception
  {
    CmdLineParser parser = upgradeParser();
    parser.parse(new String[] {"-upgrade", "-dbname", "orcl", "-orahome", "/u01/home"});
    // Flags and parameters are looked up by name without the "-" marker.
    assertTrue(parser.getFlag("upgrade"));
    assertFalse(parser.getFlag("downgrade"));
    assertEquals("orcl", parser.getParam("dbname"));
    assertEquals("/u01/home", parser.getParam("orahome"));
  }

  /** An empty token is an argument, as any token without the option marker. */
  @Test
  public void keepsAnEmptyArgument() throws Exception
  {
    CmdLineParser parser = upgradeParser();
    parser.parse(new String[] {"-upgrade", "", "-dbname", "orcl", "-orahome", "/u01/home"});
    // The empty token lacks the marker, so it is counted as an argument rather than dropped.
    assertEquals(1, parser.getNumberOfArguments());
    assertEquals("", parser.getArguments()[0]);
  }

  @Test
  public void reportsAMissingParameter() throws Exception
  {
    try
    {
      // -dbname is present but the required -orahome is not, so parse must throw
      // MissingArgumentException.
      upgradeParser().parse(new String[] {"-upgrade", "-dbname", "orcl"});
      fail("parsed without -orahome");
    }
    catch (MissingArgumentException e)
    {
      assertText("PRKU-1002 : ", "orahome", e.getMessage());
    }
  }

  @Test
  public void reportsAnUnknownFlag() throws Exception
  {
    try
    {
      // -force is not among the upgrade's flags, so parse throws and the message names the token
      // with its marker.
      upgradeParser().parse(new String[] {"-upgrade", "-force", "-dbname", "orcl"});
      fail("parsed an unknown flag");
    }
    catch (UnexpectedArgumentException e)
    {
      assertText("PRKU-1001 : ", "-force", e.getMessage());
    }
  }
}
