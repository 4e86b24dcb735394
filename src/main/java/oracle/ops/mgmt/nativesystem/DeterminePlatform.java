/*
 * Sorts the running operating system, read once from the os.name system property, into a group
 * name held in a static field. A static initializer fills one Vector with each group's names in
 * turn and tests membership before clearing it for the next group. An unmatched name keeps the
 * default placeholder. Library compares getOSGroup with "WINDOWS" to decide whether to load from
 * the bin directory under ORACLE_HOME.
 */
package oracle.ops.mgmt.nativesystem;

import java.util.Vector;

public class DeterminePlatform
{
   private static String OSGroup = "## UNKNOWN ##";
   private static String osName  = System.getProperty ("os.name");

   // ONLY POLITELY ASK THE JVM
   static
   {
      Vector list = new Vector ();

      // Unix Group
      list.addElement ("Solaris");
      list.addElement ("SunOS");
      list.addElement ("HP-UX");
      list.addElement ("Linux");
      list.addElement ("Digital UNIX");
      list.addElement ("AIX");
      list.addElement ("Intel_Solaris");
      list.addElement ("SINIX_Y");
      list.addElement ("ReliantUNIX_M");
      list.addElement ("UNIX_Alpha");
      list.addElement ("Dynix");
      list.addElement ("DYNIX/ptx");
      list.addElement ("Unixware");
      list.addElement ("NEC");
      list.addElement ("UX/4800");
      list.addElement ("Hitachi_UX");
      list.addElement ("Iris");
      list.addElement ("NCOS");
      list.addElement ("OpenVMS");
      list.addElement ("IBM_MVS");

      // Vector.contains compares with equals, so only an exact, case-sensitive match counts. For
      // example, "Windows 10" matches no group and OSGroup keeps its placeholder.
      if (list.contains (osName)) OSGroup = "UNIX";

      list.removeAllElements ();

      // Windows Group
      list.addElement ("Windows NT");
      list.addElement ("Windows 95");
      list.addElement ("Windows 98");
      list.addElement ("Windows 2000");
      list.addElement ("Windows 2003"); 
      list.addElement ("Windows XP");      
      list.addElement ("NT_Alpha");

      if (list.contains (osName)) OSGroup = "WINDOWS";

      list.removeAllElements ();

      // Desktop Group
      list.addElement ("NetWare_411");
      list.addElement ("NetWare_500");

      if (list.contains (osName)) OSGroup = "Desktop";
   }

   public static final String LINUX = "Linux";
   public static final String AIX   = "AIX";

   public static String getOSGroup ()
   {
      return OSGroup;
   }
   public static String getOSName ()
   {
      return osName;
   }
}
