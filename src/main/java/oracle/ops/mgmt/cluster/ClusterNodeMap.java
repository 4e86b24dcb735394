/*
 * Builds a table from node number to node name by running lsnodes -n from the bin directory of the
 * home named in the environment. The constructor refuses to build anything unless QueryCluster
 * reports a cluster. getMap then finds the executable, runs it, drains its error stream on a
 * daemon thread and parses its tab-separated output lines. The table is an instance field filled
 * in place, so repeated getMap calls add to and overwrite the same Hashtable they return. main
 * runs this once and traces the pairs.
 */
package oracle.ops.mgmt.cluster;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.QueryCluster;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;

public class ClusterNodeMap
{
	public final static String LSNODES="lsnodes";
	/**
	 * Passed as the only argument to lsnodes.
	 */
	public final static String LSNODES_OPTION="-n";
	/**
	 * Read once at class load; joins the home, bin and executable name.
	 */
	public final static String FILE_SEPARATOR=System. getProperty("file.separator");
	/**
	 * Used only to build the traced command string; the process itself gets an argument array.
	 */
	public final String SPACE = (String.valueOf (' '));    
	static MessageBundle s_msgBundle=null;
	
	static {
	    // Loaded once at class initialization; supplies the not-a-cluster message in the
	    // constructor.
	    s_msgBundle=MessageBundle.getMessageBundle("Prkc");
	}
        
        private boolean m_isCluster = false;
        private NativeSystem m_nativeSystem;

    /**
    * Object will contain the mapping between the NodeNum as the key and the NodeName
    * as the value.
    */
    private Hashtable m_nodeMap;

    public ClusterNodeMap() throws ClusterException{
        // A single system throws here, so no instance exists unless QueryCluster reports a
        // cluster.
        m_isCluster = (new QueryCluster()).isCluster();
            if (!m_isCluster) {
                //The system is not a cluster but a single system
                throw new ClusterException(s_msgBundle.getMessage("1000", true));
            }

        m_nativeSystem = (new SystemFactory()).CreateSystem();
        // Created empty once per instance; every getMap call fills this same table.
        m_nodeMap = new Hashtable(); 
    }

    public Hashtable getMap() throws ClusterException{            
            // The home value passes through CommandResult before use; a null result throws with a
            // message from the "Prkp" bundle naming the variable.
            String ORCL_HOME=m_nativeSystem.getEnvironment("ORACLE_HOME");
            CommandResult cr = new CommandResult(ORCL_HOME);
            String orclHomeEnv = cr.getEnvironment();
            Trace.out((new StringBuffer("ORACLE_HOME=")).append(orclHomeEnv).toString());
            if(orclHomeEnv == null) {
                String[] data = {"ORACLE_HOME"};
                String message=MessageBundle.getMessageBundle("Prkp")
                                    .getMessage("1015", true, data);
                throw new ClusterException(message);
            }
            //Construct the lsnodes path
            String lsNodesPath=orclHomeEnv+ FILE_SEPARATOR +"bin" + FILE_SEPARATOR + ClusterNodeMap.LSNODES ;
            //Check if the lsnodes exists
            if(!(new File(lsNodesPath)).exists()) {
                  // A missing executable throws with its full path as the message argument.
                  String[] data = {lsNodesPath};
                  String message=MessageBundle.getMessageBundle("Prkr")
                                     .getMessage("1023", true, data);
                  throw new ClusterException(message);
            }
            try {
                  //Call lsnodes to get the mapping
                  String cmdToRun = lsNodesPath+ this.SPACE +ClusterNodeMap.LSNODES_OPTION;                         
                  Trace.out((new StringBuffer("cmdToRun=")).append(cmdToRun).toString());
                  // The array form keeps a home path that contains spaces as a single argument.
                  Process proc = Runtime.getRuntime().exec(new String[] {lsNodesPath, ClusterNodeMap.LSNODES_OPTION});
     		   
                  // Closing stdin gives the child end of input at once. Draining stderr on its own
                  // thread keeps a full error pipe from stalling the child while stdout is read
                  // here.
                  proc.getOutputStream().close();
                  drainStream(proc.getErrorStream());
                  InputStream  inputStream = proc.getInputStream();                         
                  InputStreamReader op = new InputStreamReader(inputStream);
                  BufferedReader bufTokens= new BufferedReader(op);  // To read the stream contents 
                  String token1 = null;
                  String token2 = null;
                  String buffLine=null;
                  	  
                  try {
                  while((buffLine = bufTokens.readLine()) != null)  {
                      // Fields are split on tabs only; the second field becomes the key and the
                      // first the value, e.g. "node1<TAB>1" stores 1 -> node1, and a repeated key
                      // keeps the last line's value.
                      StringTokenizer st = new StringTokenizer(buffLine, "\t" );
                      token1 = st.nextToken();                      
                      token2 = st.nextToken();                      
                      m_nodeMap.put(token2, token1);                      
                  }
                  } finally {
                      bufTokens.close();
                  }
                  // Waited for only after stdout ends. The exit value is traced but not checked,
                  // so a non-zero exit with parsed lines still returns the table.
                  int ret = proc.waitFor ();
                  Trace.out((new StringBuffer("proc returned ret =")).append(ret).toString());
            }
            catch (Exception e) {                    
                // Any failure while running or parsing, including a line with a single field, is
                // traced and thrown, so no empty or partial map is returned.
                Trace.out( e );                                
                throw new ClusterException(e.toString(), e);
            }
            // Returns the instance table itself, so a caller's reference also sees entries added
            // by later getMap calls.
            return m_nodeMap;
    }

    /**
     * Reads and discards the stream in 1024-byte chunks until it ends, then closes it; read and
     * close errors are ignored.
     */
    private static void drainStream(final InputStream in) {
        Thread t = new Thread() {
            public void run() {
                try {
                    byte[] buf = new byte[1024];
                    while (in.read(buf) != -1) { }
                } catch (IOException e) {
                } finally {
                    try { in.close(); } catch (IOException e) { }
                }
            }
        };
        // Marked daemon, so a stream that never ends cannot keep the JVM running.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Command-line check: builds the table once and traces each key and value; a ClusterException
     * is printed and traced rather than thrown.
     */
    public static void main(String[] args) {
         try {
            Trace.out("inside the try block of main()");
            ClusterNodeMap cnMap = new ClusterNodeMap();
            Trace.out("Created the cnMap object");
            
            Hashtable nMap = cnMap.getMap();
            Enumeration keys = nMap.keys();
            Enumeration elements= nMap.elements();
            
            while(keys.hasMoreElements() && elements.hasMoreElements())
                 Trace.out((new StringBuffer((String)keys.nextElement()))
                   .append(" ==> ")
                   .append(elements.nextElement())
                   .toString());
             }
         catch (ClusterException ce) {
             System.out.println((new StringBuffer("Recevied an exception ")).append(ce.getMessage()).toString());
             Trace.out(ce);
             }
     }
}
