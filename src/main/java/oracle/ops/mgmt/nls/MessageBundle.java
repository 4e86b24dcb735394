package oracle.ops.mgmt.nls;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.ops.mgmt.trace.Trace;

/** 
 * MessageBundle
 * This is a helper (wrapper) class to handle messages for a specific facility.
 * The following points are taken care of
 *     a. language & locale support provided through the use of resource bundles
 *     b. Message code seeded into the message so that it can be searched for later on
 *     c. Proper handling of parameters
 *
 */

public class MessageBundle {

    /**
     * Shared cache of instances keyed by "facility/locale". It is read and written only inside the
     * synchronized block in getMessageBundle(String, String), so each key gets one instance.
     */
    private static Hashtable m_hBundles = new Hashtable();

    /**
     * Joins facility and locale in the cache key. For example, "Prka" and "en_US" give
     * "Prka/en_US".
     */
    private static String m_sSeparator = "/" ;

    /* The default locale is taken from the machine */
    private static Locale m_defLocale = Locale.getDefault() ;
    
    private ResourceBundle m_resBundle ;
    
    private String m_sFacility ;
   
    /**
     * Stays the machine default unless a constructor is given a usable locale.
     */
    private Locale m_locale = Locale.getDefault() ;
    
    /** 
     * The facility to be passed in will be something like Prkh
     * It defines the structure of the Message catalog
     * The default locale is obtained from the machine 
     */
    public MessageBundle(String facility) {
        this(facility, Locale.getDefault()) ;
    }

    /** 
     * The facility to be passed in will be something like Prkh
     * The locale will be something like en_US
     * It defines the structure of the Message catalog
     */
    public MessageBundle(String facility, String locale) {        

        // Only 1, 2 or 3 underscore-separated tokens replace the default locale. A null string or
        // four or more tokens keep the machine default.
        // StringTokenizer treats consecutive underscores as one separator.
        if (locale != null) {
            StringTokenizer st1 = new StringTokenizer(locale, "_") ;
            if (st1.countTokens() == 3) {
                /* Create the Locale object out of the locale string. The locale string is of the format XX_XX_variant */
                String language = st1.nextToken() ;
                String country = st1.nextToken() ;
                String variant = st1.nextToken() ;
                this.m_locale = new Locale(language, country, variant) ;
            } else if (st1.countTokens() == 2) {
                /* Create the Locale object out of the locale string. The locale string is of the format XX_XX */
                String language = st1.nextToken() ;
                String country = st1.nextToken() ;
                this.m_locale = new Locale(language, country) ;
            } else if (st1.countTokens() == 1) {
                /* Create the Locale object out of the locale string. The locale string is of the format XX */
                this.m_locale = new Locale(st1.nextToken()) ;
            }
        }

        // The facility is not checked here. A null facility fails later, in getCode or in the
        // package lookup.
        this.m_sFacility = facility ;
    }

    /** 
     * The facility to be passed in will be something like Prkh
     * The locale will be something like en_US
     * It defines the structure of the Message catalog
     */
    public MessageBundle(String facility, Locale locale) {        
    
        // A null Locale keeps the machine default.
        if (locale != null)
            this.m_locale = locale ;

        this.m_sFacility = facility ;        
    }

    /**
     * Get the Code for this messageBundle object
     */
    private String getCode(String key) {
        // For example, facility "Prkh" and key "1001" give "PRKH-1001".
        StringBuffer sb = new StringBuffer(this.getFacility().toUpperCase()) ;
        sb.append("-") ;
        sb.append(key) ;
        return sb.toString() ;
    }

    /**
     * Get the facility this MessageBundle belongs to
     */    
    private String getFacility() {
        return m_sFacility ;
    }
    
    /**
     * Get the Locale this MessageBundle belongs to
     */    
    private Locale getLocale() {
        return m_locale ;
    }
    
    /**
     * Get requested string, with or without prepended code
     * @param key the key to get its value
     * @param bWriteCode true to prepend code
     * @return the requested string
     */
    public String getMessage(String key, boolean bWriteCode) {
        Object[] objs = null ;
        String sMsg ;
        try { 
            // A missing bundle and a missing key both raise MissingResourceException here, so both
            // end up in the fallback below.
            sMsg = getMyBundle().getString(key) ;            
        } catch (MissingResourceException e) {
            // Callers always get a string back, never an exception. A missing key or bundle yields
            // the literal "<null>".
            sMsg = "<null>" ;
            Trace.out("MessageBundle.getMessage() failed to load the string " + getCode(key) + " Exception: " + e) ;
        }
        if (!bWriteCode) {
            return sMsg ;
        } else {
            // The result looks like "PRKH-1001 : message text".
            StringBuffer sb = new StringBuffer(getCode(key)) ;
            sb.append(" : ") ;
            sb.append(sMsg) ;
            return sb.toString() ;
        }
    }

    /**
     * Get requested string, with or without prepended code
     * @param key the key to get its value
     * @param bWriteCode true to prepend code
     * @param parameters the arguments in an object array
     * @return the requested string
     */
    public String getMessage(String key, boolean bWriteCode, Object[] parameters ) {
        String sMsg = getMessage(key, bWriteCode) ;
        // The code prefix is formatted along with the text, so quotes and braces in the message
        // follow MessageFormat rules. A placeholder with no matching argument is left as "{n}".
        return MessageFormat.format(sMsg, parameters) ;
    }

    /*
     * This is a static method that will return the default instance of the MessageBundle object
     */
    public static MessageBundle getMessageBundle(String facility) {
        // Uses the default locale captured when the class loaded, not the current default.
        return getMessageBundle(facility, m_defLocale.toString()) ; 
    }
    
    /** 
     * This is a static method that will return the cached instance of the MessageBundle object
     * for the given facility and locale, creating it if needed.
     */    
    public static MessageBundle getMessageBundle(String facility, String locale) {
        /* First create the proper key */
        StringBuffer buff = new StringBuffer(50) ;
        // String and Locale callers that produce the same locale text share one cached entry.
        buff.append(facility) ;
        buff.append(m_sSeparator) ;
        buff.append(locale) ;
        
        MessageBundle mb =  null;
        // Lookup and insert happen under one lock, so concurrent callers receive the same
        // instance.
        synchronized (m_hBundles)
        {
            /* See if we have an instance of the MB stored already */
            mb = (MessageBundle) m_hBundles.get(buff.toString()) ;
            if (mb != null)
            {
                return mb ;
            } else {
                mb = new MessageBundle(facility, locale) ;
                m_hBundles.put(buff.toString(), mb) ;
                return mb ;
            }
        }
    }    

    /** 
     * This is a static method that will return the cached instance of the MessageBundle object
     * for the given facility and locale, creating it if needed.
     */    
    public static MessageBundle getMessageBundle(String facility, Locale locale) {

        // The locale must not be null here, because toString is called on it.
        return getMessageBundle(facility, locale.toString()) ;
    }    

    /**
     * This is the helper method to get the resourceBundle corresponding to my facility for my locale.
     * We will also check here to see if the resource bundle is not null. If it is null we will load it
     */
    private synchronized ResourceBundle getMyBundle() {

        /* Always call loadBundle as we will take care of making sure that the bundle is loaded only if needed. */
        loadBundle(false) ;

        // The method is synchronized, so concurrent first calls load the bundle only once per
        // instance.
        return m_resBundle ;
    }
    
    /**
     * Get the package name the bundle is loaded from; this is done based upon the facility.
     */
    public String getPackageName() {

        // Returns null for a facility that is not listed in MessageBundleList.
        return MessageBundleList.getPackageName(this.getFacility()) ;
    }
    
    /**
     * Does nothing.
     */
    public void setPackage(String packageName) {

    }
    
    /**
     * Load a bundle for the current locale. 
     * @param force force the bundle to be re-loaded
     */
    private void loadBundle(boolean force) {

        if ((this.m_resBundle == null) || (force)) {
            // For example, "Prkh" loads "oracle.ops.mgmt.has.resource.PrkhMsg". An unlisted
            // facility gives "null.<facility>Msg", which is not found. If loading throws,
            // m_resBundle stays null and the next call tries again.
            this.m_resBundle = ResourceBundle.getBundle(this.getPackageName() + '.' + this.getFacility() + "Msg", this.getLocale()) ;
        }
    }    
}
