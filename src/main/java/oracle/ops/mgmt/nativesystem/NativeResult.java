package oracle.ops.mgmt.nativesystem;

import java.util.StringTokenizer;

import oracle.ops.mgmt.trace.Trace;

public class NativeResult
{
   // The status of the operation on the client side
   // true - success
   // false - failure
   //
   // This gives the true/false status of the operation as decided by
   // Java. If m_status is "false", the operation was declared a
   // failure on the Client side.  This would happen for instance if
   // we are trying to get the list of active nodes in a cluster and
   // the cluster is down.
   //
   protected boolean m_status = true;

   // This is the Operating System level error code that might be
   // returned if m_status is false
   protected int m_OSErrCode        = 0;

   // This is the OPSM code that should be returned if there was a problem
   // at the client (Java code) level (either the Java Status
   // was false, or we threw an exception on the client side
   // while processing the result.
   protected int m_OPSMErrCode = 0;

   // This is a flag to indicate if debugging is requested.
   protected boolean m_nativeDebugFlag = false;
   protected boolean m_nativeFileDebugFlag = false;
   protected String m_logFileName = null;
   protected String m_OSString = null;
   protected Exception m_exception = null;
   protected String m_nativeResultString = null;
   protected String[] m_resultString = null;
   protected String m_skgxnErrorString = null;
   protected String m_nodeName = null;
   protected String m_nativeStringResult = null;
   protected boolean m_nativeBooleanResult = false;


   /**
    * The status starts as success. The native debug flag follows Trace, which the string
    * constructor does not consult.
    */
   public NativeResult()
   {
      if (Trace.isNativeDebug())
      {
         setNativeDebugFlag(true);
      }

   }

   /**
    * For "1|node_one|some result text", status is true and m_resultString is {"node_one", "some
    * result text"}. Any status other than 1 means failure. Empty fields are skipped, so "1||x"
    * gives {"x"}. A lone "1" leaves m_resultString null. An empty string throws
    * NoSuchElementException, and a non-numeric status throws NumberFormatException.
    */
   public NativeResult(String nativeResult)
   {
      // Parse the string and break it into tokens delimited by |
      // The format will be "1|node_one|some result text".
      // The first token is the status (1 means success), the
      // remaining tokens are kept as the result strings.
      int i = 0;

      m_nativeResultString = nativeResult;

      Trace.out(new StringBuffer("NativeResult: The String obtained is").
                append(nativeResult).toString());

      StringTokenizer st = new StringTokenizer(nativeResult, "|");

      // countTokens does not advance the tokenizer, so the status token is still counted here and
      // is subtracted from the array size.
      if (st.countTokens() - 1 > 0)
      {
         m_resultString = new String[st.countTokens() - 1];
      }

      String statusString = st.nextToken();

      Trace.out(new StringBuffer("The status string is: ")
                                .append(statusString)
                                .toString());

      if (Integer.parseInt(statusString, 10) == 1)
      {
         m_status = true;
      }
      else
      {
         m_status = false;
      }

      while (st.hasMoreTokens())
      {
         if (m_resultString != null)
         {
            m_resultString[i++] = new String(st.nextToken());
         }
      }
      // The array exists only when it has at least one element, so reading [0] here cannot go out
      // of bounds.
      if (m_resultString != null)
         Trace.out( new StringBuffer("The result string is: ").
                    append(m_resultString[0]).append(" ").
                    append(m_resultString.length).toString());
   }

   /**
    * Strips trailing CR and LF characters, so "ab\r\n" becomes "ab". An empty string, or one made
    * only of CR/LF, throws StringIndexOutOfBoundsException.
    */
   private String chop (String str){
      String strx = str;
      char c = str.charAt (str.length() -1 );

      while (c == '\r' || c == '\n' ) {
         strx =  strx.substring (0, strx.length()-1);
         c = strx.charAt (strx.length()-1);
      }

      return strx;
   }

   public boolean getBooleanResult()
   {
      return m_nativeBooleanResult;
   }
   public Exception getException()
   {
      return m_exception;
   }

   public String getLogFileName()
   {
      return m_logFileName;
   }

   public boolean getNativeDebugFlag()
   {
      return m_nativeDebugFlag;
   }

   public boolean getNativeFileDebugFlag()
   {
      return m_nativeFileDebugFlag;
   }

   public String getNativeResultString()
   {
      return m_nativeResultString;
   }

   public String getNodeName()
   {
      return m_nodeName;
   }

   public int getOPSMErrCode()
   {
      return m_OPSMErrCode;
   }

   public int getOSErrCode()
   {
      return m_OSErrCode;
   }

   public String getOSString()
   {
      return m_OSString;
   }

   public String[] getResultString()
   {
      return m_resultString;
   }

   public String getSKGXNErrorString()
   {
      return m_skgxnErrorString;
   }

   public boolean getStatus()
   {
      return m_status;
   }

   public void setBooleanResult(boolean b)
   {
      m_nativeBooleanResult = b;
   }
   public void setException(Exception e)
   {
      m_exception = e;
   }

   public void setLogFileName(String debugFileName)
   {
      // Setting a log file also switches on both debug flags.
      m_nativeDebugFlag     = true;
      m_nativeFileDebugFlag = true;
      m_logFileName         = debugFileName;
   }

   public void setNativeDebugFlag(boolean debug)
   {
      m_nativeDebugFlag = debug;
   }

   public void setNodeName(String node)
   {
      m_nodeName = node;
   }

   public void setOPSMErrCode(int errCode)
   {
      m_OPSMErrCode = errCode;
   }

   public void setOSErrCode(int errCode)
   {
      m_OSErrCode = errCode;
   }

   public void setOSString(String OSString)
   {
      m_OSString = OSString;
   }

   public void setSKGXNErrorString(String SKGXNErrorString)
   {
      m_skgxnErrorString = SKGXNErrorString;
   }

   public void setStatus(boolean status)
   {
      m_status = status;
   }

   public String setStringResult()
   {
      return m_nativeStringResult;
   }

}
