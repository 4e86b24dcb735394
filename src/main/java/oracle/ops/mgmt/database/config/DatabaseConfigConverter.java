/*
 * Parses the command line to pick between upgrading and downgrading the database configuration,
 * then hands the same arguments to UpgradeDBConfig or DowngradeDBConfig, which parse them again
 * with their own parameter lists. processCmdArgs must run before the branch because it sets
 * m_operationType. Parser errors and failures from either delegate's parsing are rethrown as
 * RawDeviceException with the original message.
 */
package oracle.ops.mgmt.database.config;

import oracle.ops.mgmt.database.config.downgrade.DowngradeDBConfig;
import oracle.ops.mgmt.database.config.downgrade.DowngradeException;
import oracle.ops.mgmt.database.config.upgrade.UpgradeDBConfig;
import oracle.ops.mgmt.database.config.upgrade.UpgradeException;
import oracle.ops.mgmt.rawdevice.RawDeviceException;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.CmdLineParser;
import oracle.ops.util.MissingArgumentException;
import oracle.ops.util.ParamMissingArgumentException;
import oracle.ops.util.UnexpectedArgumentException;

public class DatabaseConfigConverter
{
   /**
    * Prefix the parser expects before each option name, so the flags are written as "-upgrade" and
    * "-downgrade".
    */
   public static final String OPT = "-";
   public static final String UPGRADE = "upgrade";
   public static final String DOWNGRADE = "downgrade";
   public static final String DATABASE = "dbname";
   public static final String ORACLEHOME = "orahome";

   public static final String[] FLAGS = new String[]
   {
      UPGRADE, DOWNGRADE
   };
   /**
    * No parameter is required at this level; DowngradeDBConfig parses again and requires orahome
    * there.
    */
   public static final String[] PARAMS = new String[]
   {
   };
   public static final String[] OPTIONAL = new String[]
   {
      DATABASE, ORACLEHOME
   };

   /**
    * Values of m_operationType; only these two are ever assigned.
    */
   public static final int UP = 0;
   public static final int DOWN = 1;

   // Type of operation
   private int m_operationType = DOWN;

   /**
    * This function upgrades or downgrades the database configuration
    * @param args arguments passed from command line
    */
   public void databaseConfigMain(String[] args) throws RawDeviceException
   {
      Trace.out("Inside downgradeMain");
      Trace.out("Parsing command line args for upgrade/downgrade");
      // process the command line arguments
      processCmdArgs(args);
      Trace.out("Command line args parsed successfully");
      // When neither flag is given, m_operationType keeps its initial DOWN, so arguments such as
      // "-dbname orcl" alone lead to a downgrade.
      if (m_operationType == UP)
      {
         UpgradeDBConfig u = new UpgradeDBConfig();
         try
         {
            // The delegate parses the whole argument array again; its UpgradeException is wrapped
            // so that callers only see RawDeviceException.
            u.processCmdArgs(args);
         }
         catch (UpgradeException e)
         {
            throw new RawDeviceException(e.getMessage());
         }
         u.upgradeMain();
      }
      else
      {
         Trace.out("Downgrading the database");
         DowngradeDBConfig d = new DowngradeDBConfig();
         try
         {
            d.processCmdArgs(args);
         }
         catch (DowngradeException e)
         {
            throw new RawDeviceException(e.getMessage());
         }
         d.downgradeMain();
      }
   }

   /**
    * This method processes the command line arguments
    * @param args arguments taken from command line
    */
   private void processCmdArgs(String[] args) throws RawDeviceException
   {
      Trace.out("Processing command line arguments passed");
      // create a command line parser object
      CmdLineParser p = new CmdLineParser(OPT, FLAGS, PARAMS, OPTIONAL);
      try
      {
         // parse the command line arguments confronting to the command syntax
         p.parse(args);
      }
      catch (MissingArgumentException e)
      {
         throw new RawDeviceException(e.getMessage());
      }
      catch (ParamMissingArgumentException e)
      {
         throw new RawDeviceException(e.getMessage());
      }
      catch (UnexpectedArgumentException e)
      {
         throw new RawDeviceException(e.getMessage());
      }
      // Giving both flags is rejected with a RawDeviceException that has no message, before either
      // field assignment below runs.
      if (p.getFlag(UPGRADE) && p.getFlag(DOWNGRADE))
      {
         throw new RawDeviceException();
      }
      else if (p.getFlag(UPGRADE))
      {
         m_operationType = UP;
      }
      else if (p.getFlag(DOWNGRADE))
      {
         m_operationType = DOWN;
      }
   }

}
