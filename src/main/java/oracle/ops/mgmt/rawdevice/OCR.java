package oracle.ops.mgmt.rawdevice;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.has.HASException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.OCRNative;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;

/**
 * <code>ocr</code> implements Java interface to the OCR functions of Oracle Clusterware (CRS),
 * calling into the native OCR library.
 * <p>
 * By design OCR is a singleton, obtained through the factory method <code>init</code>.
 *
 * <p>
 * @see RawDeviceConstants
 *
 */

public class OCR implements RawDeviceConstants, OCRKeyLiterals
{
	
	// OCR security levels for init function
	public static final int OCRJ_PROCR_INSTALL_LEVEL = 0;
	public static final int OCRJ_PROCR_CACHING_LEVEL = 1;
	public static final int OCRJ_PROCR_REBOOT_LEVEL = 2;
	public static final int OCRJ_PROCR_DEFAULT_LEVEL = 3;
	public static final int OCRJ_PROCR_FORMAT_LEVEL = 4;
	public static final int OCRJ_PROCR_UPGRADE_LEVEL = 5;
	public static final int OCRJ_PROCR_DEFAULT_MT_LEVEL = 7;// the same as DEFAULT, just MT

	// OCR result list
	public static final int OCRJ_PROCR_SUCCESS = 0;
	public static final int OCRJ_PROCR_INVALID_LEVEL = 1;
	public static final int OCRJ_PROCR_INCONSISTENT_LEVEL = 2;
	public static final int OCRJ_PROCR_INVALID_CONTEXT = 3;
	public static final int OCRJ_PROCR_KEY_NOT_EXISTING = 4;
	public static final int OCRJ_PROCR_NO_PERMISSION = 5;
	public static final int OCRJ_PROCR_UNAUTHORIZED_USER = 6;
	public static final int OCRJ_PROCR_INVALID_HANDLE = 7;
	public static final int OCRJ_PROCR_INVALID_PARAMETER = 8;
	public static final int OCRJ_PROCR_BUF_TOO_SMALL = 9;
	public static final int OCRJ_PROCR_SUBKEY_EXISTS = 10;
	public static final int OCRJ_PROCR_NULL_KEY_NAME = 11;
	public static final int OCRJ_PROCR_NO_MEM = 12;
	public static final int OCRJ_PROCR_NULL_PARAMATER = 13;
	public static final int OCRJ_PROCR_UNKNOWN_ERROR = 14;
	public static final int OCRJ_PROCR_INIT_ERROR = 15;
	public static final int OCRJ_PROCR_NO_MORE_KEYS = 16;
	public static final int OCRJ_PROCR_NOT_IMPLEMENTED = 17;
	public static final int OCRJ_PROCR_VALUE_TOO_LARGE = 18;
	public static final int OCRJ_PROCR_MAX_SUBKEYS_EXIST = 19;  //failed to create the key, as the number of subkeys exceeds the maximum
	public static final int OCRJ_PROCR_NO_ORACLE_HOME = 20;  //failed to read ORACLE_HOME 
	public static final int OCRJ_PROCR_MAX_KEY_DEPTH_REACHED = 21;
	public static final int OCRJ_PROCR_INVALID_FORMAT = 22;
	public static final int OCRJ_PROCR_CSS_ERROR = 23; 
	public static final int OCRJ_PROCR_CLSC_ERROR = 24; 
	public static final int OCRJ_PROCR_NLS_ERROR = 25; 
	public static final int OCRJ_PROCR_IO_ERROR = 26;
	public static final int OCRJ_PROCR_SCLS_ERROR = 27;
	public static final int OCRJ_PROCR_CURRENT_VERSION = 28;
	public static final int OCRJ_PROCR_CLSD_ERROR = 29;
	public static final int OCRJ_PROCR_LOC_MISCONFIG_ERROR = 30;
	public static final int OCRJ_PROCR_STORAGE_TOO_SMALL = 31;

	// crsd datatypes
	public static final int OCRJ_PROCR_UB4_DTYPE = 1;
	public static final int OCRJ_PROCR_UBIG_ORA_DTYPE = 2;
	public static final int OCRJ_PROCR_STRING_DTYPE = 3;
	public static final int OCRJ_PROCR_MULTI_STRING_DTYPE = 4;
	public static final int OCRJ_PROCR_BINARY_DTYPE = 5;

	// crsd security levels
	public static final int OCRJ_DATABASES_SECURITY = 1;
	public static final int OCRJ_DATABASES_DB_SECURITY = 2;
	public static final int OCRJ_NODEAPPS_SECURITY = 3;
	public static final int OCRJ_VIPRANGE_SECURITY = 4;
	public static final int OCRJ_DEFAULT_SECURITY = 5;
	public static final int OCRJ_LOG_SECURITY = 6;

	public static boolean s_bOCRDllLoaded =false;
	private static boolean s_bIsCluster = false;

	/**
	 * is ocr utility initialzed
	 */
	private boolean m_bIsInitialized = false;
	private int     m_ocrError = OCRJ_PROCR_SUCCESS;
	private String m_openedKeyName =null;
	// the one and only instance -> Singleton
	private static OCR s_instance =null;

	// group name of the current user
	private String  m_groupName = null;
	// user set the group name for oracle.
	private String  m_oraGrpName = null;
	// A util object used internally to call a few util methods
	private Util    m_util = null;

	/**
	 * Static, and replaced on every construction. The validateParams methods read it, so it must
	 * be set before any key method is called.
	 */
	private static MessageBundle s_rawMsgBundle =null;

	/**
	 * hide OCR() as user can't make it directly in Factory.
	 * @param level - the required specified security level
	 * @exception OCRException - if OCR initializing failed
	 */
	private OCR(int level) throws OCRException
	{
		Trace.out( "Called into OCR.java "
		+ "Constructor: level =" + level);

		// Loaded before anything else so that validateParams messages are available.
		s_rawMsgBundle = MessageBundle.getMessageBundle("Prkr");

		// load the dll library
		this.loadLibrary();

		// set output result
		OCRResult result = new OCRResult();
		if(Trace.isNativeDebug())
			result.setNativeDebugFlag( true );
		else 
			result.setNativeDebugFlag( false );
			
		//call native initialize function
		Trace.out( "Calling Native function");
		// Must follow loadLibrary, because the native call needs the library in the process.
		OCRNative.initializeOCRLevel(level,result);

		Trace.out( "Returned after initializing OCR" );

		// Only this failure keeps the native error code. The constructor throws, so init leaves
		// s_instance null and the next init tries again.
		if (!result.getStatus())
		{
			m_ocrError=result.getOCRErrCode();
			Trace.out("ocr Error code = " + m_ocrError);
			throw new OCRException (result.getNativeResultString(),m_ocrError);
		}
		
		// get the group name of current user
        try {
        	// A failed group lookup is not fatal. m_groupName then stays null, and
        	// getOracleGroupName may later fall back to that null.
        	m_util = new Util();
        	m_groupName=m_util.getCurrentUserPrimaryGroup();
        	Trace.out("Primary Group of Current User: " + m_groupName );
        }
        catch(UtilException ue)
        {
            Trace.out("OCR.java: Could not get the groupname ");
        }
	}

	/**
	* closes the currently open key
	* @exception OCRException - if something goes wrong
	*/
	public void closeKey()
	throws OCRException
	{
		// Closing when nothing is open is a no-op.
		if (m_openedKeyName==null)
		{
			// return without exception
			return;
		}

		Trace.out("OCR.closeKey(" + m_openedKeyName + ")" );

		OCRResult result = new OCRResult();
		OCRNative.closeKey(result);

		Trace.out("End of call to closekey");

		if (!result.getStatus())
		{
			throw new OCRException (result.getNativeResultString());
		}
		// The name is cleared only after the native close succeeds. If the close fails, the key is
		// still recorded as open.
		m_openedKeyName=null;
	}

	/**
	 * copy key and subtree to dst
	 * @param src A fully qualified src key name [as understood by crs]
	 * @param dst A fully qualified dst key name [as understood by crs]
	 * @param flag flag passed to the native copy
	 * @throws OCRException if something breaks
	 */
	public void copyRecurse(
							String src,
							String dst, int flag) throws OCRException
	{
		Trace.out("OCR.copyRecurse(" + src + " , " + dst );
		// Only src is checked. dst and flag go to the native layer unchecked.
		validateParams(src);


		OCRResult result = new OCRResult();
		OCRNative.copyRecurse(src,dst,flag,result);

		Trace.out("End of call to copyRecurse");

		if (!result.getStatus())
		{
			throw new OCRException (result.getNativeResultString());
		}
	}

	/**
	 * creates a key in the cache, with security, owner and group info
	 * @param keyName a fully qualified key name [as understood by crs]
	 * @param secType security type
	 * @param ancestorKeyName used along with secType and oracleHomeName for CRS security
	 * @param oracleHomeName oracle_home that all the tools and scripts are installed in the
	 * cluster. Used for security purposes by CRS
	 * @throws OCRException if something breaks
	 */
	public void createKey(
						  String keyName,
	 					  int secType,
						  String ancestorKeyName,
						  String oracleHomeName) throws OCRException
	{
		Trace.out("OCR.createKey(" + keyName + ")" );

		validateParams(keyName,secType,ancestorKeyName,oracleHomeName);

		String oraUser=null;
		// The user lookup is skipped without an oracle home, but the group lookup below runs even
		// when oracleHomeName is null.
		if (oracleHomeName!=null)
		{
		    oraUser = getOracleUserName(oracleHomeName);
		}
		String oraGrp = getOracleGroupName(oracleHomeName);

		// Opens the first dotted component before creating the key. For example, "a.b.c" opens
		// "a".
		openTopLevelKey(keyName);

		OCRResult result = new OCRResult();
		OCRNative.createKey(keyName,secType,ancestorKeyName,oraUser,oraGrp,result);

		Trace.out("End of call to createkey");

		if (!result.getStatus())
		{
			throw new OCRException (result.getNativeResultString());
		}
	}

	/**
	 * delete a key in the cache.
	 * @param keyName a fully qualified key name [as understood by crs]
	 * @param recursive if true, delete recursively i.e delete the subtree
	 * @throws OCRException if something breaks
	 */
	public void deleteKey(String keyName, boolean recursive)
	throws OCRException
	{
		Trace.out("OCR.deleteKey(" + keyName + ", " + recursive +")");
		validateParams(keyName);

		OCRResult result = new OCRResult();
		// Unlike create and set, this does not open the top-level key first.
		OCRNative.deleteKey(keyName,recursive,result);

		if (!result.getStatus())
		{
			throw new OCRException (result.getNativeResultString());
		}
	}

	/**
	* Explicit clean up method to terminate ocr obj
	* @exception OCRException - if something goes wrong
	*/
	public void destroy() throws OCRException{
		OCRResult result = new OCRResult();

		// s_instance is reset only after the native terminate succeeds. The next init then builds
		// a new instance and initializes the native layer again.
		OCRNative.terminateOCR(result);
		if (!result.getStatus())
		{
			throw new OCRException (result.getNativeResultString());
		}

		//reset the ocr obj
		s_instance = null;

	}
	/**
	 * get the value for a key in the cache.
	 * @param keyName key to read.
	 */
	public String getKeyValue(String keyName)
	throws OCRException
	{
		Trace.out("OCR.getKeyValue(" + keyName + ")" );

		validateParams(keyName);

		OCRResult result = new OCRResult();
		String theValue=OCRNative.getKeyValue(keyName,result);

		if (!result.getStatus())
		{
			throw new OCRException (result.getNativeResultString());
		}
		return theValue;
	}

	/**
	 *  get the value(s) for a key in the cache, skipping null values.
	 *  @param keyName key to read.
	 *  return array of values corresponding to keyName
	 */
	public String[] getKeyValues(String keyName) throws OCRException
	{
		Trace.out("OCR.getKeyValues(" + keyName + ")");

		validateParams(keyName);

		Vector theValuesVector = new Vector();
		OCRResult result = new OCRResult();
		// A null array from the native layer is returned as null, not as an empty array. Null
		// entries are dropped, so later values shift down and the result can be shorter than the
		// native array.
		String[] theValues=OCRNative.getKeyValues(keyName,result);
		if (!result.getStatus())
		{
			throw new OCRException (result.getNativeResultString());
		}
		if (theValues == null)
			return null;
		for (int i=0;i<theValues.length;i++)
		{
			if (theValues[i] != null)
			{
				Trace.out("value["+i+"]=[" + theValues[i] + "]");
				theValuesVector.addElement(theValues[i]);
			}
		}
		String[] retValuesArray = new String[theValuesVector.size()];
		theValuesVector.copyInto(retValuesArray);
		for (int i=0;i<retValuesArray.length;i++)
		{
			Trace.out("retValuesArray["+i+"]=[" + retValuesArray[i] + "]");
		}
		return retValuesArray;
	}

	/**
	 * returns name of the currently opened key in the ocr
	 */
	public String getOpenedKeyName()
	{
		return m_openedKeyName;
	}

	private String getOracleGroupName(String oracleHomeName) throws OCRException
	{
		String oraGrp = null;

		// A group set through setOracleGrpName wins for every oracle home. The argument is then
		// ignored.
		if(m_oraGrpName != null)
			return m_oraGrpName;

		try
		{
			// The OCRException thrown in the inner catch is swallowed by the outer catch, so this
			// method never throws. If the lookup throws, the result is null; only a null returned
			// by the lookup falls back to m_groupName.
			try
			{
				// use oracle home to guess the oracle group name
				Trace.out("getting oracle group name the hard way ...");
	            oraGrp = m_util.getOracleGroup(oracleHomeName);

	            if(oraGrp == null)
	            {
	            	// use the group of the current user
	            	oraGrp = m_groupName;
	            }
			}
			catch (UtilException e)
			{
				throw new OCRException(e.getMessage());
			}
		}
		catch (Throwable nte)
		{ // any failure is ignored and the group found so far is returned
		}
		return oraGrp;
	}

	private String getOracleUserName(String oracleHomeName) throws OCRException
	{
		String oraUser = null;
		// As with the group lookup, no failure escapes, and any failure yields null.
		try
		{
			try
			{
			    // use oracle home to guess the oracle user name
			    String grp = null;
			    // The group argument is always null here.
			    oraUser = m_util.getOracleUser(oracleHomeName,grp);
			}
			catch (UtilException e)
			{
				throw new OCRException(e.getMessage());
			}
		}
		catch (Throwable nte)
		{ // any failure is ignored and null is returned
		}
		return oraUser;
	}

	/**
	 * Factory method to create 'One and Only One' OCR instance.
	 * The level is only used when the instance is first created.
	 * @param level - the required specified security level
	 * @exception OCRException - if OCR initializing failed
	 */
	public synchronized static OCR init(int level) throws OCRException{
		// The method is synchronized, so only one constructor can run at a time. The level is used
		// only on first creation; later calls get the existing instance whatever level they pass.
		if (s_instance==null){
			s_instance =new OCR(level);
		}
		return s_instance;
	}


    /**
     * does key exist in the cache.
     * @param keyName key to check.
     * @return true if keyName exists
     */
    public boolean keyExists(String keyName) throws OCRException
    {
		// Validated before tracing, so a null keyName throws without a trace line.
		validateParams(keyName);

        Trace.out("OCR.keyExists(" + keyName + ")");
        OCRResult result = new OCRResult();
        boolean theRetVal = OCRNative.keyExists(keyName,result);
		if (!result.getStatus())
		{
			throw new OCRException (result.getNativeResultString());
		}

        return theRetVal;
    }

    /**
	 * links a key in the cache to the target key.
	 * @param keyName key to link.
	 * @param targetKey name of target.
	 */
	public void linkKey(String keyName, String targetKey) throws OCRException
	{
		Trace.out("OCR.linkKey(" + keyName + ", " + targetKey + ")");
		// Only keyName is checked. targetKey is passed unchecked.
		validateParams(keyName);

		OCRResult result = new OCRResult();
        OCRNative.linkKey(keyName,targetKey,result);
		if (!result.getStatus())
		{
    		throw new OCRException (result.getNativeResultString());
		}
	}

	/**
	 * list subkeys in the cache in the key keyName.
	 * @param keyName key parent.
	 * @return array of subkeys.
	 */
	public String[] listSubKeys(String keyName) throws OCRException
	{
		Trace.out("OCR.listSubKeys(" + keyName + ")");
		validateParams(keyName);

		OCRResult result = new OCRResult();
  		String[] theValues = OCRNative.listSubKeys(keyName,result);

		if (!result.getStatus())
		{
    		throw new OCRException (result.getNativeResultString());
		}
		String[] retValuesArray;
		// If we could not list subkeys, just return an empty set of subkeys
		if (theValues != null)
		{
			Trace.out("got "+ theValues.length + " subKeys");
			retValuesArray = new String[theValues.length];
			for (int i=0;i<theValues.length;i++)
			{
				// use the value of the subkey as its name if it has one
				String name = getKeyValue(keyName + "." + theValues[i]);
				Trace.out("subKeys["+i+"]=["+theValues[i] + "], val=["+name+"]");
				if (name != null && name.length() != 0)
					retValuesArray[i] = name;
				else
					retValuesArray[i] = theValues[i];
			}
		}
		else
		{
			Trace.out("got null subKeys");
			retValuesArray = new String[0];
		}
		return retValuesArray;
	}

	/**
	 * Loads the OCR native libraries if they are not already loaded. If they are already loaded it will just return
	 * @exception OCRException - if loading libaries is unsuccessful
	 */
	private void loadLibrary() throws OCRException
	{
		//need to load dll before calling initialize
		Trace.out("\n Inside constructor of OCR");
		NativeSystem os= null;
		SystemFactory osFactory = new SystemFactory();
		// got System reference
		os = osFactory.CreateSystem();
		try {
			// The library is loaded at most once. Later constructions find it already loaded.
			if (!os.isOCRLibraryLoaded()){
				Trace.out("Going to load the ocr library");
				os.loadOCRNativeLibrary();
				Trace.out("loaded ocr libraries");
			}
		}catch(NativeException ne){
			Trace.out(ne);
			throw new OCRException (ne.getMessage());
		}
	}
	
	public void openKey(String keyName)
	throws OCRException
	{
		Trace.out("OCR.openKey(" + keyName + ")" );
		validateParams(keyName);

		// Only one key is tracked as open. Reopening the same name does nothing, and opening a
		// different one closes the current key first.
		if (keyName.equals(m_openedKeyName))
		{
			Trace.out("key ["+keyName+"] already opened");
			return;
		}
		if (m_openedKeyName!=null)
		{
			closeKey();

		}
		OCRResult result = new OCRResult();
		OCRNative.openKey(keyName,result);

		Trace.out("End of call to openkey");

		if (!result.getStatus())
		{
			throw new OCRException (result.getNativeResultString());
		}

		// Recorded only after the native open succeeds, so a failed open leaves no key marked
		// open.
		m_openedKeyName = keyName;
	}
	
	private void openTopLevelKey(String keyName)
	throws OCRException
	{
		validateParams(keyName);

		// StringTokenizer skips empty tokens. "" or "..." yields no tokens and nothing is opened,
		// and ".a.b" opens "a".
		StringTokenizer theTok = new StringTokenizer(keyName,".");
		Trace.out("# tokens in key = " + theTok.countTokens());

		if (theTok.countTokens()>0)
		{
			String topKey = theTok.nextToken();
			Trace.out("topKey = " + topKey);
			openKey(topKey);

		}
	}

	/**
	 * sets the value with datatype for a key in the cache. If key doesn't exist, it is created.
	 *
	 * @param keyName key to set.
	 * @param value value to set.
	 * @param datatype datatype of the value to be set. Permitted values are OCRJ_PROCR_UB4_DTYPE,OCRJ_PROCR_STRING_DTYPE,OCRJ_PROCR_BINARY_DTYPE.
	 * @param secType security type
	 * @param ancestorKeyName used along with secType and oracleHomeName for CRS security
	 * @param oracleHomeName oracle_home that all the tools and scripts are installed in the
	 * cluster. Used for security purposes by CRS
	 */
	public void setKeyValue(String keyName, String value,int datatype, int secType,
	                        String ancestorKeyName, String oracleHomeName)  throws OCRException
	{
		Trace.out("OCR.setKeyValue(" + keyName + ", " + value + ", " + datatype + ")" );
		validateParams(keyName,secType,ancestorKeyName,oracleHomeName);

		String oraUser=null;
		String oraGrp = null;
		if (oracleHomeName!=null)
		{
		    oraUser = getOracleUserName(oracleHomeName);
		    oraGrp = getOracleGroupName(oracleHomeName);
		}

		openTopLevelKey(keyName);
		// Checked only after the top-level key was already opened. OCRJ_PROCR_UBIG_ORA_DTYPE and
		// OCRJ_PROCR_MULTI_STRING_DTYPE are rejected, and the exception carries no message and
		// error code 0.
		if ((datatype!=OCR.OCRJ_PROCR_UB4_DTYPE)&&(datatype!=OCR.OCRJ_PROCR_STRING_DTYPE)&&(datatype!=OCR.OCRJ_PROCR_BINARY_DTYPE))
		{
			Trace.out("\n Invalid datatype parameter passed to  setKeyValue function");
			throw new OCRException();
			
		}
		OCRResult result = new OCRResult();
		//if value is supplied, set value for the key, otherwise create the key and set an empty value.
		if ((value!=null) && (value.length()!=0))
		{
			Trace.out("OCR.setKeyValue(" + keyName + ", " + value + ", " + datatype + ")" );
			Trace.out("OCR.setKeyValue: calling OCRNative.setKeyValue");
			OCRNative.setTypeKeyValue(keyName,value,datatype,secType,ancestorKeyName,oraUser,oraGrp,result);
		}
		else
		{
			// A null or empty value is handled the same way: the key is created and then set to
			// "". Both native calls fill the same result object.
			Trace.out("OCR.setKeyValue: calling OCRNative.createKey");
			OCRNative.createKey(keyName,secType,ancestorKeyName,oraUser,oraGrp,result);

			Trace.out("OCR.setKeyValue: calling OCRNative.setKeyValue");
			OCRNative.setTypeKeyValue(keyName,"",datatype,secType,ancestorKeyName,oraUser,oraGrp,result);
		}

		if (!result.getStatus())
		{
			throw new OCRException (result.getNativeResultString());
		}

		Trace.out("OCR.setKeyValue: returning from setKeyValue with datatype");

	}

	/**
	 * sets the value for a key in the cache. If key doesn't exist, it is created.
	 * @param keyName key to set.
	 * @param value value to set.
	 * @param secType security type
	 * @param ancestorKeyName used along with secType and oracleHomeName for CRS security
	 * @param oracleHomeName oracle_home that all the tools and scripts are installed in the
	 * cluster. Used for security purposes by CRS
	 */
	public void setKeyValue(String keyName, String value,
							int secType,
	                        String ancestorKeyName,String oracleHomeName)  throws OCRException
	{
		Trace.out("Creating key " + keyName );

		validateParams(keyName,secType,ancestorKeyName,oracleHomeName);

		String oraUser=null;
		String oraGrp =null;
		if (oracleHomeName!=null)
		{
		    oraUser = getOracleUserName(oracleHomeName);
		    oraGrp = getOracleGroupName(oracleHomeName);
		}

		openTopLevelKey(keyName);
		OCRResult result = new OCRResult();
		//if value is supplied, set value for the key, otherwise create the key and set an empty value.
		if ((value!=null) && (value.length()!=0))
		{
			Trace.out("OCR.setKeyValue: calling OCRNative.setKeyValue");
			OCRNative.setKeyValue(keyName,value,secType,ancestorKeyName,oraUser,oraGrp,result);
		}
		else
		{
			Trace.out("OCR.setKeyValue: calling OCRNative.createKey");
			// A null value and "" are treated alike: the key is created and then set to "".
			OCRNative.createKey(keyName,secType,ancestorKeyName,oraUser,oraGrp,result);

			Trace.out("OCR.setKeyValue: calling OCRNative.setKeyValue");
			OCRNative.setKeyValue(keyName,"",secType,ancestorKeyName,oraUser,oraGrp,result);
		}

		if (!result.getStatus())
		{
			throw new OCRException (result.getNativeResultString());
		}

		Trace.out("OCR.setKeyValue: returning from setKeyValue");

	}

	/**
	 * sets the values for a key in the cache. If key doesn't exist, it is created.
	 * @param keyName key to set.
	 * @param values array of values to set.
	 * @param secType security type
	 * @param ancestorKeyName used along with secType and oracleHomeName for CRS security
	 * @param oracleHomeName oracle_home that all the tools and scripts are installed in the
	 * cluster. Used for security purposes by CRS
	 */
	public void setKeyValues(String keyName, String[] values,
							 int secType,
	                         String ancestorKeyName,String oracleHomeName)  throws OCRException
	{
		Trace.out("OCR.setKeyValues(" + keyName + ", " + values + ")");

		validateParams(keyName,secType,ancestorKeyName,oracleHomeName);

		String oraUser=null;
		String oraGrp =null;
		if (oracleHomeName!=null)
		{
		    oraUser = getOracleUserName(oracleHomeName);
		    oraGrp = getOracleGroupName(oracleHomeName);
		}

		openTopLevelKey(keyName);
		OCRResult result = new OCRResult();
		//if values are supplied, set them for the key, otherwise create the key and set an empty array.
		if ((values!=null) && (values.length!=0))
		{
			for (int i=0;i<values.length;i++)
			{
				Trace.out("OCR.setKeyValues: values["+i+"]=[" + values[i] + "]");
			}
			Trace.out("OCR.setKeyValues: calling OCRNative.setKeyValues");
			OCRNative.setKeyValues(keyName,values,secType,ancestorKeyName,oraUser,oraGrp,result);
		}
		else
		{
			Trace.out("OCR.setKeyValues: calling OCRNative.createKey");
			// A null array and a zero-length array are treated alike: the key is created and then
			// given an empty array.
			OCRNative.createKey(keyName,secType,ancestorKeyName,oraUser,oraGrp,result);

			Trace.out("OCR.setKeyValues: calling OCRNative.setKeyValues");
			OCRNative.setKeyValues(keyName,new String[0],secType,ancestorKeyName,oraUser,oraGrp,result);
		}

		if (!result.getStatus())
		{
			throw new OCRException (result.getNativeResultString());
		}

		Trace.out("OCR.setKeyValues: returning from setKeyValues");

	}

	/**
	 * set the oracle group name, derived from the given oracle home.
	 * @param grpName oracle home used to look up the oracle group.
	 */
	public void setOracleGrpName(String grpName) throws OCRException
	{
		// Cleared first so that getOracleGroupName performs a lookup instead of returning the
		// previous name. The argument is used as an oracle home for that lookup.
		m_oraGrpName = null;
		m_oraGrpName = getOracleGroupName(grpName);
	}

	private void validateParams(String keyName)
	throws OCRException
	{
		// Only null is rejected. An empty key name reaches the native layer.
		if (keyName==null)
		{
			throw new OCRException(  s_rawMsgBundle.getMessage("1077",false));
		}
	}

	private void validateParams(String keyName,int secType,
	                            String ancestorKeyName,String oracleHomeName)
	throws OCRException
	{
		if (keyName==null)
		{
			Trace.out("ValidateParams: NULL keyName");
			throw new OCRException(  s_rawMsgBundle.getMessage("1077",false));
		}
		// DB, node-apps, VIP-range and log security need an ancestor key that prefixes keyName.
		// Databases security needs an oracle home, default security needs nothing, and any other
		// value, including 0, is rejected.
		switch (secType)
		{
			case OCR.OCRJ_DATABASES_DB_SECURITY:
			case OCR.OCRJ_NODEAPPS_SECURITY:
			case OCR.OCRJ_VIPRANGE_SECURITY:
			case OCR.OCRJ_LOG_SECURITY:
				if (ancestorKeyName==null)
				{
					Trace.out("ancestorKeyName passed was NULL for secType " + secType);
					throw new OCRException(  s_rawMsgBundle.getMessage("1077",false));
				}
				// This is a plain string prefix test, so ancestor "a.b" also passes for key
				// "a.bc".
				if (keyName.startsWith(ancestorKeyName)==false)
				{
					Trace.out("OCR.validateParams:bad ancestorKeyName:"+ ancestorKeyName + " for keyname:" + keyName);
					throw new OCRException(  s_rawMsgBundle.getMessage("1077",false));
				}
				break;
			case OCR.OCRJ_DEFAULT_SECURITY:
				Trace.out("validateParams: DEFAULT SECURITY");
				break;
			case OCR.OCRJ_DATABASES_SECURITY:
				if (oracleHomeName==null)
				{
					Trace.out("oracleHomeName passed was NULL for secType "+ secType + " "+ oracleHomeName);
					throw new OCRException(  s_rawMsgBundle.getMessage("1077",false));
				}
				break;


			default:
				Trace.out("Unkown sectype "+ secType + " passed");
				throw new OCRException(  s_rawMsgBundle.getMessage("1077",false));
		}
	}

}
