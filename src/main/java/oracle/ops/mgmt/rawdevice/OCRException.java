package oracle.ops.mgmt.rawdevice;

/**
 * An OCRException is thrown when an OCR operation fails.
 */
public class OCRException extends Exception{
	/**
	 * Stays 0 unless a code is supplied. 0 equals OCR.OCRJ_PROCR_SUCCESS, and only constructor
	 * failures pass a code.
	 */
	protected int m_ocrErr;
	public OCRException()
	{
		super();
	}
	public OCRException(String msg)
	{
		super(msg);
	}
	public OCRException(String msg, int errorCode)
	{
		super(msg);
		m_ocrErr = errorCode;
	}
	/**
	 *  Gets <code>ocr</code> error code for this exception
	 * @return int - <code>OCR</code> error code
	 */
	public int getErrorCode(){
		return m_ocrErr;
	}
	
	/**
	 *  Sets <code>ocr</code> code for this exception
	 * @param errorCode 
	 */
	public void setErrorCode(int errorCode){
		m_ocrErr = errorCode;
	}
}
