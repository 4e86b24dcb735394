/*
 * Converts an IPv4-style dotted-decimal string to a 32-bit Binary and back. Either constructor
 * fills both fields, so both getters work whichever form was given. isValidNetmask reads the
 * binary form.
 */
package oracle.ops.mgmt.cluster;

import java.util.StringTokenizer;

import oracle.ops.mgmt.trace.Trace;

public class DottedDecimalBinaryConverter
{
  private String m_dottedDecimalVal;
  private Binary m_binaryVal;
  
  public DottedDecimalBinaryConverter(String dottedDecimalVal)
  {
    int nTokens;
    int oct1,oct2,oct3,oct4;
    m_dottedDecimalVal = dottedDecimalVal;

    StringTokenizer dottedDecimal = new StringTokenizer(dottedDecimalVal,
                                                        ".");
    // Tokens past the fourth are counted but ignored, and fewer than four make nextToken throw
    // NoSuchElementException.
    nTokens = dottedDecimal.countTokens();
    Trace.out("#tokens = "+nTokens);

    /* %%%%%%%%%
     * need to validate tokens
     * %%%%%%%%%  */
    oct1 = new Integer(dottedDecimal.nextToken()).intValue();
    oct2 = new Integer(dottedDecimal.nextToken()).intValue();
    oct3 = new Integer(dottedDecimal.nextToken()).intValue();
    oct4 = new Integer(dottedDecimal.nextToken()).intValue();
    
    String octb1 = new Binary(oct1,8).toString();
    String octb2 = new Binary(oct2,8).toString();
    String octb3 = new Binary(oct3,8).toString();
    String octb4 = new Binary(oct4,8).toString();

    String addressStr = octb1 + octb2 + octb3 + octb4;
    m_binaryVal = new Binary(addressStr);
    
  }

  public DottedDecimalBinaryConverter(Binary binaryVal)
  {
    m_binaryVal = binaryVal;
    Trace.out("binaryVal is "+binaryVal.length()+"-bit");
    // Needs at least 32 characters, or substring throws; anything after the 32nd character is
    // ignored.
    String binaryStr = binaryVal.toString();
    long octb1 = new Binary(binaryStr.substring(0,8)).intValue();
    long octb2 = new Binary(binaryStr.substring(8,16)).intValue();
    long octb3 = new Binary(binaryStr.substring(16,24)).intValue();
    long octb4 = new Binary(binaryStr.substring(24,32)).intValue();
    m_dottedDecimalVal = ""+octb1+"."+octb2+"."+octb3+"."+octb4;
  }
  
  public Binary getBinary()
  {
    return m_binaryVal;
  }

  public String getDottedDecimal()
  {
    return m_dottedDecimalVal;
  }
  
  public boolean isValidNetmask()
  {
    // A mask is valid when the first 0 sits right after the last 1, e.g. firstAt0 24 and lastAt1
    // 23; all-ones or all-zeros also passes.
    String maskString = m_binaryVal.toString();
    int firstAt0 = maskString.indexOf("0");
    int lastAt1 = maskString.lastIndexOf("1");
    if(firstAt0==-1 || lastAt1==-1)
      return true;
    else if(firstAt0 == lastAt1+1)
      return true;

    return false;
  }
}
