/*
 * Holds the outcome of an OCR call: an error code plus the inherited native result string, which
 * setting the code replaces with a fixed bundle message.
 */
package oracle.ops.mgmt.rawdevice;

import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nls.MessageBundle;

public class OCRResult extends NativeResult 
{
  private int m_OCRErrCode;
  private static MessageBundle s_rawMsgBundle;
  
  public OCRResult()
  {
    super();

    // The static bundle is reloaded on every construction, and all instances share it.
    s_rawMsgBundle = MessageBundle.getMessageBundle("Prkr");
  }

  int getOCRErrCode()
  {
    return m_OCRErrCode;
  }

  void setOCRErrCode(int OCRErrCode_)
  {
    m_OCRErrCode = OCRErrCode_;
    super.m_nativeResultString =  s_rawMsgBundle.getMessage("1064",true);
  }
  
  void setOCRResultString(String OCRResultString_)
  {
    super.m_nativeResultString = OCRResultString_;
    
  }
}
