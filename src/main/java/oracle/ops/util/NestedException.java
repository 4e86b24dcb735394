/*
 * An exception base whose text is either given directly or looked up in a MessageBundle by
 * facility and message id. The lookup can take substitution arguments, and extra detail lines can
 * be appended. It keeps its own cause, set only by the constructors that take an Exception, and
 * getMessage and printStackTrace add that cause's message or trace after its own. A numeric code
 * and a debug string can be set later; they show in the message only while trace level 16 is
 * enabled.
 */
package oracle.ops.util;

import java.io.PrintStream;
import java.io.PrintWriter;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.resource.PrkuMsgID;

public class NestedException extends Exception
  implements PrkuMsgID
{
  private Exception cause;
  private int m_code;
  private String m_debugMsg;

  public NestedException(String message)
  {
    super(message);
  }
  public NestedException(String message, Exception cause) {
    super(message);
    this.cause = cause;
  }
  public NestedException(String facility, String msgId) {
    this(facility, msgId, (String[])null);
  }
  public NestedException(String facility, String msgId, Exception cause) {
    this(facility, msgId, null, cause);
  }
  /**
   * A single argument is wrapped in a one-element array so every lookup goes through the Object[]
   * path.
   */
  public NestedException(String facility, String msgId, Object arg) {
    this(facility, msgId, args(arg), (Exception)null);
  }
  public NestedException(String facility, String msgId, Object arg, Exception cause) {
    this(facility, msgId, args(arg), cause);
  }
  public NestedException(String facility, String msgId, Object[] msgArgs) {
    this(facility, msgId, msgArgs, (Exception)null);
  }
  public NestedException(String facility, String msgId, Object[] msgArgs, Exception cause) {
    super(MessageBundle.getMessageBundle(facility).getMessage(msgId, true, msgArgs));

    this.cause = cause;
  }
  public NestedException(String facility, String msgId, Object[] msgArgs, String[] details) {
    super(compositeMsg(MessageBundle.getMessageBundle(facility).getMessage(msgId, true, msgArgs), details));
  }

  public NestedException(String facility, String msgId, String[] details)
  {
    super(compositeMsg(MessageBundle.getMessageBundle(facility).getMessage(msgId, true), details));
  }

  public NestedException(String[] words)
  {
    super(createSingleMsg(words));
  }

  private static Object[] args(Object arg) {
    return new Object[] { arg };
  }

  /**
   * Each detail goes on its own line, so "A" with {"b","c"} becomes A, b and c on three lines;
   * null details leave the message unchanged.
   */
  public static String compositeMsg(String message, String[] details) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(message);
    if (details != null) {
      for (int i = 0; i < details.length; ++i) {
        buffer.append(System.getProperty("line.separator") + details[i]);
      }
    }

    return buffer.toString();
  }

  /**
   * Every word is followed by a space, so {"a","b"} gives "a b " with a trailing space.
   */
  public static String createSingleMsg(String[] words) { StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < words.length; ++i) {
      buffer.append(words[i] + ' ');
    }
    return buffer.toString();
  }

  private String getCausedByString()
  {
    return MessageBundle.getMessageBundle("Prku").getMessage("1000", false);
  }

  public int getCode() {
    return this.m_code;
  }

  private String getCompleteMessage() {
    String message = super.getMessage();

    // With code 5 and debug text "d", the message "m" becomes "m(d:[5])".
    if ((Trace.isLevelEnabled(16)) && (getDebugMessage() != null)) {
      message = message + "(" + getDebugMessage() + ":[" + this.m_code + "])";
    }
    return message;
  }

  public String getDebugMessage() {
    return this.m_debugMsg;
  }

  public String getMessage() {
    if (this.cause == null)
      return getCompleteMessage();

    // The cause's message follows on a new, indented line in brackets.
    return getCompleteMessage() + "\n  [" + this.cause.getMessage() + "]";
  }

  public void printStackTrace() {
    printStackTrace(System.err);
  }

  public void printStackTrace(PrintStream stream) {
    super.printStackTrace(stream);
    if (this.cause != null) {
      // A line looked up from the Prku bundle goes between this trace and the cause's trace.
      stream.println(getCausedByString());
      this.cause.printStackTrace(stream);
    }
  }

  public void printStackTrace(PrintWriter writer) {
    super.printStackTrace(writer);
    if (this.cause != null) {
      writer.println(getCausedByString());
      this.cause.printStackTrace(writer);
    }
  }

  public void setCode(int code) {
    this.m_code = code;
  }

  public void setDebugMessage(String debugMsg) {
    this.m_debugMsg = debugMsg;
  }
}
