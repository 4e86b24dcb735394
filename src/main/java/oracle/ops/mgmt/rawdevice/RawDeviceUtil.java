/*
 * Command-line tool that copies cluster configuration between an OCRTree repository and a text
 * file in java.util.Properties format, and that initialises the repository. main dispatches on the
 * first argument. export reads databases with their instances and services, node applications and
 * VIP ranges from the tree and writes them as "<owner>.<PARAM> = value" lines, with lists in the
 * form "(a,b)". imp loads such a file, parses the same keys back through getListFromStr and
 * StringTokenizer, and stores them in the tree. export and imp need the tree built by the int
 * constructor; init does not use it and runs its group-membership and privilege checks before
 * calling OCR.init.
 */
package oracle.ops.mgmt.rawdevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Binary;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.DottedDecimalBinaryConverter;
import oracle.ops.mgmt.cluster.GetActiveNodes;
import oracle.ops.mgmt.cluster.VIPRangeConfiguration;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.database.ServiceComposite;
import oracle.ops.mgmt.database.ServiceInstance;
import oracle.ops.mgmt.database.config.DatabaseConfigConverter;
import oracle.ops.mgmt.has.GroupMembership;
import oracle.ops.mgmt.has.GroupMembershipException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.NodeConfiguration;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class implements the command line utility to load data into CRS cluster 
 * repository and extract data from the CRS cluster repository.
 * <p>
 * Data is read into a text file from the CRS cluster repository and then loaded
 * back into a CRS cluster repository. The name of the text file is passed on 
 * the command line.
 * <p>
 * This class also provides the ability to initialize the CRS cluster repository
 * data partition. Optionally the entire CRS cluster repository area is formatted
 * by passing -f.
 */
public class RawDeviceUtil implements sConstants, OCRKeyLiterals, RawDeviceConstants {
    /**
     * Message keys such as 1024 or 1042 are looked up here, with optional argument arrays filling
     * the message text; the text itself lives in the bundle, not in this class.
     */
    static MessageBundle s_msgBundle = MessageBundle.getMessageBundle("Prkr");
    /**
     * Repository tree used by export and imp. Only the int constructor sets it, so an object from
     * the no-arg constructor can run init but not export or imp.
     */
    private OCRTree m_ocrTree;
    /**
     * Decides whether main prints the stack trace of a failure. It is read from Trace once, when
     * the class is initialised, before main calls setupTracing. init sets it to false before
     * throwing message 1076 so that only the message is shown.
     */
    private static boolean toPrintStackTrace = Trace.isLevelEnabled(2);

    /**
     * Passed with the protection level to OCRTree.init; each object builds its own Version.
     */
    private Version s_version = new Version();

    /**
     * Constructs an object of type <code>RawDeviceUtil</code>.
     */
    public RawDeviceUtil() throws RawDeviceException {
    }

    /**
     * Constructs an <code>OCRTree</code> object for protection level 
     * <code>level</code>.
     * 
     * @param level is the level of protection for the new OCRTree object 
     */
    public RawDeviceUtil(int level)
        throws RawDeviceException {
        this();

        try {
            Trace.out("Initializing OCRTree");

            // main passes 2 for export and 7 for imp. Any OCRException from building the tree
            // becomes a RawDeviceException with the same message, which main prints.
            m_ocrTree = OCRTree.init(s_version, level);
        } catch (OCRException e) {
            Trace.out(e);
            throw new RawDeviceException(e.getMessage());
        }
    }
    
    /**
     * Writes the repository to fileName in three sections: databases, then NODEAPPS, then
     * VIP_RANGE. An empty section is skipped with only a trace message. The line layout matches
     * what imp reads, so a file written here can be imported back. The object must come from the
     * int constructor, because m_ocrTree is read.
     */
    public void export(String fileName)
        throws RawDeviceException {
        File f = new File(fileName);

        //
        // Check for existence of file and write permissions on file or parent
        // 
        if (f.exists()) {
            // An existing file only needs to be writable, and failing that gives message 1024. A
            // new file needs a writable parent directory, else message 1050. A bare name like
            // "out.txt" has no parent, so no check is made and opening the stream decides.
            if (!f.canWrite()) {
                Object messageArgs[] = new Object[2];
                messageArgs[0] = fileName;
                messageArgs[1] = "write";
                String msg = s_msgBundle.getMessage("1024", true, messageArgs);
                throw new RawDeviceException(msg);
            }
        } else {
            String parent = f.getParent();
            if (parent != null && !new File(parent).canWrite()) {
                Object messageArgs[] = new Object[2];
                messageArgs[0] = fileName;
                messageArgs[1] = parent;
                String msg = s_msgBundle.getMessage("1050", true, messageArgs);
                throw new RawDeviceException(msg);
            }
        }

        PrintWriter pw = null;
        try {
            // Opening the stream truncates an existing file. PrintWriter does not throw on write
            // errors, so the catch below sees failures from opening the file and from the tree
            // lookups and conversions.
            FileOutputStream fos = new FileOutputStream(f);
            pw = new PrintWriter(fos);

            pw.println(s_msgBundle.getMessage("1048", false));
            pw.println();

            String list[] = m_ocrTree.listDatabases();

            // getStringFromList returns null for a null or empty list, so an empty repository
            // skips the whole database section; list.length is read only after that test.
            String srvs = getStringFromList(list);
            if (srvs != null) {
                Trace.out("DATABASES = " + srvs);
                pw.println("DATABASES = " + srvs);

                Trace.out("OPS count = " + list.length);
                // For each database the order is database keys, then instances, then services, and
                // every line carries the "<db>." prefix.
                for (int i = 0; i < list.length; i++) {
                    ParallelServerConfig psConfig =
                        m_ocrTree.getDatabaseConfiguration(list[i]);

                    exportDatabase(pw, psConfig);

                    exportInstances(pw, psConfig);

                    exportServices(pw, psConfig);
                }
            } else
                Trace.out("No database configuration to export");

            list = m_ocrTree.listNodes();
            // Node names are written as "NODEAPPS = (n1,n2)" after message 1073, followed by each
            // node's own lines from exportNodeApps.
            if (list != null && list.length > 0) {
                srvs = getStringFromList(list);
                pw.println(s_msgBundle.getMessage("1073", false));
                Trace.out("NODEAPPS" + " = " + srvs);
                pw.println("NODEAPPS" + " = " + srvs);

                for (int i = 0; i < list.length; i++) {
                    NodeConfiguration nodeConfig =
                        m_ocrTree.getNodeConfiguration(list[i]);

                    exportNodeApps(pw, nodeConfig);
                }
            } else
                Trace.out("No nodeapps configuration to export");

            VIPRangeConfiguration[] vipRangeArray = m_ocrTree.getVIPRangeConfigurations();
            // A netmask without addresses reads as a null entry: it has nothing to export.
            Vector ranges = new Vector();
            for (int i = 0; vipRangeArray != null && i < vipRangeArray.length; i++)
                if (vipRangeArray[i] != null)
                    ranges.addElement(vipRangeArray[i]);
            // Null entries are dropped first so that the VIP_RANGE list and the per-netmask lines
            // cover the same ranges. For example, three entries with the middle one null give a
            // two-element array.
            if (ranges.size() > 0) {
                vipRangeArray = new VIPRangeConfiguration[ranges.size()];
                ranges.copyInto(vipRangeArray);
                String netmasks[]=new String[vipRangeArray.length]; 
                String netmask="";
                Binary binNetmask;
                for(int i=0;i<vipRangeArray.length;i++)
                {
                    binNetmask = vipRangeArray[i].getNetmask();
                    netmasks[i]=new DottedDecimalBinaryConverter(binNetmask).getDottedDecimal();
                }
                
                netmask = getStringFromList(netmasks);
                pw.println(s_msgBundle.getMessage("1074", false));
                Trace.out("VIP_RANGE" + " = " + netmask);
                pw.println("VIP_RANGE" + " = " + netmask);
                
                for (int i = 0; i < vipRangeArray.length; i++) {
                    exportVIPRange(pw, vipRangeArray[i]);
                }
            } 
            else
                Trace.out("No vip_range configuration to export");
            
            // The writer is closed here only on success. On failure the catch closes it, and the
            // file keeps whatever was written before the error.
            pw.flush();
            pw.close();

            Object messageArgs[] = new Object[1];
            messageArgs[0] = fileName;

            String msg = s_msgBundle.getMessage("1043", false, messageArgs);
            System.out.println(msg);
        } catch (Exception e) {
            // Any exception, checked or runtime, is rethrown as RawDeviceException carrying only
            // its message.
            Trace.out(e);
            if (pw != null)
                pw.close();
            throw new RawDeviceException(e.getMessage());
        }
    }
    
    /**
     * Writes the database-level keys that importDatabase reads back. ORACLE_HOME and ENABLED are
     * written for every database; DOMAIN, SPFILE, ENVIRONMENT and DB_CLU_ALIAS are written only
     * when present. ENABLED is written as "true" or "false", the words importDatabase compares
     * against.
     */
    private void exportDatabase(PrintWriter pw, ParallelServerConfig psConfig) {
        String dbName = psConfig.getName();
        Trace.out("dbName = " + dbName + " :");

        // Every key gets the database name and a dot as its prefix, e.g. "db1.ORACLE_HOME" or
        // "db1.ENVIRONMENT".
        String dbNameStar = dbName + ".";

        Object messageArgs[] = new Object[1];
        messageArgs[0] = dbName;

        pw.println(s_msgBundle.getMessage("1049", false, messageArgs));

        String param = "ORACLE_HOME";
        Trace.out(dbNameStar + param + " = " + psConfig.getOracleHome());
        pw.println(dbNameStar + param + " = " + psConfig.getOracleHome());

        String domain = psConfig.getDomain();
        if (domain != null) {
            param = "DOMAIN";
            Trace.out(dbNameStar + param + " = " + domain);
            pw.println(dbNameStar + param + " = " + domain);
        }

        String spfile = psConfig.getSPFile();
        if (spfile != null) {
            param = "SPFILE";
            Trace.out(dbNameStar + param + " = " + spfile);
            pw.println(dbNameStar + param + " = " + spfile);
        }

        param = "ENABLED";
        String enabled = "false";
        if (psConfig.isEnabled())
            enabled = "true";
        Trace.out(dbNameStar + param + " = " + enabled);
        pw.println(dbNameStar + param + " = " + enabled);

        param = "ENVIRONMENT";
        String env = getStringFromList(psConfig.getEnvironment());
        if (env != null) {
            Trace.out(dbNameStar + param + " = " + env);
            pw.println(dbNameStar + param + " = " + env);
        }

        // <db>.DB_CLU_ALIAS = <vip name>:<netmask>:(<interfaces>)
        param = "DB_CLU_ALIAS";

        VIPAddress vipaddr = psConfig.getVIPAddress();
        if (vipaddr != null) {
            String vname = vipaddr.getVIPName();
            String vmask = vipaddr.getNetmask();
            String vints[] = vipaddr.getInterfaces();
            String interfacesVal = getStringFromList(vints);

            String aliasVal = vname + ":" + vmask + ":" + interfacesVal;

            Trace.out(dbNameStar + param + " = " + aliasVal);
            pw.println(dbNameStar + param + " = " + aliasVal);
        }
    }
    
    /**
     * Writes "<db>.INSTANCE = (i1,i2)", then NODE, ENABLED and an optional ENVIRONMENT for each
     * instance under "<db>.<inst>.". Nothing is written when enumerateInstances gives no names,
     * and importDatabase then reads an empty instance list.
     */
    private void exportInstances(PrintWriter pw, ParallelServerConfig psConfig) {
        String dbName = psConfig.getName();
        String dbNameStar = dbName + ".";
        String inst_list = getStringFromList(psConfig.enumerateInstances());
        if (inst_list == null) {
            Trace.out("No instances to export for database " + dbName);
            return;
        }
        String param = "INSTANCE";
        Trace.out(dbNameStar + param + " = " + inst_list);
        pw.println(dbNameStar + param + " = " + inst_list);

        Vector instances = psConfig.getInstances();
        param = "ENABLED";
        for (int i = 0; i < instances.size(); i++) {
            Instance inst = (Instance) instances.elementAt(i);
            String instName = inst.getName();
            String node = inst.getNode();
            String instEnv[] = inst.getEnv();
            String enabled = "false";
            if (inst.isEnabled())
                enabled = "true";

            String instNameStar = dbNameStar + instName + ".";

            param = "NODE";
            Trace.out(instNameStar + param + " = " + node);
            pw.println(instNameStar + param + " = " + node);

            param = "ENABLED";
            Trace.out(instNameStar + param + " = " + enabled);
            pw.println(instNameStar + param + " = " + enabled);
            
            param = "ENVIRONMENT";
            String env = getStringFromList(instEnv);
            if (env != null) {
                Trace.out(instNameStar + param + " = " + env);
                pw.println(instNameStar + param + " = " + env);
            }
        }
    }
    /**
     * Writes the per-node keys read by importNodeapps: an optional VIP and ENVIRONMENT, then
     * ORACLE_HOME, which importNodeapps requires.
     */
    private void exportNodeApps(PrintWriter pw, NodeConfiguration nodeConfig) {
        String nodeName = nodeConfig.getName();
        String oracleHome = nodeConfig.getOracleHome();

        VIPAddress vip = nodeConfig.getVIPAddress();
        // The exported VIP name is the host address of the VIP, not a VIP name. So "<node>.VIP =
        // <ip>:<netmask>:(<interfaces>)" is what importNodeapps parses back. A node without a VIP
        // has no VIP line.
        if (vip != null) {
            String ipAddr = vip.getIPAddress().getHostAddress();
            String vipName = ipAddr;
            String netmask = vip.getNetmask();
            String oldVal[] = vip.getInterfaces();
            String strOldVal = getStringFromList(oldVal);
            String oneVal = vipName + ":" + netmask + ":" + strOldVal;

            Trace.out(nodeName + "." + "VIP" + " = " + oneVal);
            pw.println(nodeName + "." + "VIP" + " = " + oneVal);
        }

        String[] env = nodeConfig.getEnv();
        String env_str = getStringFromList(env);
        if (env_str != null) {
            Trace.out(nodeName + "." + "ENVIRONMENT" + " = " + env_str);
            pw.println(nodeName + "." + "ENVIRONMENT" + " = " + env_str);
        }
        Trace.out(nodeName + "." + "ORACLE_HOME" + " = " + oracleHome);
        pw.println(nodeName + "." + "ORACLE_HOME" + " = " + oracleHome);
    }
    
    /**
     * Writes "<db>.SERVICE = (s1,s2)", then INSTANCES, ENABLED, TAFPOLICY and an optional
     * ENVIRONMENT for each service under "<db>.<svc>.". Nothing is written when enumerateServices
     * gives no names.
     */
    private void exportServices(PrintWriter pw, ParallelServerConfig psConfig) {
        String dbName = psConfig.getName();
        String dbNameStar = dbName + ".";
        String srv_list = getStringFromList(psConfig.enumerateServices());
        if (srv_list == null) {
            Trace.out("No services to export for database " + dbName);
            return;
        }
        String param = "SERVICE";
        Trace.out(dbNameStar + param + " = " + srv_list);
        pw.println(dbNameStar + param + " = " + srv_list);

        Vector services = psConfig.getServices();
        Trace.out("Number of Services = " + services.size());
        for (int i = 0; i < services.size(); i++) {
            ServiceComposite svc = (ServiceComposite) services.elementAt(i);
            String svcName = svc.getName();
            Vector serviceInstances = svc.getServiceInstances();
            String svcNameStar = dbNameStar + svcName + ".";
            StringBuffer sb = new StringBuffer();
            char leftPar = '(';
            char rightPar = ')';
            String map_output = "";
            Trace.out("Number of ServiceInstances = " + serviceInstances.size());
            for (int x = 0; x < serviceInstances.size(); x++) {
                ServiceInstance si = (ServiceInstance)serviceInstances.elementAt(x);
                String instanceName = si.getInstanceName();
                String type = si.getType();
                String enabled = "false";
                if (si.getEnabled())
                    enabled = "true";
                // Each service instance becomes "(name:type:enabled)", and the elements are joined
                // by commas with no outer parentheses, e.g. "(i1:t:true),(i2:t:false)".
                // importService splits on ',' and strips the parentheses, so this reads back the
                // same way. A service with no instances writes an empty value, which reads back as
                // no instances.
                String elementVal = leftPar + instanceName + ":" + type + ":" + enabled + rightPar;
                Trace.out(svcNameStar + " ServiceInstance = " + elementVal);
                sb.append(elementVal);
                if (x < (serviceInstances.size() -1) ) {
                    sb.append(","); 
                }
            }
            map_output = sb.toString();
            param = "INSTANCES";
            Trace.out(svcNameStar + param + " = " + map_output);
            pw.println(svcNameStar + param + " = " + map_output);            
            
            param = "ENABLED";
            String enabled = "false";
            if (svc.isEnabled())
                enabled = "true";
            Trace.out(svcNameStar + param + " = " + enabled);
            pw.println(svcNameStar + param + " = " + enabled);

            param = "TAFPOLICY";
            String policy = svc.getTAFPolicy();
            Trace.out(svcNameStar + param + " = " + policy);
            pw.println(svcNameStar + param + " = " + policy);
            
            param = "ENVIRONMENT";
            String env = getStringFromList(svc.getEnv());
            if (env != null) {
                Trace.out(svcNameStar + param + " = " + env);
                pw.println(svcNameStar + param + " = " + env);
            }
        }
    }
    
    private void exportVIPRange(
        PrintWriter pw,
        VIPRangeConfiguration vipRangeConfig)
    {
        String key="";
        String strValue="";
        
        Binary binNetmask = vipRangeConfig.getNetmask();
        
        // Convert binary netmask to dotted decimal
        key = new DottedDecimalBinaryConverter(binNetmask).getDottedDecimal(); // VipRange KEY
        
        Binary binIPs[] = vipRangeConfig.getIPAddresses();
        
        // convert the IP addresses to another string and write them into strIPs[]
        String strIPs[]=new String[binIPs.length];

        for(int i=0;i<binIPs.length;i++)
        {
            // Each address is converted separately, so the line lists them in the order
            // getIPAddresses returns them.
            strIPs[i]=new DottedDecimalBinaryConverter(binIPs[i]).getDottedDecimal();
        }
        
        strValue=getStringFromList(strIPs);   // value of the key is a list of IPs
        
        Trace.out(key + "." + "IP" + " = " + strValue);       
        pw.println(key + "." + "IP" + " = " + strValue);
    }

    /**
     * Collects the active cluster nodes on which GetActiveNodes reports the daemon as running, in
     * getNodeList order. A ClusterException is treated as no node running and yields an empty
     * array, so the result is not null on return.
     */
    private String[] getActiveDaemonNodes() {
        String nodeRunningDaemon[] = null;
        try {
            // get all the active nodes in the cluster
            GetActiveNodes ganObj = GetActiveNodes.create();

            String activeNodes[] = ganObj.getNodeList();

            Vector vec = new Vector();
            for (int i = 0; i < activeNodes.length; i++) {
                Trace.out("active node = " + activeNodes[i]);

                if (ganObj.isDaemonRunning(activeNodes[i])) {
                    vec.addElement(activeNodes[i]);
                }
            }

            // The Vector is copied out through an Enumeration. i is incremented inside the index
            // expression, so the trace reads back the element just stored at i - 1.
            nodeRunningDaemon = new String[vec.size()];
            Enumeration e = vec.elements();
            int i = 0;

            while (e.hasMoreElements()) {
                nodeRunningDaemon[i++] = (String) e.nextElement();
                Trace.out("nodes = " + nodeRunningDaemon[i - 1]);
            }
        } catch (ClusterException ce) {
            Trace.out("Ignoring Cluster Exception: " + ce);
            // ignore CSS failure and treat this as if others didn't start
            nodeRunningDaemon = new String[0]; // no nodes
        }

        return nodeRunningDaemon;
    }

    /**
     * Parses the "(a,b)" form written by getStringFromList. Tokens are split on any character in
     * delimiter, every '(' and ')' becomes a space, and the token is trimmed. Example: "(inst1,
     * inst2)" gives "inst1" and "inst2". Null input gives an empty array, not null.
     * StringTokenizer skips runs of delimiters, so "(a,,b)" gives two elements.
     */
    private String[] getListFromStr(String str, String delimiter) {
        String retArray[] = new String[0];

        if (str == null) {
            // return an empty array
            Trace.out("Returning empty list");
            return retArray;
        }

        StringTokenizer st = new StringTokenizer(str, delimiter);
        String list[] = new String[st.countTokens()];

        int i = 0;
        String token;

        while (st.hasMoreTokens()) {
            token = st.nextToken();

            // Parentheses are blanked anywhere in the token, not only at the ends. An element
            // therefore cannot keep a parenthesis, or a comma, through a round trip.
            if (token.indexOf('(') >= 0)
                token = token.replace('(', ' ');
            if (token.indexOf(')') >= 0)
                token = token.replace(')', ' ');

            list[i] = token.trim();
            i++;
        }

        return list;
    }

    /**
     * Inverse of getListFromStr: it joins the elements with commas and wraps them in parentheses,
     * e.g. {"a","b"} gives "(a,b)". Null or empty input gives null, and callers such as
     * exportDatabase use that null to leave ENVIRONMENT lines out.
     */
    private String getStringFromList(String list[]) {
        StringBuffer sb = new StringBuffer();

        if ((list != null) && (list.length > 0)) {
            for (int i = 0; i < list.length; i++) {
                sb.append(list[i]);

                if (i < (list.length - 1))
                    sb.append(",");
            }

            String retString =
                "(" + sb.toString() + ")";
            Trace.out("retString = " + retString);
            
            return retString;
        }

        return null;
    }

    
    /**
     * Displays help information for this command.
     */
    static public void help() {
        // Prints usage from messages 1029 to 1035, then two fixed lines for -upgrade and
        // -downgrade, which main passes to DatabaseConfigConverter.
        System.out.println(s_msgBundle.getMessage("1029", false));
        System.out.println(s_msgBundle.getMessage("1030", false));
        System.out.println(s_msgBundle.getMessage("1031", false));
        System.out.println(s_msgBundle.getMessage("1032", false));
        System.out.println(s_msgBundle.getMessage("1033", false));
        System.out.println(s_msgBundle.getMessage("1034", false));
        System.out.println(s_msgBundle.getMessage("1035", false));

        System.out.println(
            "\t"
                + "-upgrade -dbname <database> -orahome <oracle home path> "
                + "upgrade the database configuration to "
                + "Oracle Database 10g");

        System.out.println(
            "\t"
                + "-downgrade -dbname <database> -orahome <oracle home path> "
                + "downgrade the database configuration to "
                + "Oracle Database 10g");
    }
    
    /**
     * Import contents of the file <code>fileName</code> into the cluster 
     * repository.
     * <p>
     * The configuration data is in a properties format. It can be converted
     * to Properties class and accessed efficiently.
     * 
     * @param fileName is the name of the input file contianing cluster
     * repository content
     * @exception RawDeviceException if any error is encountered
     */
    public void imp(String fileName) throws RawDeviceException {
        File file = new File(fileName);

        // Existence is checked with message 1023 and readability with message 1024 plus "read",
        // before the file is opened, so the user sees a message that names the file.
        if (!file.exists()) {
            Object messageArgs[] = new Object[1];
            messageArgs[0] = fileName;

            String msg = s_msgBundle.getMessage("1023", true, messageArgs);
            throw new RawDeviceException(msg);
        }

        if (!file.canRead()) {
            Object messageArgs[] = new Object[2];
            messageArgs[0] = fileName;
            messageArgs[1] = "read";

            String msg = s_msgBundle.getMessage("1024", true, messageArgs);
            throw new RawDeviceException(msg);
        }

        Properties config = new Properties();
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            // Properties.load splits each line at the first '=', ':' or whitespace. So
            // "db1.DB_CLU_ALIAS = v1:mask:(eth0)" keeps its colons in the value. A key given twice
            // keeps its last value.
            config.load(fis);
        } catch (Exception e) {
            Trace.out(e);
            throw new RawDeviceException(e.getMessage());
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException ioe) {
                Trace.out(ioe);
            }
        }

        Trace.out("Loaded properties from the config file");

        String dbs = config.getProperty("DATABASES");
        // A missing DATABASES key gives an empty list. No databases are then stored, but node and
        // VIP range data in the file are still imported.
        String[] databases = getListFromStr(dbs, ",");

        try {
            ParallelServerConfig psConfig = null;

            for (int i = 0; i < databases.length; i++) {
                // Each database starts from a config that holds just its name, and importDatabase
                // fills it from the "<db>." keys. It is handed to setDatabaseConfiguration before
                // the next database is read, so a failure partway leaves the earlier databases
                // already passed to the tree.
                psConfig =
                    new ParallelServerConfig(databases[i], null, null, null);

                Trace.out("importing database " + databases[i]);

                /**
                 * Fill the database configuration from the properties.
                 */
                importDatabase(fileName, config, psConfig);

                /**
                 * Store the Database configuration
                 */
                m_ocrTree.setDatabaseConfiguration(psConfig);

                Trace.out("returned from setDatabaseConfiguration");
            }

            String[] nodeapps =
                getListFromStr(config.getProperty("NODEAPPS"), ",");

            NodeConfiguration nodeappsConfig = null;
            // Node configurations are built and stored one at a time, like databases.
            // importNodeapps throws for a node that has no ORACLE_HOME key.
            for (int i = 0; i < nodeapps.length; i++) {
                Trace.out("importing nodeapps " + nodeapps[i]);
                nodeappsConfig = importNodeapps(fileName, config, nodeapps[i]);

                m_ocrTree.setNodeConfiguration(nodeappsConfig);
            }
            
            String[] vipRangeNetmasks =  
                getListFromStr(config.getProperty("VIP_RANGE"), ",");
            
            // Unlike databases and nodes, VIP ranges go to the tree as one array after all of them
            // are parsed. With no VIP_RANGE key the array is empty and is still passed to
            // setVIPRangeConfigurations.
            VIPRangeConfiguration vipRangeConfig_array[] = new VIPRangeConfiguration[vipRangeNetmasks.length];
            
            VIPRangeConfiguration vipRangeConfig = null;
            for(int i=0; i< vipRangeNetmasks.length; i++) {
                Trace.out("importing vip range for netmask " + vipRangeNetmasks[i]);
                vipRangeConfig = importVipRange(fileName, config, vipRangeNetmasks[i]);
                vipRangeConfig_array[i] = vipRangeConfig;
            }
            m_ocrTree.setVIPRangeConfigurations(vipRangeConfig_array);
            
            
        } catch (OCRException e) {
            // Only OCRException is translated here. RawDeviceException from the helpers passes
            // through, and so do runtime exceptions such as NoSuchElementException from a value
            // with too few ':' parts.
            Trace.out(e);
            throw new RawDeviceException(e.getMessage());
        }

        Object messageArgs[] = new Object[2];
        messageArgs[0] = fileName;
        messageArgs[1] = dbs;

        // Message 1042 gets the file name and the raw DATABASES text, which is null when that key
        // is absent.
        System.out.println(s_msgBundle.getMessage("1042", false, messageArgs));
    }
    
    /**
     * Fills psConfig from the "<db>." keys written by exportDatabase, exportInstances and
     * exportServices. ORACLE_HOME is required, and a missing one gives message 1025 naming the
     * file and the key. The other database-level keys are optional and leave psConfig unchanged
     * when absent.
     */
    private void importDatabase(
        String fileName,
        Properties config,
        ParallelServerConfig psConfig)
        throws RawDeviceException {
        String globalToken = psConfig.getName() + ".";

        /**
         * Get the oracle home.
         */
        String key = globalToken + "ORACLE_HOME";
        String value = config.getProperty(key);
        Trace.out(key + " = " + value);

        if (value == null) {
            Object messageArgs[] = new Object[2];
            messageArgs[0] = fileName;
            messageArgs[1] = key;

            String msg = s_msgBundle.getMessage("1025", true, messageArgs);
            throw new RawDeviceException(msg);
        }
        psConfig.setOracleHome(value);

        /**
         * Get the spfile
         */
        key = globalToken + "SPFILE";
        value = config.getProperty(key);
        Trace.out(key + " = " + value);

        if (value != null)
            psConfig.setSPFile(value);

        /**
         * Get the domain name if specified.
         */
        key = globalToken + "DOMAIN";
        value = config.getProperty(key);
        Trace.out(key + " = " + value);

        if (value != null)
            psConfig.setDomain(value);

        /**
         * Get whether enabled or not.
         */
        key = globalToken + "ENABLED";
        value = config.getProperty(key);
        Trace.out(key + " = " + value);

        // Only the exact lower-case "true" enables the database; "TRUE" or "yes" sets it disabled.
        if (value != null)
            psConfig.setEnabled(value.equals("true"));

        /**
         * Get the environment.
         */
        key = globalToken + "ENVIRONMENT";

        String env = config.getProperty(key);
        if (env != null) {
            // A blank value is ignored rather than stored as an empty environment.
            env = env.trim();
            if (env.length() > 0) {
                Trace.out(key + " = " + env);

                psConfig.setEnv(getListFromStr(env, ","));
            }
        }

        key = globalToken + "DB_CLU_ALIAS";
        String old_value = config.getProperty(key);
        Trace.out(key + " = " + old_value);

        if (old_value != null) {
            // The value needs three ':'-separated parts: name, netmask and interface list. With
            // fewer, nextToken throws NoSuchElementException. Parts beyond the third are ignored,
            // so the interface list cannot contain ':'.
            StringTokenizer st = new StringTokenizer(old_value, ":");
            String vip_name = st.nextToken();
            String vip_netmask = st.nextToken();
            String strVips = st.nextToken();

            String[] vips = getListFromStr(strVips, ",");

            VIPAddress vipAddr = null;
            try {
                // A VirtualIPException from building the address becomes a RawDeviceException
                // carrying its message.
                vipAddr = new VIPAddress(vip_name, vip_netmask, vips);
            } catch (VirtualIPException vipExcp) {
                Trace.out(vipExcp);
                throw new RawDeviceException(vipExcp.getMessage());
            }

            psConfig.setVIPAddress(vipAddr);
        }

        /**
         * Get the list of instances.
         */
        // <db>.INSTANCE = (inst1,inst2)
        key = globalToken + "INSTANCE";
        String list = config.getProperty(key);
        Trace.out(key + " = " + list);

        // Each listed instance is read through importInstance. A missing INSTANCE key gives an
        // empty list, and psConfig then receives an empty Vector of instances.
        String iList[] = getListFromStr(list, ",");
        Vector vec = new Vector();
        
        for (int i = 0; i < iList.length; i++) {
            vec.addElement(importInstance(fileName, config, psConfig, iList[i]));
        }

        if (iList != null) {
            Trace.out("Setting instances in psConfig");
            psConfig.setInstances(vec);
        } else
            Trace.out("Instance list is null");

        /**
         * Get the list of services.
         */
        // <db>.SERVICE = (s1,s2)
        key = globalToken + "SERVICE";
        list = config.getProperty(key);
        Trace.out(key + " = " + list);

        // Services follow the same pattern through importService; a missing SERVICE key gives
        // psConfig an empty Vector of services.
        String sList[] = getListFromStr(list, ",");
        vec = new Vector();
        
        for (int i = 0; i < sList.length; i++) {
            vec.addElement(importService(fileName, config, psConfig, sList[i]));
        }

        if (sList != null) {
            Trace.out("Setting services in psConfig");
            psConfig.setServices(vec);
        } else
            Trace.out("Service list is null");
    }
    
    /**
     * Builds one Instance from the "<db>.<inst>." keys NODE, ENABLED and an optional ENVIRONMENT.
     * NODE is passed on as read and may be null. ENABLED is compared with "true" by calling equals
     * on it, so that key must be present.
     */
    private Instance importInstance(
        String fileName,
        Properties config,
        ParallelServerConfig psConfig,
        String instName) {
        String key;
        String value;

        /**
         * Instance specific configuration.
         */
        // <db>.<inst>.NODE
        String dbInstToken = psConfig.getName() + "." + instName + ".";
        key = dbInstToken + "NODE";
        value = config.getProperty(key);
        Trace.out(key + " = " + value);

        String instNode = value;

        // <db>.<inst>.ENABLED
        key = dbInstToken + "ENABLED";
        value = config.getProperty(key);
        Trace.out(key + " = " + value);

        String instEnabled = value;

        // <db>.<inst>.ENVIRONMENT
        key = dbInstToken + "ENVIRONMENT";

        String env = config.getProperty(key);
        String environ[] = null;
        if (env != null) {
            env = env.trim();
            if (env.length() > 0) {
                Trace.out(key + " = " + env);
                environ = getListFromStr(env, ",");
            }
        }

        Instance instanceObject =
            new Instance(instName, instNode, environ, instEnabled.equals("true"));
            
        return instanceObject;
    }

    /**
     * Reads "<node>.ORACLE_HOME", which is required and reported as error 1025 when missing, plus
     * an optional "<node>.VIP" and an optional "<node>.ENVIRONMENT".
     */
    private NodeConfiguration importNodeapps(
        String fileName,
        Properties config,
        String nodeName)
        throws RawDeviceException {
        String key;
        String value;

        /**
         * Global configuration of the nodeapps.
         */
        // <nodeName>.ORACLE_HOME
        String singleToken = nodeName + ".";
        key = singleToken + "ORACLE_HOME";
        value = config.getProperty(key);
        Trace.out(key + " = " + value);

        if (value == null) {
            Object messageArgs[] = new Object[2];
            messageArgs[0] = fileName;
            messageArgs[1] = key;

            String msg = s_msgBundle.getMessage("1025", true, messageArgs);
            throw new RawDeviceException(msg);
        }
        String oracleHome = value;

        key = singleToken + "VIP";
        value = config.getProperty(key);
        // File format: <vip_name>:<netmask>:<list of interfaces>
        Trace.out(key + " = " + value);

        VIPAddress vipAddr = null;
        // A node without a VIP has no VIP line.
        if (value != null) {
            // tokenize
            StringTokenizer st = new StringTokenizer(value, ":");

            // Uses the same three-part ':' layout as DB_CLU_ALIAS. The first part is passed to
            // VIPAddress as the name. Fewer than three parts makes nextToken throw
            // NoSuchElementException.
            String name = st.nextToken();
            String netmask = st.nextToken();
            String strInts = st.nextToken();

            String[] interfaces = getListFromStr(strInts, ",");

            try {
                vipAddr = new VIPAddress(name, netmask, interfaces);
            } catch (VirtualIPException vipExcp) {
                Trace.out(vipExcp);
                throw new RawDeviceException(vipExcp.getMessage());
            }
        }

        // get environment variables for this nodeapps
        key = singleToken + "ENVIRONMENT";
        String env = config.getProperty(key);
        String env_array[] = null;

        if (env != null) {
            env = env.trim();
            if (env.length() > 0) {
                Trace.out(key + " = " + env);
                env_array = getListFromStr(env, ",");
            }
        }

        // When VIP or ENVIRONMENT is absent, it reaches NodeConfiguration as null.
        return new NodeConfiguration(nodeName, oracleHome, vipAddr, env_array);
    }
    
    /**
     * Rebuilds one ServiceComposite from the "<db>.<svc>." keys written by exportServices and tags
     * it with the database name. ENABLED is compared with "true" by calling equals on it, so it
     * must be present. TAFPOLICY is passed on as read.
     */
    private ServiceComposite importService(
        String fileName,
        Properties config,
        ParallelServerConfig psConfig,
        String svcName) {
        String key;
        String value;

        // <db>.<service>.ENABLED
        String dbSvcToken = psConfig.getName() + "." + svcName + ".";
        key = dbSvcToken + "ENABLED";
        value = config.getProperty(key);
        Trace.out(key + " = " + value);
        String svcEnabled = value;

        key = dbSvcToken + "TAFPOLICY";
        value = config.getProperty(key);
        Trace.out(key + " = " + value);
        String svcTafPolicy = value;

        // <db>.<service>.ENVIRONMENT
        key = dbSvcToken + "ENVIRONMENT";

        String env = config.getProperty(key);
        String[] svcEnv = null;
        if (env != null) {
            env = env.trim();
            if (env.length() > 0) {
                Trace.out(key + " = " + env);

                svcEnv = getListFromStr(env, ",");
            }
        }
        
        // INSTANCES
        String map_string;
        // <db>.<service>.INSTANCES
        key = dbSvcToken + "INSTANCES";
        value = config.getProperty(key);
        Trace.out(key + " = " + value);
        map_string = value;
        String instList[] = getListFromStr(map_string, ",");
        Vector vecSvcInst = new Vector();
        // After getListFromStr has stripped the parentheses, each element is
        // "instance:type:enabled". For example, "(i1:t:true)" gives instance i1, type t, enabled
        // true. Any value other than the exact "true" leaves it disabled, and fewer than three
        // parts throws NoSuchElementException.
        for ( int n = 0; n < instList.length; n++) {
            Trace.out("instList[" + n + "] = " + instList[n]);
            StringTokenizer st = new StringTokenizer(instList[n], ":");
            String instName = st.nextToken();
            String type = st.nextToken();
            String strEnabled = st.nextToken();
            boolean svcInstEnabled = false;
            if (strEnabled.equals("true")) {
                svcInstEnabled = true;
            }
            Trace.out("ServiceInstance instName = " + instName);
            Trace.out("ServiceInstance type = " + type);
            Trace.out("ServiceInstance enabled = " + svcInstEnabled);
            ServiceInstance si = new ServiceInstance(svcName, instName, type, svcInstEnabled);
            vecSvcInst.addElement(si);
        }
        

        // The Vector is copied into an array because ServiceComposite takes ServiceInstance[].
        ServiceInstance[] svcInstList = new ServiceInstance[vecSvcInst.size()];
        vecSvcInst.copyInto(svcInstList);
        return new ServiceComposite(svcName, svcInstList, svcTafPolicy, svcEnv, svcEnabled.equals("true"), psConfig.getName());
    }
    
    /**
     * Rebuilds one range from a netmask listed in VIP_RANGE and its "<netmask>.IP" list,
     * converting each dotted address and the netmask to Binary. A missing IP key gives a range
     * with no addresses. A range rejected by VIPRangeConfiguration surfaces as RawDeviceException.
     */
    private VIPRangeConfiguration importVipRange(
        String fileName,
        Properties config,
        String netmask)
        throws RawDeviceException {
        
        String key;
        String value;
        
        // prepare the KEY
        String tempKey = netmask + ".";
        
        // Now prepare the ipAddress list
        // <netmask>.IP
        key = tempKey + "IP"; 
        value = config.getProperty(key);
        Trace.out(key + " = " + value);
        
        String strIPs[]=getListFromStr(value,",");
        Binary binIPs[]=new Binary[strIPs.length];
        for(int i=0; i<strIPs.length; i++)
        {
            Trace.out("ipList[" + i + "] = " + strIPs[i]);
            
            binIPs[i]=new DottedDecimalBinaryConverter(strIPs[i]).getBinary();
        }   
        
        /* We already have the netmask which is the KEY to VipRange. Convert the 
         * netmask from string to binary */
        Trace.out("netmask = " + netmask);
        
        Binary binNetmask = new DottedDecimalBinaryConverter(netmask).getBinary();
        
        VIPRangeConfiguration vipRangeConfig=null;
        try
        {
           vipRangeConfig= new VIPRangeConfiguration(binNetmask,binIPs);
        }
        catch (VirtualIPException vipExcp)
        {
           Trace.out(vipExcp);
           throw new RawDeviceException(vipExcp.getMessage());
        }
        
        
        return vipRangeConfig;
    }
    
    /**
     * Initialize the contents of the CRS cluster repository.
     * 
     * @param formatLevel whether to initialize at format level instead of
     * install level
     * @exception RawDeviceException if any error is encountered 
     */
    public void init(boolean formatLevel)
        throws RawDeviceException {
        GroupMembership groupMembershipObj = null;

        // checking whether CSS is running or not
        try {
            // Successful construction is the failure case here. init goes on only when
            // GroupMembership cannot be created and throws GroupMembershipException, which is
            // traced and dropped.
            groupMembershipObj = new GroupMembership();
        } catch (GroupMembershipException gme) {
            Trace.out(
                "GroupMembershipException caught while instantiating "
                    + "GroupMembership object"
                    + gme.getMessage());

            // swallow the exception; the case where CSS is running
            // is handled in the finally block
        } finally {
            // When the object exists, checkOCRgroup is called and then message 1076 is always
            // thrown with the stack trace turned off. In that case OCR.init is never reached.
            if (groupMembershipObj != null) {
                Trace.out(
                    "Checking existence of ocr_<clustername> CSS group");
                groupMembershipObj.checkOCRgroup();

                toPrintStackTrace = false;

                String errMsg = s_msgBundle.getMessage("1076", true);

                throw new RawDeviceException(errMsg);
            }
        }

        // The privilege check runs unless the system property is set to something other than
        // "true"; by default it runs. Without HA privilege, message 1075 is thrown.
        String doCheck = System.getProperty("oracle.srvm.privilege.check", "true");
        if (doCheck.equals("true")) {
            Util utilObj = null;
            try {
                utilObj = new Util();

                if (!utilObj.hasHAPrivilege()) {
                    String errMsg = s_msgBundle.getMessage("1075", true);

                    throw new RawDeviceException(errMsg);
                }

            } catch (UtilException ue) {
                Trace.out("UtilException caught");
                Trace.out(ue);

                throw new RawDeviceException(ue.getMessage());
            } finally {
                // destroy runs on every path once Util has been created. If it throws, its
                // RawDeviceException replaces any exception that is already leaving the try.
                try {
                    if (utilObj != null) {
                        utilObj.destroy();
                    }
                } catch (UtilException ue) {
                    Trace.out("UtilException caught");
                    Trace.out(ue);

                    throw new RawDeviceException(ue.getMessage());
                }
            }
        }

        try {
            // The flag picks the level: false uses the install level, and true, from "-init -f",
            // uses the format level. Either way an OCRException is traced with its error code and
            // rethrown as RawDeviceException.
            if (!formatLevel) {
                Trace.out("Initializing OCR in INSTALL_LEVEL");

                OCR.init(OCR.OCRJ_PROCR_INSTALL_LEVEL);
            } else {
                Trace.out("Initializing OCR in FORMAT_LEVEL");

                OCR.init(OCR.OCRJ_PROCR_FORMAT_LEVEL);
            }
        } catch (OCRException e) {
            Trace.out("Could not initialize OCR");
            Trace.out("OCR error code = " + e.getErrorCode());
            Trace.out(e);

            throw new RawDeviceException(e.getMessage());
        }

        System.out.println(s_msgBundle.getMessage("1041", false));

        Trace.out("Successfully initialized OCR repository ");
    }
    
    /**
     * Entry point for this commandline utility.
     * 
     * @param args the command line arguments
     */
    static public void main(String[] args) {
        // Tracing is set up before anything else and outside the try. A non-numeric TRACING.LEVEL
        // therefore ends main with a NumberFormatException.
        setupTracing();

        try {
             DatabaseConfigConverter dbcc = null;
            // No arguments, or more than five, print usage. More than five is treated as a file
            // name split at spaces: the trailing arguments are joined and reported with message
            // 1055. Example: "-exp my out file x y" has six arguments, start is 2, and "out file x
            // y" is reported together with "-exp".
            if (args.length == 0 || args.length > 5) {
                // we allow the maximum value for args.length
                // because the <file_name> might contain spaces
                // and we need to inform the user about the spaces
                
                if(args.length > 5) {
                    // check for space
                    StringBuffer buffer = new StringBuffer();
                    
                    int start = 0;
                    // For -help or -? the extra text starts at index 1, because those options take
                    // no value. For other options, index 1 holds the option's own value and is
                    // skipped.
                    if(args[0].equalsIgnoreCase("-help") || args[0].compareTo("-?") == 0) {
                        start = 1;
                    }
                    else {
                        start = 2;
                    }
                    
                    for (int x = start; x < args.length; x++) {
                        buffer.append(args[x]);
                        if(x < (args.length - 1) ) {
                             buffer.append(" ");
                        }                         
                    }

                    Object messageArgs[] = new Object[2];
                    messageArgs[0] = buffer.toString();
                    messageArgs[1] = args[0];
                    String errMsg = s_msgBundle.getMessage("1055", false, messageArgs);
                    System.out.println(errMsg);                    
                }         
                help();
            }
            else {
                // -init takes either no further argument or exactly "-f"; anything else reports
                // args[1] with message 1038. It uses the no-arg constructor because init does not
                // touch the tree.
                if (args[0].equalsIgnoreCase("-init")) {
                    if (args.length == 1)
                        new RawDeviceUtil().init(false);
                    else if (args.length == 2 && args[1].equalsIgnoreCase("-f"))
                        new RawDeviceUtil().init(true);
                    else {
                        Object[] messageArgs = new Object[1];
                        messageArgs[0] = args[1];
                        System.out.println(
                            s_msgBundle.getMessage(
                                "1038",
                                false,
                                messageArgs));
                        RawDeviceUtil.help();
                    }
                } else if (args[0].equalsIgnoreCase("-exp")) {
                    // -exp needs exactly one file name. A missing name gives message 1040 and
                    // extra arguments give 1039; a valid call builds the tree at level 2 and then
                    // runs export.
                    if (args.length < 2) {
                        Object[] messageArgs = new Object[1];
                        messageArgs[0] = "-exp";
                        System.out.println(
                            s_msgBundle.getMessage(
                                "1040",
                                false,
                                messageArgs));
                        Trace.out("Missing file name argument " + "for -exp option");
                        RawDeviceUtil.help();
                    } else if (args.length == 2) {
                        Trace.out("fileName=" + args[1]);
                        Trace.out("Initialising OCR in REBOOT LEVEL");

                        RawDeviceUtil srvmUtil =
                            new RawDeviceUtil(2);

                        srvmUtil.export(args[1]);
                    } else {
                        Object[] messageArgs = new Object[1];
                        messageArgs[0] = "-exp";
                        System.out.println(
                            s_msgBundle.getMessage(
                                "1039",
                                false,
                                messageArgs));
                        RawDeviceUtil.help();
                    }
                } else if (args[0].equalsIgnoreCase("-imp")) {
                    // -imp needs exactly one file name, and any other count gives message 1040. A
                    // valid call builds the tree at level 7 and then runs imp.
                    if (args.length != 2) {
                        Object[] messageArgs = new Object[1];
                        messageArgs[0] = "-imp";
                        System.out.println(
                            s_msgBundle.getMessage(
                                "1040",
                                false,
                                messageArgs));
                        RawDeviceUtil.help();
                    } else if (args.length == 2) {
                        Trace.out("fileName=" + args[1]);
                        Trace.out("Initialising OCR in DEFAULT MT LEVEL");

                        RawDeviceUtil srvmUtil =
                            new RawDeviceUtil(7);

                        srvmUtil.imp(args[1]);
                    } else {
                        Object[] messageArgs = new Object[1];
                        messageArgs[0] = "-imp";
                        System.out.println(
                            s_msgBundle.getMessage(
                                "1039",
                                false,
                                messageArgs));
                        RawDeviceUtil.help();
                    }
                } else if (
                    args[0].equalsIgnoreCase("-help")
                        || args[0].compareTo("-?") == 0) {
                    // -help with trailing text reports that text with message 1055 before printing
                    // usage.
                    if (args.length > 1) {
                        // check for space
                        StringBuffer buffer = new StringBuffer();

                        for (int x = 1; x < args.length; x++) {
                            buffer.append(args[x]);
                            if(x < (args.length - 1) ) {
                                 buffer.append(" ");
                            }                         
                        }
                        Object messageArgs[] = new Object[2];
                        messageArgs[0] = buffer.toString();
                        messageArgs[1] = args[0];

                        String errMsg =
                            s_msgBundle.getMessage("1055", false, messageArgs);
                        System.out.println(errMsg);
                    }

                    RawDeviceUtil.help();
                } 
                else if (args[0].equalsIgnoreCase("-upgrade") || 
                         args[0].equalsIgnoreCase("-downgrade")) {
                    // The option is passed on in lower case, as the converter's parser matches it;
                    // the other arguments unchanged. A RawDeviceException from the converter is
                    // reported on stderr here and never reaches the outer catch.
                    dbcc = new DatabaseConfigConverter();
                    args[0] = args[0].toLowerCase();
                    try {
                        dbcc.databaseConfigMain(args);
                    }
                    catch( RawDeviceException re ) {
                        Trace.out(re);
                        System.err.println(re.getMessage());
                        RawDeviceUtil.help();
                    }
                }
                else {
                    // An unrecognised first argument is reported with message 1039, followed by
                    // usage.
                    Object[] messageArgs = new Object[1];
                    messageArgs[0] = args[0];
                    System.out.println(
                        s_msgBundle.getMessage(
                            "1039",
                            false,
                            messageArgs));
                    RawDeviceUtil.help();
                }
            }
        } catch (RawDeviceException e) {
            // Every RawDeviceException from the options ends here. Its message goes to stdout, and
            // the stack trace follows only while toPrintStackTrace is still set.
            System.out.println(e.getMessage());

            if(toPrintStackTrace) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Turns on file tracing only when the system property TRACING.ENABLED is "true" (read by
     * Boolean.getBoolean) and srvm.srvconfig.tracefile names a file. TRACING.LEVEL, parsed as
     * decimal with a default of 16, then sets the level. Otherwise only a trace line is written.
     */
    private static void setupTracing() {
        boolean tracePropSpecified = Boolean.getBoolean("TRACING.ENABLED");
        int level = Integer.parseInt(System.getProperty("TRACING.LEVEL", "16"), 10);
        String traceFile = System.getProperty("srvm.srvconfig.tracefile");
        if (tracePropSpecified && traceFile != null) {
            Trace.enableDebugTracing();
            boolean traceReturn =
                Trace.configure(true, true, false, true, traceFile, true);
            Trace.out("Trace.configure returns " + traceReturn);

            Trace.traceEnabled(tracePropSpecified);
            Trace.setTraceLevel(level);
            Trace.out(
                "tracing is "
                    + tracePropSpecified
                    + " at level "
                    + level
                    + " to file "
                    + traceFile);
        } else {
            Trace.out("Not tracing to a file");
        }
    }

}
