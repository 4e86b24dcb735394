package oracle.ops.mgmt.trace;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * <b><em>Trace</em></b> provides tracing and logging capabilities.
 * When enabled, the functionality provided in
 * <em>Trace</em> will send output to either <em>System.out</em> or a file.
 * The levels and output locations are determined at the time the program runs.
 * </p>
 * 
 */
public class Trace
{
  public static final String TRACE_ENABLED_PROPERTY =
    "TRACING.ENABLED";
  public static final String TRACE_LEVEL_PROPERTY =
    "TRACING.LEVEL";

  /**
   * Property name to set trace only for certain package names.
   */
  public static final String TRACE_PACKAGE_PROPERTY =
    "TRACING.PACKAGE";

  /**
   * Minimum count of the logging files if multi-file logging is enabled.
   */
  public static final int MINIMUM_LOGGING_FILE_CNT = 2;

  /**
   * Level for user messages (info, warning, error).
   */
  public final static int USER_LEVEL = 5;

  /**
   * Level for admin messages (info, warning, error).
   */
  public final static int ADMIN_LEVEL = 3;

  /**
   * Level for developer messages (info, warning, error).
   */
  public final static int DEVELOPER_LEVEL = 2;

  /**
   * Lowest level of tracing.
   */
  public final static int DEBUG_LEVEL = 2;

  /**
   * Information level tracing.
   */
  public final static int INFORMATION_LEVEL = 3;

  /**
   * Warning level tracing.
   */
  public final static int WARNING_LEVEL = 4;

  /**
   * Error level tracing.  When set, enables critical tracing too.
   */
  public final static int ERROR_LEVEL = 15;

  /**
   * Critical level tracing.  This causes all tracing output to be sent to
   * <em>System.out</em>.
   */
  public final static int CRITICAL_LEVEL = 16;

  /**
   * Master switch, set from the DEBUG or TRACING.ENABLED system properties. While it is false,
   * internalOut prints nothing, whatever the level.
   */
  private static boolean s_bTraceEnabled = false;
  private static boolean s_bTraceThreads = true;
  private static boolean s_bFullTrace = false;
  /**
   * A message passes when its level is at least this value. The default CRITICAL_LEVEL (16) lets
   * only critical messages through.
   */
  private static int s_CurrentTraceLevel = 0;

  /**
   * Flag to enable/disable package tracing, ENABLED means
   * trace of only user specified packages will be traced.
   */
  private static boolean s_packageTraceEnabled = true;

  /**
   * A hashtable which for storing the package names which should
   * be traced specially.
   */
  private static Hashtable s_packageTraceTable =
    new Hashtable();

  /**
   * Flag to control the native debugging
   */
  private static boolean s_nativeDebug = false;

  /**
   * Contains the list of package names that can be traced.
   */
  private static String[] s_packageNames = new String[] {
      "oracle.ops.mgmt.cluster",
      "oracle.ops.mgmt.daemon",
      "oracle.ops.mgmt.command",
      "oracle.ops.mgmt.command.db",
      "oracle.ops.mgmt.command.file",
      "oracle.ops.mgmt.command.listener",
      "oracle.ops.mgmt.command.service",
      "oracle.ops.mgmt.command.registry",
      "oracle.ops.mgmt.command.daemon",
      "oracle.ops.mgmt.command.util",
      "oracle.ops.mgmt.synchronize",
      "oracle.ops.mgmt.database",
      "oracle.ops.mgmt.nativesystem",
      "oracle.ops.mgmt.nodeapps",
      "oracle.ops.mgmt.rawdevice",
      "oracle.ops.mgmt.operation",
      "oracle.ops.mgmt.operation.ha",
  };

  private static boolean s_bTraceToStdOut;
  private static String s_strTraceFileName;
  private static boolean s_bTraceToFile;

  private static PrintStream s_psOut = null;
  private static DataOutputStream s_dsOut = null;

  private static boolean s_bPrintDate;
  private static boolean s_bPrintLineInfo = true;
  private static String s_strJavaNewLine =
    System.getProperty("line.separator");
  private static String s_strFinalizer = "[* Finalizer *] ";
  private static StringTokenizer s_stStringTokenizer;

  /**
   * Stdout from original std
   */
  protected static PrintStream s_stdout;

  /**
   * Stderr from original std
   */
  protected static PrintStream s_stderr;

  // Following are for multi-file logging.
  private static int s_maxLogOutputSize  = 0;
  private static int s_maxLogOutputFiles = 0;

  private static boolean s_bSavePreviousLog = false;

  static
  {
    s_bTraceEnabled = Boolean.getBoolean("DEBUG") ||
      Boolean.getBoolean("TRACING.ENABLED");

    /**
     * For Debugging purpose.
     */
    s_bFullTrace = Boolean.getBoolean("FULLTRACE");

    if (s_bTraceEnabled || s_bFullTrace)
    {
      s_nativeDebug = true;
    }

    // TRACING.LEVEL wins over TRACE_LEVEL. A missing or non-numeric value gives CRITICAL_LEVEL.
    if (System.getProperty(TRACE_LEVEL_PROPERTY) != null)
       s_CurrentTraceLevel = Integer.getInteger(TRACE_LEVEL_PROPERTY, CRITICAL_LEVEL).intValue();
    else
       s_CurrentTraceLevel = Integer.getInteger("TRACE_LEVEL", CRITICAL_LEVEL).intValue();

    // initialize package trace table
    for (int i=0; i<s_packageNames.length; i++)
    {
      // Only these names can be enabled: 0 means known but off, 1 means traced.
      s_packageTraceTable.put(s_packageNames[i], new Integer(0));
    }

    String str_packageTrace = System.getProperty(TRACE_PACKAGE_PROPERTY);
    if (str_packageTrace == null || str_packageTrace.length() == 0)
    {
      s_packageTraceEnabled = false;
    }
    else
    {
      // The first unknown name turns package filtering off and stops parsing, but names accepted
      // before it stay at 1. With filtering on, internalOut drops messages whose calling package
      // is not at 1.
      StringTokenizer st =
          new StringTokenizer(str_packageTrace,",");
      while (st.hasMoreTokens())
      {
        String pack = st.nextToken();
        if (pack == null || pack.length() == 0)
        {
          s_packageTraceEnabled = false;
          break;
        }
        else if (s_packageTraceTable.get(pack) == null)
        {
          s_packageTraceEnabled = false;
          break;
        }
        else
        {
          // Native debugging follows the last accepted name only. It ends true only if that name
          // is the nativesystem package.
          if (pack.compareTo("oracle.ops.mgmt.nativesystem") == 0)
            s_nativeDebug = true;
          else
            s_nativeDebug = false;

          s_packageTraceTable.put(pack, new Integer(1));
        }
      }
    }
  }

  /**
   * If tracing is enabled and the specified expression is false, prints a
   * message to <em>System.err</em> and terminates the program with exit
   * status 2.  For debugging/tracing purposes only.
   * 
   * @param boolValue Used to determine whether or not the assert should fail.
   * @param message Message to write out if the assert fails.
   */
  public static void assertFunc(boolean boolValue, String message)
  {
    if (!s_bTraceEnabled)
      return;

    // Exits with status 2. System.err may already be the log stream if enableLogging has run.
    if (!boolValue)
    {
      System.err.println("Assertion failed: " + message);
      System.exit(2);
    }
  }

  /**
   * Configures where tracing output will be sent.  Has no effect unless
   * full tracing is enabled.
   * 
   * @param bTraceThreads not used
   * @param bTraceToStdOut <code>true</code> if output will be sent to
   *        <em>System.out</em>
   * @param bPrintDate <code>true</code> if output will include date information
   * @param bTraceToFile <code>true</code> if output will be sent to file name
   *        specified by <em>strTraceFileName</em>
   * @param strTraceFileName Name of file to include if tracing output is to be
   *        sent to file
   * @param bPrintLineInfo <code>true</code> if output will include method
   *        information, along with the exact line number (where applicable)
   * @return <code>true</code> if successful
   */
  public static boolean configure(boolean bTraceThreads,
                                  boolean bTraceToStdOut,
                                  boolean bPrintDate,
                                  boolean bTraceToFile,
                                  String strTraceFileName,
                                  boolean bPrintLineInfo)
  {
    boolean bResult = true;

    // Skipped unless full tracing is on, and it reports success then without changing anything.
    if (!s_bFullTrace)
      return bResult;
    else
      s_bTraceEnabled = true;

    s_bTraceToStdOut = bTraceToStdOut;
    s_bPrintDate = bPrintDate;
    s_bPrintLineInfo = bPrintLineInfo;

    if (bTraceToFile)
      bResult = enableLogging(strTraceFileName);

    return bResult;
  }

  /**
   * Enables debug level tracing and full tracing.
   */
  public static void enableDebugTracing()
  {
    // Lets DEBUG_LEVEL and above through, but s_bTraceEnabled is not set here. Output also needs
    // traceEnabled or configure.
    s_CurrentTraceLevel = DEBUG_LEVEL;
    s_bFullTrace = true;
  }

  /**
   * Enables tracing/logging to a file.
   * 
   * @param strTraceFileName File to send tracing output to
   * @return <code>true</code> if successful
   */
  public static boolean enableLogging(String strTraceFileName)
  {
    return enableLogging(strTraceFileName, false);
  }

  /**
   * Enables tracing/logging to a file.
   * 
   * @param strTraceFileName File to send tracing output to
   * @param append Open output file in append mode if true.
   * @return <code>true</code> if successful
   */
  public static boolean enableLogging(String strTraceFileName,
              boolean append)
  {
    s_bTraceToFile = true;

    s_strTraceFileName = strTraceFileName;

    // The console streams are captured only the first time, before the redirection below. This way
    // traceToStdOut and LoggerStream error reports still reach the console after later calls.
    if(s_stdout == null){
        s_stdout = System.out;
    }

    if(s_stderr == null){
        s_stderr = System.err;
    }

    try
    {
      // Close existing ps in subsequent calls.
      //
      if(s_psOut != null){
        s_psOut.close();
      }

      openTraceFile(append);

      // From here on, System.out and System.err write to the log, so the plain System.out calls in
      // this class go to the file.
      System.setErr(s_psOut);
      System.setOut(s_psOut);

      return true;
    }
    catch (IOException e)
    {
      // File output is off before Trace.out runs, so if tracing is enabled this report takes the
      // console path in internalOut.
      s_bTraceToFile = false;
      Trace.out("Trace: error creating file " +
                s_strTraceFileName +
                ". All further file output is terminated");
        return false;
    }
  }

  /**
   * Keeps all but the last four dot-separated tokens of a frame. For
   * "oracle.ops.mgmt.cluster.Foo.bar(Foo.java:12)" there are 7 tokens, so 3 are joined and the 4th
   * is appended, giving "oracle.ops.mgmt.cluster".
   */
  private static String extractPackageName(String strFrame)
  {
    StringTokenizer stPName =
        new StringTokenizer(strFrame, ".");
    int count = stPName.countTokens();
    StringBuffer packname = new StringBuffer();
    String toPrepend = null;
    for (int i = 0; i < (count - 4); i++)
    {
      toPrepend = stPName.nextToken();
      packname.append(toPrepend + ".");
    }
    packname.append(stPName.nextToken());

    return packname.toString();
  }

  /**
   * Used to provide finalizer tracing.
   * 
   * @param strOut The text that will be included in the trace string
   * @param nTraceLevel Level of the trace message
   */
  public static void finalizerOut(String strOut, int nTraceLevel)
  {
    if (nTraceLevel < CRITICAL_LEVEL)
    {
      if (s_bTraceEnabled)
      {
        if (s_bTraceToStdOut)
        {
          if (s_bTraceThreads)
            traceToStdOut(s_strFinalizer);

          traceToStdOut(strOut);
          traceToStdOut(s_strJavaNewLine);
        }
        if (s_bTraceToFile)
        {
          try
          {
            if (s_bTraceThreads)
              System.out.print(s_strFinalizer);

            System.out.println(strOut);
          }
          catch (Exception e)
          {
            System.out.print("Trace: error writing to file ");
            System.out.print(s_strTraceFileName);
            System.out.print(".  All further file output is terminated");
            System.out.println(e);
            s_bTraceToFile = false;
          }
        }
      }
    }
    else
    {
      // Reached when the level is CRITICAL_LEVEL or above. Output goes to
      // System.out, which is the log file after enableLogging.
      if (s_bTraceThreads)
        System.out.print(s_strFinalizer);

      System.out.println(strOut);
    }
  }

  private static void internalOut(String strOut, int nTraceLevel)
  {
    Thread th;
    String strMsgPrefix = "";
    // Stack trace lines to skip: the Throwable header, internalOut and the Trace.out method that
    // called it. For a direct caller of out(String) or out(int, String), the caller's own frame is
    // left.
    int headerLevel = 3;

    if (!s_bTraceEnabled)
      return;

    Calendar cal = Calendar.getInstance();
    // Fields are not zero-padded, so 9:05:03.007 prints as 9:5:3:7.
    String strTime = cal.get(Calendar.HOUR_OF_DAY) + ":" +
                     cal.get(Calendar.MINUTE) + ":" +
                     cal.get(Calendar.SECOND) + ":" +
                     cal.get(Calendar.MILLISECOND);
    if (s_bTraceThreads)
    {
      th = Thread.currentThread();
      strMsgPrefix = "[" + th.getName() + "] " +
                             "[" + strTime + "] ";
    }

    // Build line number information

    if (s_bPrintLineInfo)
    {
      Throwable thTrace = new Throwable();
      StringWriter swTrace = new StringWriter();
      PrintWriter pwtrace = new PrintWriter(swTrace, true);
      thTrace.printStackTrace(pwtrace);
      String strTrace = swTrace.toString();

      // Split the stack trace into its lines
      StringTokenizer stReplace =
          new StringTokenizer(strTrace, s_strJavaNewLine);
      String strNotNecessary;
      if (stReplace.countTokens() >= (headerLevel + 1))
      {
        // Skip the frames of the tracing methods themselves
        for(int i = 0; i < headerLevel; i++)
        {
          stReplace.nextToken();
        }

        strNotNecessary = stReplace.nextToken();
        StringTokenizer st1 = new StringTokenizer(strNotNecessary);
        // A frame line reads "at pkg.Class.method(File.java:12)", and the second whitespace token
        // is the method part.
        if (st1.countTokens() < 2)
        {
          strMsgPrefix += "[line# N/A]  ";
        }
        else
        {
          st1.nextToken();
          String strFullMName = st1.nextToken();

          // With package filtering on, a caller whose package is not marked 1 produces no output
          // at all.
          if (s_packageTraceEnabled)
          {
            String packname = extractPackageName(strFullMName);

            Integer val = (Integer)s_packageTraceTable.get(packname);
            if (val != null)
            {
              if (val.intValue() == 1)
              {
                // nothing to do
              }
              else
              {
                return;
              }
            }
            else
            {
              return;
            }
          }

          StringTokenizer st2 = new StringTokenizer(strFullMName, "(");
          try
          {
            String strMethodName = st2.nextToken();
            String strLineInfo = st2.nextToken();
            String strProperMName;
            String strProperCName;
            String strLineNum;
            int index;

            index = strMethodName.lastIndexOf(".");
            strProperMName = strMethodName.substring(index + 1);
            String probCName = strMethodName.substring(0, index);
            String strJustCName =
                probCName.substring(probCName.lastIndexOf(".") + 1);
            strProperCName = strJustCName;
            // For "Foo.java:12)" the text between the colon and the closing parenthesis gives 12.
            strLineNum = strLineInfo.substring(strLineInfo.indexOf(":") + 1, strLineInfo.length() - 1);

            strMsgPrefix += "[" + strProperCName +
                            "." + strProperMName +
                            ":" + strLineNum + "]  ";
          }
          catch (NoSuchElementException nse)
          {
            // Eat this exception, as there is nothing to do.
          }
        }
      }
      else
      {
        strMsgPrefix += "[line# N/A]  ";
      }
    }

    strOut = strMsgPrefix + strOut;

    // The date goes after the message, not in the prefix.
    if (s_bPrintDate)
      strOut += "; " + new Date();

    // Level 16 messages, and runs without a log file, always reach the original console. With a
    // log file, the same line is also written there through the redirected System.out.
    if (s_bTraceToStdOut || nTraceLevel == 16 || !s_bTraceToFile)
    {
      traceToStdOut(strOut);
      traceToStdOut(s_strJavaNewLine);
    }
    if (s_bTraceToFile)
    {
      System.out.println(strOut);
    }
  }

  /**
   * Used to determine if a specified level is enabled for tracing.
   * 
   * @param nTraceLevel Level to be verified
   * @return <code>true</code> if the specified level is enabled
   */
  public static boolean isLevelEnabled(int nTraceLevel)
  {
    // CRITICAL_LEVEL passes even when tracing is off, though internalOut then still prints
    // nothing.
    return ((s_bTraceEnabled && nTraceLevel >= s_CurrentTraceLevel) ||
            nTraceLevel == CRITICAL_LEVEL);
  }

  /**
   * Returns whether native debugging is enabled.
   *
   * @return <code>true</code> if native debugging is enabled
   */
  public static boolean isNativeDebug()
  {
    return s_nativeDebug;
  }

  private static void openTraceFile(boolean append)
    throws IOException
  {
    // A size of 0 or less means one file with no size limit.
    if(s_maxLogOutputSize <= 0) {
      s_psOut = new LoggerStream(s_strTraceFileName,
              s_bSavePreviousLog , append);
    }
    else {
      // MULTI files, there is a lower bound
      s_maxLogOutputFiles = Math.max(s_maxLogOutputFiles,
                     MINIMUM_LOGGING_FILE_CNT);
      // A file count below 2 is raised to 2, then the total size in MB is split across the files.
      // 10 MB over 4 files gives 10485760 / 4 = 2621440 bytes each.
      long maxSize = LoggerStream.convertMegToBytes(s_maxLogOutputSize)
          / s_maxLogOutputFiles;
      s_psOut = new LoggerStream(s_strTraceFileName,
                     s_maxLogOutputFiles,
                     maxSize,
                     s_bSavePreviousLog,
                     append);
    }
  }

  /**
   * Used to send a message to trace output.
   * 
   * @param nTraceLevel Level of the trace message
   * @param strOut Text will be included in the trace output
   */
  public static void out(int nTraceLevel, String strOut)
  {
    if (isLevelEnabled(nTraceLevel))
      internalOut(strOut, nTraceLevel);
  }

  /**
   * Used to send a message to trace output.
   * 
   * @param ex Exception that occurred and will be added to the trace output
   */
  public static void out(Exception ex)
  {
    // Without full trace, the stack goes through printStackTrace to System.err, apart from the
    // prefixed message. With full trace, it is embedded in one message. Nothing is written while
    // tracing is off.
    if (s_bTraceEnabled && !s_bFullTrace)
    {
      out(ex.toString());
      ex.printStackTrace();
    }
    else if (s_bTraceEnabled)
    {
      StringWriter swTrace = new StringWriter();
      PrintWriter pwtrace = new PrintWriter(swTrace, true);
      ex.printStackTrace(pwtrace);
      String strTrace = swTrace.toString();
      out(ex.toString() + s_strJavaNewLine + strTrace);
    }
  }

  /**
   * Used to send an object's <em>toString()</em> message to trace output.
   * 
   * @param obj Object whose <em>toString()</em> method will be called and added
   *        to the trace output
   */
  public static void out(Object obj)
  {
    if (obj != null)
      out(obj.toString());
    else
      out("null");
  }

  /**
   * Sends a message prefixed with the object's class name to trace output,
   * if that class's package is enabled in the package trace table.
   * 
   * @param objThis Object whose class name is checked and prefixed to the
   *        trace output
   * @param strMessage Message that will be included in the trace output
   */
  public static void out(Object objThis, String strMessage)
  {
    // The class's package is the key here, so output needs that package set to 1.
    String classname = objThis.getClass().getName();
    Integer val = (Integer)s_packageTraceTable.get(objThis.getClass().getPackage().getName());

    if (val != null)
    {
      if (val.intValue() == 1)
      {
        // Straight to internalOut, so that the frame it checks is the caller's, not this one's
        if (isLevelEnabled(DEBUG_LEVEL))
          internalOut(classname + ": " + strMessage, DEBUG_LEVEL);
      }
      else
      {
        // nothing to do
      }
    }
    else
    {
      return;
    }
  }

  /**
   * Adds a message to trace output if debug tracing is enabled.
   * 
   * @param strOut The message that will be added to the output
   */
  public static void out(String strOut)
  {
    // Printed only when the trace level is 2 or lower, so nothing appears at the default level of
    // 16.
    if (isLevelEnabled(DEBUG_LEVEL))
      internalOut(strOut, DEBUG_LEVEL);
  }

  /**
   * Set the maximum number of logging files if multiple files
   * are used thru LoggerStream
   * @param max int - max number of logging files
   */
  public static void setMaxLogOutputFiles(int max)
  {
      s_maxLogOutputFiles = max;
  }

  /**
   * Set the maximum size (in Megabytes) of the logging file
   * @param size int - size in MB
   */
  public static void setMaxLogOutputSize(int size)
  {
      s_maxLogOutputSize = size;
  }

  /**
   * Enables tracing for the given comma separated package names.
   * Package tracing is disabled if the list is empty or contains
   * an unknown package.
   *
   * @param tracepkg     comma separated package names
   * @param enable       initial package tracing flag
   */
  public static void setPackageTracing(String tracepkg, boolean enable)
  {
    // Entries set to 1 are never reset, so packages enabled by earlier calls stay traced.
    s_packageTraceEnabled = enable;

    if (tracepkg == null || tracepkg.length() == 0)
    {
      s_packageTraceEnabled = false;
    }
    else
    {
      s_packageTraceEnabled = true;
      StringTokenizer st =
          new StringTokenizer(tracepkg, ",");
      while (st.hasMoreTokens())
      {
        String pack = st.nextToken();
        if (pack == null || pack.length() == 0)
        {
          s_packageTraceEnabled = false;
          break;
        }
        else if (s_packageTraceTable.get(pack) == null)
        {
          s_packageTraceEnabled = false;
          break;
        }
        else
        {
          if (pack.compareTo("oracle.ops.mgmt.nativesystem") == 0)
            s_nativeDebug = true;
          else
            s_nativeDebug = false;

          s_packageTraceTable.put(pack, new Integer(1));
        }
      }
    }
  }

  /**
   * Whether to save previous logs or overwrite them
   * @param b boolean
   */
  public static void setSavePreviousLog(boolean b)
  {
      s_bSavePreviousLog = b;
  }

  /**
   * Sets the current trace level.  This is compared to tracing information
   * logged to determine whether that information should be saved as output.
   * 
   * @param nLevel New current trace level
   * @see #isLevelEnabled
   * @see #out
   * @see #DEBUG_LEVEL
   * @see #INFORMATION_LEVEL
   * @see #WARNING_LEVEL
   * @see #ERROR_LEVEL
   * @see #CRITICAL_LEVEL
   */
  public static void setTraceLevel(int nLevel)
  {
    s_CurrentTraceLevel = nLevel;
  }

  /**
   * Enables/Disables thread messages (i.e. name, time) from being included in
   * the output.
   * 
   * @param bTraceThreads <code>true</code> to include thread information with
   *        output
   */
  public static void setTraceThreadsOption(boolean bTraceThreads)
  {
    s_bTraceThreads = bTraceThreads;
  }

  /**
   * Used to add a stack trace from the current code execution point to this
   * method and add the result to the trace output.
   */
  public static void stackTrace()
  {
    stackTrace(null);
  }

  /**
   * Used to add a stack trace from the specified <em>Throwable</em> to the
   * current code execution point to this method and add the result to the
   * trace output.
   * 
   * @param ex <em>Throwable</em> object used to determine the starting point
   *        for the stack trace
   */
  public static void stackTrace(Throwable ex)
  {
    // Needs full tracing. A null argument traces the current call stack, including this method.
    if (!s_bFullTrace)
      return;

    Throwable thTrace;
    if (ex == null)
      thTrace = new Throwable();
    else
      thTrace = ex;

    StringWriter swTrace = new StringWriter();
    PrintWriter pwtrace = new PrintWriter(swTrace, true);
    thTrace.printStackTrace(pwtrace);
    String strTrace = swTrace.toString();

    if (s_bTraceToStdOut)
    {
      traceToStdOut(strTrace);
      traceToStdOut(s_strJavaNewLine);
    }
    if (s_bTraceToFile)
    {
      try
      {
        System.out.println(strTrace);
      }
      catch (Exception e)
      {
        System.out.println("Trace: error writing to file " +
                           s_strTraceFileName +
                           " All further file output is terminated");
        System.out.println(e);
        s_bTraceToFile = false;
      }
    }
  }

  /**
   * Used to enable/disable all tracing functionality.
   * 
   * @param bTrace <code>true</code> to enable, <code>false</code> to disable
   */
  public static void traceEnabled(boolean bTrace)
  {
    s_bTraceEnabled = bTrace;
  }

/**
 * Prints a message to the original standard output if known,
 * otherwise to <em>System.out</em>.
 *
 * @param     message the text to print
 */
  public static void traceToStdOut(String message)
  {
    // s_stdout is set only by enableLogging. Before that, System.out has not been redirected here.
    if(s_stdout != null){
      s_stdout.print(message);
    } else{
      System.out.print(message);
    }
  }
}
