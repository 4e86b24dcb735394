/*
 * Turns HA operation objects into command-line argument arrays and runs them, returning each
 * outcome as an HAOperationResult. Each public static method builds a String[] whose first element
 * is the operation's verb and passes it to runCommand. runCommand executes the array through
 * RuntimeExec and reduces the exit status to a small set of codes. profile builds create, update
 * or delete commands, filling the -o option string from profile.properties keys named
 * ha.profile.<TYPE>.<opt>. Profile updates first save the current profile as
 * <profileHome>/<name>.cap through writeProfileOnDisk, and register deletes that file after its
 * attempt. There is no instance state; the methods share data only through their arguments and
 * return values.
 */
package oracle.ops.mgmt.operation.ha;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nativesystem.DeterminePlatform;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.RuntimeExec;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;

/** Provides implementation of imperative HA-related operations.
  * This implementation is based on CRS imperative commands.
  */

public class HAOperationImpl implements HALiterals
{
   // Auxiliary routine for adding ora option with comma at end
   private static void addOraOption(StringBuffer oraOp, String resource,
                                    String opt, Properties props)
   {
      // Defaults addComma to true, so every option except the one a caller passes false for is
      // followed by a separator.
      addOraOption(oraOp, resource, opt, props, true);
   }

   /** assistant method for adding properties */
   private static void addOraOption(StringBuffer oraOp, String resource,
                                    String opt, Properties props,
                                    boolean addComma)
   {
      // The key is built from the resource tag and the option code, e.g. resource "SRV" with opt
      // "ra" reads "ha.profile.SRV.ra".
      String propName = "ha.profile."+resource+"."+opt;
      // A missing property becomes an empty value rather than being skipped, so the option still
      // appears as "ra=" and the option list keeps its fixed shape.
      String prop = props.getProperty(propName, "");
      Trace.out("read property "+propName+" = ["+prop+"]");
      // Appends to the caller's buffer, so the order of calls fixes the order in the final string:
      // calls for od, ol and then ra with addComma false give "od=x,ol=y,ra=z".
      oraOp.append(opt+"=");
      oraOp.append(prop);
      if (addComma)
         oraOp.append(",");
   }

   /**
    * Removes the <profileHome>/<resource>.cap file that writeProfileOnDisk creates; the boolean
    * from delete is ignored, so an absent file is not reported.
    */
   private static void deleteProfileOnDisk(HAOperation op)
   {
      String name = op.getResourceName();
      String nameCapFile = op.getProfileHome() + File.separator + name +
                           ".cap";
      File capFile = new File(nameCapFile);
      capFile.delete();
   }

   /** Returns the CRS home directory to which HA-related commands need access.
     * @return the HA home directory.
     */

   public static String getHasHome()
   {
      // Stays null when Util throws UtilException, so callers receive null instead of an exception
      // when the home cannot be determined.
      String HasHome=null;
      try
      {

         HasHome = new oracle.ops.mgmt.has.Util().getCRSHome();
      }
      catch(UtilException e)
      {
         Trace.out("UtilException caught in getHasHome");
         Trace.out("CRS_HOME not defined");
      }
      Trace.out("CRS_HOME: "+HasHome);
      return HasHome;
   }

   /**
    * Wraps the exception message as a single error line with status 1, the same code runCommand
    * reports for a generic failure.
    */
   private static HAOperationResult handleException(HAOperationException e) {
      String [] error = new String[1];
      error[0] = e.getMessage();
      return new HAOperationResult(1, error, null);
   }

   /**  Returns profile properties from resource bundle;
    *  the properties are empty if there is any problem loading them.
    * @return profile properties.
    */

   public static Properties loadProfileProperties()
   {
      InputStream inStream= null;
      Class cls = null;

      try {
           // getResourceAsStream on this class resolves the relative name "profile.properties"
           // against this class's package.
           cls = Class.forName("oracle.ops.mgmt.operation.ha.HAOperationImpl");
      }
      catch (ClassNotFoundException e) {
        //should not happen,
      }
      // Created before any loading, so a missing resource or a read error still returns an empty
      // Properties object, which addOraOption turns into empty option values.
      java.util.Properties properties = new Properties();
      Trace.out("loading profile properties from "+"profile.properties");
      try
      {
         inStream = cls.getResourceAsStream("profile.properties");
         if (inStream == null)
         {
            Trace.out("Could not find the input resource");
         }
         else
         {
            properties.load(inStream);
            Trace.out("loaded properties from "+"profile.properties");
         }
      }
      catch (IOException e)
      {
         Trace.out("Can't read properties file.");
      }
      finally {
         // Closing happens in finally whether or not the load succeeded; an error while closing is
         // ignored.
         if (inStream != null) {
            try {
                 inStream.close();
            }
            catch (IOException ioExc) {}
            inStream = null;
         }
      }
      return properties;
   }

   /** Creates profile.
    * @param profileOp profile operation.
    */
   public static HAOperationResult profile(HAProfileOperation profileOp)
   {
      // Three option strings ("-delete", "-update -h", "-update -a") return early with short
      // commands; any other option falls through to a create command whose array size depends on
      // the profile type.
      String []          cmd        = null;
      StringBuffer       oraOp      = null;
      // Eight is the number of arguments every create command shares: verb, -create, name, -f, -t,
      // application, -a and the action script.
      int                countCmds  = 8;
      int                countOp    = 0;
      Properties         properties = null;

      // One buffer collects all name=value pairs for the -o argument, so the COMMON options and
      // the type-specific options end up in a single string.
      oraOp = new StringBuffer();
      String name   = profileOp.getResourceName();
      String oracleHome = profileOp.getOracleHome();
      Trace.out("VMS oracle home"+oracleHome);
      String scriptName;

      // A home starting with "/" is treated as a Unix path; any other home is parsed as a
      // VMS-style directory specification.
      if (oracleHome.substring(0,1).equals("/"))
      {
         Trace.out("unix path");
         scriptName=profileOp.getOracleHome()+File.separator+"bin"+File.separator+"racgwrap";
      }
      else
      {
         Trace.out("vms path");
         String scriptdir;

         // Cuts the directory just before "]" and inserts ".bin", e.g. "DISK:[ORA.HOME]" gives
         // "DISK:[ORA.HOME" and then "DISK:[ORA.HOME.bin]racgwrap.com".
         scriptdir=oracleHome.substring(0,oracleHome.indexOf("]"));
         scriptName=scriptdir+"."+"bin"+"]"+"racgwrap"+".com";
      }
      Trace.out("VMS action script"+scriptName);
      // This script lives under the CRS home rather than the oracle home; the vip and db types use
      // it as their action script.
      String vipScriptName = profileOp.getCrsHome() + File.separator + "bin" +
                          File.separator + "racgwrap";
      // Both script paths pass through the native system's script naming before they are placed in
      // a command.
      NativeSystem ns = (new SystemFactory()).CreateSystem();
      String nativeScriptName    = ns.getScriptFileName(scriptName);
      String nativeVipScriptName = ns.getScriptFileName(vipScriptName);

      String         profileOption = profileOp.getProfileOption();
      String [] hostingNodes   = profileOp.getHostingNodes();

      // Delete needs only verb, option and name, and it neither writes nor removes the .cap file.
      if (profileOption.equals("-delete"))
      {
         countOp = 0;
         cmd = new String[3];
         cmd[countOp++] = profileOp.getVerb();
         cmd[countOp++] = "-delete";
         cmd[countOp++] = name;
         return runCommand(cmd);
      }
      else
      if (profileOption.equals("-update -h"))
      {
         countOp = 0;
         cmd = new String[5];
         cmd[countOp++] = profileOp.getVerb();
         cmd[countOp++] = "-update";
         cmd[countOp++] = name;
         cmd[countOp++] = "-h";
         // Joins the nodes with a trailing space, e.g. ["n1","n2"] gives "n1 n2 ", which is placed
         // in one array element.
         StringBuffer hn = new StringBuffer();
         for (int count = 0;
         count < hostingNodes.length; count++) {
            hn.append(hostingNodes[count]);
            hn.append(" ");
         }
         cmd[countOp++] = hn.toString();

         try {
            // The current profile is saved to disk before the update runs; if saving fails, the
            // method returns status 1 with no output and the update command is never run.
            writeProfileOnDisk(profileOp);
         }
         catch (IOException ioExc) {
           Trace.out("profile: IOException caught");
           Trace.out(ioExc);
           return new HAOperationResult(1, null, null);
         }

         return runCommand(cmd);
      }
      else
      if (profileOption.equals("-update -a"))
      {
         countOp = 0;
         cmd = new String[5];
         cmd[countOp++] = profileOp.getVerb();
         cmd[countOp++] = "-update";
         cmd[countOp++] = name;
         cmd[countOp++] = "-a";
         // Same script choice as for creation, except that only vip, not db, takes the CRS-home
         // script here.
         if (profileOp.getProfileType().equals("vip"))
            cmd[countOp++] = nativeVipScriptName;
         else
            cmd[countOp++] = nativeScriptName;

         try
         {
            writeProfileOnDisk(profileOp);
         }
         catch (IOException ioExc)
         {
           Trace.out("profile: IOException caught");
           Trace.out(ioExc);
           return new HAOperationResult(1, null, null);
         }

         return runCommand(cmd);
      }

      // Sizes match the arguments each branch fills: srv uses 8 common + 6 (-d, text, -p, policy,
      // -h, nodes) + 2 (-o, options) = 16, plus 2 more for -l and its resource when the optional
      // resource is set.
      if (profileOp.getProfileType().equals("srv"))
         if (profileOp.isSetSMOptionalResource())
            cmd = new String[     countCmds+10];
         else
            cmd = new String[     countCmds+8];

      if (profileOp.getProfileType().equals("sa"))
            cmd = new String[     countCmds+8];

      if (profileOp.getProfileType().equals("cs"))
            cmd = new String[     countCmds+8];

      if (profileOp.getProfileType().equals("vip"))
      {
            cmd = new String[     countCmds+8];
      }

      if (profileOp.getProfileType().equals("gsd"))
      {
            cmd = new String[     countCmds+8];
      }

      // lsnr, oem, inst and asm add -r and a VIP resource name to the sixteen, giving 18; db has
      // no -h pair, giving 8 + 4 + 2 = 14.
      if (profileOp.getProfileType().equals("lsnr"))
      {
            cmd = new String[     countCmds+10];
      }

      if (profileOp.getProfileType().equals("oem"))
      {
            cmd = new String[     countCmds+10];
      }

      // Instance profile
      if (profileOp.getProfileType().equals("inst"))
            cmd = new String[     countCmds+10];

      // ASM instance profile
      if (profileOp.getProfileType().equals("asm"))
            cmd = new String[     countCmds+10];

      // Database profile
      if (profileOp.getProfileType().equals("db"))
            cmd = new String[     countCmds+6];

      if (profileOp.getProfileType().equals("ons"))
      {
            cmd = new String[     countCmds+8];
      }


      // The index restarts at zero for the create layout, and properties are loaded once per call
      // and shared by every addOraOption below.
      countOp = 0;
      Trace.out("loading profile attributes from "+"profile.properties");
      properties = loadProfileProperties();
      Trace.out("Finished loading profile");

      // Common arguments
      cmd[countOp++] = profileOp.getVerb();
      // -f, -t application and -a with the script are the same for every type; only the script
      // path differs.
      cmd[countOp++] = "-create";
      cmd[countOp++] = name;
      cmd[countOp++] = "-f";
      cmd[countOp++] = "-t";
      cmd[countOp++] = "application";
      cmd[countOp++] = "-a";
      // vip and db take the CRS-home action script; all other types use racgwrap from the oracle
      // home.
      if( profileOp.getProfileType().equals("vip") ||
          profileOp.getProfileType().equals("db"))
        cmd[countOp++] = nativeVipScriptName;
      else
        cmd[countOp++] = nativeScriptName;

      // COMMON oraOptions
      addOraOption(oraOp, "COMMON", "od", properties);
      // Appended before any type branch, so every create command's -o string begins with
      // od=...,ol=... followed by the type's own options.
      addOraOption(oraOp, "COMMON", "ol", properties);
      
      if (profileOp.getProfileType().equals("srv"))
      {
           cmd[countOp++] = "-d";
           cmd[countOp++] = "CRS application for Service Member";
           cmd[countOp++] =  "-p";
           cmd[countOp++] = "restricted";
           cmd[countOp++] = "-h";
           StringBuffer hn = new StringBuffer();
           for (int count = 0; count <hostingNodes.length; count++)
           {
              hn.append(hostingNodes[count]);
              hn.append(" ");
           }
           cmd[countOp++] = hn.toString();
           // The optional resource name is derived from this resource's name, e.g. "a.b.srv" gives
           // "a.b.sa" after -l; this is why srv may need 18 slots.
           if (profileOp.isSetSMOptionalResource()) {
              cmd[countOp++] = "-l";
              cmd[countOp++] = replaceSuffix(name, "sa");
           }

           // SERVICE oraOptions
           addOraOption(oraOp, "SRV", "ra", properties);
           addOraOption(oraOp, "SRV", "st", properties);
           addOraOption(oraOp, "SRV", "ci", properties);
           addOraOption(oraOp, "SRV", "o1", properties);
           addOraOption(oraOp, "SRV", "o2", properties);
           // The last option is appended without a trailing comma so the -o string does not end in
           // a separator.
           addOraOption(oraOp, "SRV", "o3", properties, false);
           cmd[countOp++] = "-o";
           cmd[countOp++] = oraOp.toString();
      }

      if (profileOp.getProfileType().equals("sa"))
      {
           cmd[countOp++] = "-d";
           cmd[countOp++] = "CRS application for Service Attractor";
           cmd[countOp++] =  "-p";
           cmd[countOp++] = "restricted";
           cmd[countOp++] = "-h";
           StringBuffer hn = new StringBuffer();
           for (int count = 0; count < hostingNodes.length; count++)
           {
              hn.append(hostingNodes[count]);
              hn.append(" ");
           }
           cmd[countOp++] = hn.toString();
           // Logs the joined node list just stored, read back through countOp-1.
           Trace.out("hostingNodes = "+cmd[countOp-1]);

           // SERVICE_ATTRACTOR oraOptions
           addOraOption(oraOp, "SA", "ra", properties);
           addOraOption(oraOp, "SA", "st", properties);
           addOraOption(oraOp, "SA", "ci", properties);
           addOraOption(oraOp, "SA", "o1", properties);
           addOraOption(oraOp, "SA", "o2", properties);
           addOraOption(oraOp, "SA", "o3", properties, false);
           cmd[countOp++] = "-o";
           cmd[countOp++] = oraOp.toString();
      }

      if (profileOp.getProfileType().equals("cs"))
      {
           cmd[countOp++] = "-d";
           cmd[countOp++] = "CRS application for Composite Service";
           cmd[countOp++] =  "-p";
           cmd[countOp++] = "restricted";
           cmd[countOp++] = "-h";
           StringBuffer hn = new StringBuffer();
           for (int count = 0; count <hostingNodes.length; count++)
           {
              hn.append(hostingNodes[count]);
              hn.append(" ");
           }
           cmd[countOp++] = hn.toString();

           // COMPOSITE_SERVICE oraOptions
           addOraOption(oraOp, "CS", "ra", properties);
           addOraOption(oraOp, "CS", "st", properties);
           addOraOption(oraOp, "CS", "ci", properties);
           addOraOption(oraOp, "CS", "ft", properties);
           addOraOption(oraOp, "CS", "fi", properties);
           addOraOption(oraOp, "CS", "o1", properties);
           addOraOption(oraOp, "CS", "o2", properties);
           addOraOption(oraOp, "CS", "o3", properties);
           // A TAF policy set on the operation replaces the CS.op property value and is written
           // without a trailing comma.
           String TAFPolicy = profileOp.getTAFPolicy();
           if (TAFPolicy == null)
             addOraOption(oraOp, "CS", "op", properties, false);
           else
           {
              oraOp.append("op=");
              oraOp.append(TAFPolicy);
           }

           cmd[countOp++] = "-o";
           cmd[countOp++] = oraOp.toString();
      }

      if (profileOp.getProfileType().equals("vip"))
      {
           cmd[countOp++] = "-d";
           cmd[countOp++] = "CRS application for VIP on a node";
           cmd[countOp++] =  "-p";
           // vip uses the "favored" policy with a single host node, unlike the multi-node
           // "restricted" lists of srv, sa and cs.
           cmd[countOp++] = "favored";
           cmd[countOp++] = "-h";
           cmd[countOp++] =  profileOp.getHostNode();

           // VIP oraOptions
           addOraOption(oraOp, "VIP", "st", properties);
           addOraOption(oraOp, "VIP", "ci", properties);
           addOraOption(oraOp, "VIP", "ap", properties);
           addOraOption(oraOp, "VIP", "as", properties);
           // Address and netmask come from the operation's VIPAddress rather than the properties
           // file, appended after the last property option's comma.
           VIPAddress vipa = profileOp.getVIPAddress();
           String ipAddr   = vipa.getIPAddress().getHostAddress();
           String netMask  = vipa.getNetmask();
           String[] nIntf  = vipa.getInterfaces();

           oraOp.append("ov=");
           oraOp.append(ipAddr);
           oraOp.append(",");
           oraOp.append("on=");
           oraOp.append(netMask);
           // The oi part is added only when interfaces exist; otherwise the -o string ends with
           // the netmask.
           if (nIntf != null && nIntf.length > 0)
           {
             oraOp.append(",");
             oraOp.append("oi=");
             for (int count = 0; count <nIntf.length; count++)
             {
               String interf = nIntf[count];
               // Surrounding double quotes are stripped, e.g. "\"eth0\"" becomes eth0; an unquoted
               // name is used as is.
               if ( (nIntf[count].startsWith("\"")) &&
                    (nIntf[count].endsWith("\"")) )
               {
                  Trace.out("interfaces["+count+"] = "+nIntf[count]);
                  int len = nIntf[count].length() ;
                  interf = nIntf[count].substring(1,len-1);
                  Trace.out("Parsed " + "interfaces["+count+"] = "+interf);
               }
               oraOp.append(interf);
               Trace.out("oraOptions = "+oraOp);
               // Interfaces are separated by "|" with none after the last, e.g. eth0 and eth1 give
               // "oi=eth0|eth1".
               if (count < nIntf.length-1)
                  oraOp.append("|");
             }
           }
           cmd[countOp++] = "-o";
           cmd[countOp++] = oraOp.toString();
      }

      if (profileOp.getProfileType().equals("gsd"))
      {
        cmd[countOp++] = "-d";
        cmd[countOp++] = "CRS application for GSD on node";
        cmd[countOp++] =  "-p";
        cmd[countOp++] = "restricted";
        cmd[countOp++] = "-h";
        cmd[countOp++] =  profileOp.getHostNode();

        // GSD oraOptions
        addOraOption(oraOp, "GSD", "st", properties);
        addOraOption(oraOp, "GSD", "ci", properties);
        addOraOption(oraOp, "GSD", "ra", properties);
        addOraOption(oraOp, "GSD", "as", properties);
        addOraOption(oraOp, "GSD", "o1", properties);
        addOraOption(oraOp, "GSD", "o2", properties);
        addOraOption(oraOp, "GSD", "o3", properties, false);
        cmd[countOp++] = "-o";
        cmd[countOp++] = oraOp.toString();
      }

      if (profileOp.getProfileType().equals("lsnr") ||
          profileOp.getProfileType().equals("oem") ||
          profileOp.getProfileType().equals("inst") ||
		 profileOp.getProfileType().equals("asm"))
      {
         // The VIP resource for the host node is looked up once and shared by the four node-bound
         // types, each passing it after -r.
         String vipResourceName = null;
         try
         {
           VIP vip = new VIP(profileOp.getHostNode(),
			    profileOp.getOracleHome());
           vipResourceName = vip.getResourceName();
         }
         catch(VirtualIPException e) {
           // Falls back to a name built from the lowercased host, e.g. host "NODE1" gives
           // "ora.node1.vip".
           vipResourceName = "ora." + profileOp.getHostNode().toLowerCase() +
                 ".vip";
         }
         Trace.out("vipResourceName=" + vipResourceName);

         // LISTENER
         if (profileOp.getProfileType().equals("lsnr"))
         {
           cmd[countOp++] = "-d";
           cmd[countOp++] = "CRS application for listener on node";
           cmd[countOp++] =  "-p";
           cmd[countOp++] = "restricted";
           cmd[countOp++] = "-h";
           cmd[countOp++] =  profileOp.getHostNode();
           cmd[countOp++] = "-r";
           cmd[countOp++] = vipResourceName;
           addOraOption(oraOp, "LSNR", "st", properties);
           addOraOption(oraOp, "LSNR", "ci", properties);
           addOraOption(oraOp, "LSNR", "ra", properties);
           addOraOption(oraOp, "LSNR", "as", properties);
           addOraOption(oraOp, "LSNR", "o1", properties);
           addOraOption(oraOp, "LSNR", "o2", properties);
           addOraOption(oraOp, "LSNR", "o3", properties, false);
           cmd[countOp++] = "-o";
           cmd[countOp++] = oraOp.toString();
         }
         if (profileOp.getProfileType().equals("oem"))
         {
           cmd[countOp++] = "-d";
           cmd[countOp++] = "CRS application for OEM Agent on node";
           cmd[countOp++] =  "-p";
           cmd[countOp++] = "restricted";
           cmd[countOp++] = "-h";
           cmd[countOp++] =  profileOp.getHostNode();
           cmd[countOp++] = "-r";
           cmd[countOp++] = vipResourceName;
           addOraOption(oraOp, "OEM", "st", properties);
           addOraOption(oraOp, "OEM", "ci", properties);
           addOraOption(oraOp, "OEM", "ra", properties);
           addOraOption(oraOp, "OEM", "as", properties);
           addOraOption(oraOp, "OEM", "o1", properties);
           addOraOption(oraOp, "OEM", "o2", properties);
           addOraOption(oraOp, "OEM", "o3", properties, false);  // should be last one since no ',' at end
           cmd[countOp++] = "-o";
           cmd[countOp++] = oraOp.toString();
         }

         if (profileOp.getProfileType().equals("inst"))
         {
           cmd[countOp++] = "-d";
           cmd[countOp++] = "CRS application for Instance";
           cmd[countOp++] =  "-p";
           cmd[countOp++] = "restricted";
           cmd[countOp++] = "-h";
           cmd[countOp++] =  profileOp.getHostNode();
           cmd[countOp++] = "-r";
           cmd[countOp++] = vipResourceName;
	    addOraOption(oraOp, "INST", "st", properties);
	    addOraOption(oraOp, "INST", "ci", properties);
           addOraOption(oraOp, "INST", "ra", properties);
           addOraOption(oraOp, "INST", "as", properties);
           addOraOption(oraOp, "INST", "o1", properties);
           addOraOption(oraOp, "INST", "o2", properties);
           addOraOption(oraOp, "INST", "o3", properties);
           // inst and asm add oc, oo, os and of after the o1–o3 options shared with lsnr and oem,
           // with of as the last one.
           addOraOption(oraOp, "INST", "oc", properties);
           addOraOption(oraOp, "INST", "oo", properties);
           addOraOption(oraOp, "INST", "os", properties);
           addOraOption(oraOp, "INST", "of", properties, false);  // should be last one since no ',' at end
           cmd[countOp++] = "-o";
           cmd[countOp++] = oraOp.toString();
         }

	 if (profileOp.getProfileType().equals("asm"))
         {
           cmd[countOp++] = "-d";
           cmd[countOp++] = "CRS application for ASM instance";
           cmd[countOp++] =  "-p";
           cmd[countOp++] = "restricted";
           cmd[countOp++] = "-h";
           cmd[countOp++] =  profileOp.getHostNode();
           cmd[countOp++] = "-r";
           cmd[countOp++] = vipResourceName;
	    addOraOption(oraOp, "ASM", "st", properties);
	    addOraOption(oraOp, "ASM", "ci", properties);
           addOraOption(oraOp, "ASM", "ra", properties);
           addOraOption(oraOp, "ASM", "as", properties);
           addOraOption(oraOp, "ASM", "o1", properties);
           addOraOption(oraOp, "ASM", "o2", properties);
           addOraOption(oraOp, "ASM", "o3", properties);
           addOraOption(oraOp, "ASM", "oc", properties);
           addOraOption(oraOp, "ASM", "oo", properties);
           addOraOption(oraOp, "ASM", "os", properties);
           addOraOption(oraOp, "ASM", "of", properties, false);  // should be last one since no ',' at end
           cmd[countOp++] = "-o";
           cmd[countOp++] = oraOp.toString();
         }

      }

      if (profileOp.getProfileType().equals("db"))
      {
           // The database profile sets no -h host list and no -r resource, using "balanced"
           // placement instead.
           Trace.out("Adding database profile");
           cmd[countOp++] = "-d";
           cmd[countOp++] = "CRS application for the Database";
           cmd[countOp++] =  "-p";
           cmd[countOp++] = "balanced";

           // DATABASE oraOptions
           addOraOption(oraOp, "DB", "ra", properties);
           addOraOption(oraOp, "DB", "st", properties);
           addOraOption(oraOp, "DB", "ci", properties);
           addOraOption(oraOp, "DB", "ft", properties);
           addOraOption(oraOp, "DB", "fi", properties);
           addOraOption(oraOp, "DB", "o1", properties);
           addOraOption(oraOp, "DB", "o2", properties);
           addOraOption(oraOp, "DB", "o3", properties, false);
           cmd[countOp++] = "-o";
           cmd[countOp++] = oraOp.toString();
      }

      if (profileOp.getProfileType().equals("ons"))
      {
        cmd[countOp++] = "-d";
        cmd[countOp++] = "CRS application for ONS on node";
        cmd[countOp++] =  "-p";
        cmd[countOp++] = "restricted";
        cmd[countOp++] = "-h";
        cmd[countOp++] =  profileOp.getHostNode();

        // ONS oraOptions
        addOraOption(oraOp, "ONS", "st", properties);
        addOraOption(oraOp, "ONS", "ci", properties);
        addOraOption(oraOp, "ONS", "ra", properties);
        addOraOption(oraOp, "ONS", "as", properties);
        addOraOption(oraOp, "ONS", "o1", properties);
        addOraOption(oraOp, "ONS", "o2", properties);
        addOraOption(oraOp, "ONS", "o3", properties, false);
        cmd[countOp++] = "-o";
        cmd[countOp++] = oraOp.toString();
      }


     // Every create branch reaches this call, and the exit status is reported through runCommand's
     // status mapping.
     return runCommand(cmd);
   }

   /** Imperative operation that runs racgwrap.
    * @param op racgwrap operation.
    */
   public static HAOperationResult racgwrap(HARacgWrapOperation op)
   {
        // Five arguments are passed in a fixed order: verb, operation type, database, instance and
        // service names.
        int countCmds  = 5;
        int countOp    = 0;
        String[] cmd   = new String[countCmds];

        cmd[countOp++] = op.getVerb();
        cmd[countOp++] = op.getOpType();
        cmd[countOp++] = op.getDatabaseName();
        cmd[countOp++] = op.getInstanceName();
        cmd[countOp++] = op.getServiceName();

        return runCommand(cmd);
    }

   /** Imperative operation that registers a resource.
    * @param op register operation.
    */
   public static HAOperationResult register(HARegisterOperation op)
   {
      String name = op.getResourceName();

      HAOperationResult res = null;

      // An update registers with -u directly; otherwise a plain registration is tried first and
      // may be retried as an update.
      if (op.isUpdate())
      {
           String [] cmd = new String[3];
           cmd[0] = op.getVerb();
           cmd[1] = "-u";
           cmd[2] = name;
           res = runCommand(cmd);
      }
      else
      {
           String [] cmd2 = new String[2];
           cmd2[0] = op.getVerb();
           cmd2[1] = name;
           res = runCommand(cmd2);
           Trace.out("register command result is " + res.getStatus());
           // 211 is the code runCommand passes through for an already-registered resource, so
           // registration is repeated with -u, e.g. status 211 followed by a retry returning 0
           // yields 0.
           if (res.getStatus() == 211)
           {
               Trace.out("trying register -u");
               String [] cmd3 = new String[3];
               cmd3[0] = op.getVerb();
               cmd3[1] = "-u";
               cmd3[2] = name;
               res = runCommand(cmd3);
           }
      }

      // Only on a WINDOWS platform, and only after a successful registration, is ownership given
      // to the user reported by Util for the CRS home.
      if ( (res.getStatus() == 0) &&
           ( DeterminePlatform.getOSGroup().equals("WINDOWS") ) )
      {
          Trace.out("Windows: Registration is done.. Setting ownership");
          Util util = null;
          String userName = null;
          try {
             util = new Util();
             userName = util.getOracleUser(op.getCrsHome(), null);
             Trace.out("oracle user is "+userName);
             Trace.out("Setting ownership to : "+userName);
             HASetPermOperation setPermOP =
                new HASetPermOperation(op.getResourceName(), "-o",
                                   userName, new Version());
             // The setperm result replaces the registration result, so the caller sees the
             // ownership step's status.
             res = setperm(setPermOP);
             Trace.out("Ownership is set successfully");
          }
          catch (UtilException ue)
          {
            // Status 2 marks a failure of the ownership step, distinct from the command failure
            // code 1, and the exception is kept on the result.
            res.setStatus(2);
            res.setException(ue);
          }
          catch (HAOperationException e)
          {
            res.setStatus(2);
            res.setException(e);
          }
      }

      // Delete the profile on disk now that registration is done
      deleteProfileOnDisk(op);
      // The .cap file has been removed whatever the registration or ownership status was.
      return res;
   }

   /** Imperative operation that relocates a resource.
    * @param op relocate operation.
    */
   public static HAOperationResult relocate(HARelocateOperation op)
   {
      // Six arguments: verb, the disconnect setting, resource name, -c with the target node, and
      // -f.
      String[] cmd = new String[6];

      cmd[0] = op.getVerb();
      // The disconnect value is rendered through string concatenation, e.g. true gives
      // "USR_ORA_DISCONNECT=true".
      cmd[1] = "USR_ORA_DISCONNECT"+"="+
               op.getServiceDisconnect();
      cmd[2] = op.getResourceName();
      cmd[3] = "-c";
      cmd[4] = op.getTargetNode();
      cmd[5] = "-f";

      return runCommand(cmd);
   }

   private static String replaceSuffix(String name, String newSuffix)
   {
      // Keeps everything before the last "." and appends the new suffix, e.g. "x.y.srv" with "sa"
      // gives "x.y.sa".
      int lastSeparator = name.lastIndexOf(".");
      String newPrefix = name.substring(0,lastSeparator);
      return newPrefix + "." + newSuffix;
   }

   /**
    * Auxiliary method to execute HA commands.
    * @param cmd the HA command.
    */
   public static HAOperationResult runCommand(String[] cmd)
   {
      int opStatus = 1;
      String [] nlsArgs = null;
      String [] envArgs = null;
      StringBuffer sb = new StringBuffer();
      // The joined string is only used for tracing at level 16; the command itself is executed
      // from the array.
      for (int i = 0; i < cmd.length; i++) {
          sb.append(cmd[i]);
          sb.append(" ");
      }
      if (Trace.isLevelEnabled(16))
              Trace.out("CRS cmd is: "+sb.toString());

      // The argument array is passed as is, with null NLS and environment arguments.
      RuntimeExec exec = new RuntimeExec(cmd, nlsArgs, envArgs);
      int status = exec.runCommand();

      // An exit status of 0 counts as success. Any status not listed, including 1 (which
      // RuntimeExec also returns when the command cannot be run), is reported as failure 1.
      if (status == 0)
      {
          Trace.out("set status OK");
          opStatus = 0;
      }
      else
      if (status == 210)
      {
          Trace.out("set status HA_RES_NOT_EXIST_ERR");
          opStatus = 210;
      }
      else
      if (status == 211)
      {
          Trace.out("set status HA_RES_ALREADY_REGISTERED");
          opStatus = 211;
      }
      else
      if (status == 212)
      {
          Trace.out("set status HA_RES_NOT_REGISTERED");
          opStatus = 212;
      }
      else
      if (status == 216)
      {
          Trace.out("set status HA_CANNOT_STOP_RES");
          opStatus = 216;
      }
      else
      {
          Trace.out("set status FAILED");
          opStatus = 1;
      }

      // The command's output and error lines are returned with the mapped status, so callers such
      // as writeProfileOnDisk and unregister can read them.
      return new HAOperationResult(opStatus, exec.getOutput(),
                                      exec.getError());

   }

   /** Imperative operation that sets the permissions of a resource.
    * @param op setperm operation.
    */
   public static HAOperationResult setperm(HASetPermOperation op)
   {
      // Room for four arguments: verb, resource, mode and, for the modes -u and -o only, a user
      // string.
      int countCmds  = 4;
      int countOp    = 0;
      String [] cmd  = new String[countCmds];

      cmd[countOp++] = op.getVerb();
      cmd[countOp++] = op.getResourceName();
      cmd[countOp++] = op.getMode();
      if ( op.getMode().equals("-u") || op.getMode().equals("-o") )
         cmd[countOp++] = op.getUserString();

      return runCommand(cmd);
   }

   /** Imperative operation that starts a resource.
    * @param op start operation.
    */
   public static HAOperationResult start(HAStartOperation op)
   {
        // Eight slots cover verb, open mode, pfile, connect string, name, -f, -c and node; each
        // absent setting removes its slots, e.g. with only credentials set the command is verb,
        // USR_ORA_CONNECT_STR=..., name, -f.
        int countCmds  = 8;
        int countOp    = 0;

        if (op.getOpenMode() == null)
       countCmds--;
	if (op.getpfileName() == null)
		countCmds--;
	if (op.getCredentials() == null)
		countCmds--;
	// The node takes two slots because it is passed as -c followed by the node name.
	if (op.getNode() == null) {
       countCmds--;
       countCmds--;
    }

        String[] cmd   = new String[countCmds];

        cmd[countOp++] = op.getVerb();
        if (op.getOpenMode() != null)
        cmd[countOp++] = "USR_ORA_OPEN_MODE"+"="+
                         op.getOpenMode();
	if (op.getpfileName() != null)
		cmd[countOp++] = "USR_ORA_PFILE" + "=" + op.getpfileName();
	if ( op.getCredentials() != null )
        cmd[countOp++] = "USR_ORA_CONNECT_STR"+"="+
                         op.getCredentials().
                           getConnectString();
        // The resource name and -f are always present and follow any settings.
        cmd[countOp++] = op.getResourceName();
        cmd[countOp++] = "-f";
		if (op.getNode() != null) {
			cmd[countOp++] = "-c";
			cmd[countOp++] = op.getNode();
	}
        return runCommand(cmd);
    }

   /** Imperative operation that probes runtime status of a resource.
    * @param op status operation.
    */
   public static HAOperationResult status(HAStatusOperation op)
   {
      int countOp = 0;

      String[] resNames = op.getResourceNames();

      // Two extra string, command and option +
      // 1 string per resource
      String[] cmd;
      // Sized as verb, -u and one entry per resource, plus two for -c and a node, e.g. three
      // resources with a node gives 7.
      if (op.getNodeName() == null) {
         cmd = new String[2 + resNames.length];
      } else {
         cmd = new String[2 + 2 + resNames.length];
      }

      cmd[countOp++] = op.getVerb();
      cmd[countOp++] = "-u";
      for (int i = 0; i < resNames.length ; i++) {
            cmd[countOp++] = resNames[i];
      }
      if (op.getNodeName() != null) {
         cmd[countOp++] = "-c";
         cmd[countOp++] = op.getNodeName();
      }

      return runCommand(cmd);
   }

   /** Imperative operation that stops a resource.
    * @param op stop operation.
    */
   public static HAOperationResult stop(HAStopOperation op)
   {
        // Six slots cover verb, stop mode, connect string, disconnect, name and -f; each absent or
        // false setting removes one.
        int countCmds  = 6;
        int countOp    = 0;

        if (op.getStopMode() == null)
       countCmds--;
	if (op.getCredentials() == null)
		countCmds--;
	if (op.getServiceDisconnect() == false)
       countCmds--;

        String[] cmd   = new String[countCmds];

        cmd[countOp++] = op.getVerb();
        if (op.getStopMode() != null)
        cmd[countOp++] = "USR_ORA_STOP_MODE"+"="+
                         op.getStopMode();
	if (op.getCredentials() != null )
        cmd[countOp++] = "USR_ORA_CONNECT_STR"+"="+
                         op.getCredentials().
                           getConnectString();
	// The disconnect setting appears only when true, so it is always rendered as
	// "USR_ORA_DISCONNECT=true".
	if (op.getServiceDisconnect() == true)
		cmd[countOp++] = "USR_ORA_DISCONNECT"+"="+
                         op.getServiceDisconnect();
        cmd[countOp++] = op.getResourceName();
        cmd[countOp++] = "-f";
        return runCommand(cmd);
    }

   /** Imperative operation that unregisters a resource.
    * @param op unregister operation.
    */
   public static HAOperationResult unregister(HAUnregisterOperation op)
   {
      // Two arguments: the verb and the resource name.
      String[] cmd = new String[2];
      cmd[0] = op.getVerb();
      cmd[1] = op.getResourceName();

      HAOperationResult res = runCommand(cmd);
      if (res.getStatus() == 212)
      {
         // swallow not-registered error 212 if unregistering an application
         Trace.out("swallowing resource not registered error 212");
         // A new result is built so the status becomes 0 while the command's output and raw error
         // text are kept for the caller.
         res = new HAOperationResult(0,
               res.getOutput(), res.getErrorRaw());
      }
      return res;
   }

   protected static void writeProfileOnDisk(HAOperation op) throws IOException {
       String name = op.getResourceName();
       String[] cmd = new String[3];
       // Runs the status verb with -p for this resource and keeps its output lines as the profile
       // text.
       cmd[0] = op.getCrsStatusVerb();
       cmd[1] = "-p";
       cmd[2] = name;

       Trace.out("Writing the profile on disk for "+name);

       Trace.out("Running "+cmd[0]+" for "+cmd[2]);

       // The command status is not checked; whatever output lines are returned become the file's
       // content.
       HAOperationResult res = runCommand(cmd);
       String [] profile = res.getOutput();
       String nameCapFile = op.getProfileHome() + File.separator + name +
                           ".cap";
       FileOutputStream out = null;
       Trace.out("Writing profile on disk at "+nameCapFile);
       // The stream is opened before the try, so a failure to open throws IOException directly to
       // the caller, which profile turns into status 1.
       out = new FileOutputStream(nameCapFile);
       try {
       // For each line in the array, write its bytes
       for (int i=0; i<profile.length; i++)
       {
              // Each line is written with the platform default encoding and followed by a single
              // newline byte.
              out.write(profile[i].getBytes());
              out.write('\n');
       }
       }
       finally {
          out.close();
       }
   }
}
