package oracle.ops.mgmt.nls;

import java.util.Hashtable;

/**
 * This class represents the Message Bundle list. The idea is to keep track of what Prkx facilty belongs to which package
 */

public class MessageBundleList {
    /**
     * Maps each facility to the package holding its message bundle. It is filled once at class
     * load and only read afterwards.
     */
    private final static Hashtable bundleList ;
    private final static String DEFAULT_PACKAGE_NAME = "oracle.ops.mgmt.resources" ; 
    /* normally, the Prkx facility exists in the same packge as the other facilities */
    static {
        bundleList = new Hashtable() ;
        // These facilities use the default package.
        bundleList.put("Prkn", DEFAULT_PACKAGE_NAME) ;
        bundleList.put("Prka", DEFAULT_PACKAGE_NAME) ;
        bundleList.put("Prkd", DEFAULT_PACKAGE_NAME) ;
        bundleList.put("Prkr", DEFAULT_PACKAGE_NAME) ;
        bundleList.put("Prkc", DEFAULT_PACKAGE_NAME) ;
        bundleList.put("Prke", DEFAULT_PACKAGE_NAME) ;
        bundleList.put("Prkp", DEFAULT_PACKAGE_NAME) ;
        // These facilities each keep their bundle in their own package.
        bundleList.put("Prks", "oracle.ops.mgmt.asm.resource") ;
        bundleList.put("Prko", "oracle.ops.opsctl.resources") ;
        bundleList.put("Prkh", "oracle.ops.mgmt.has.resource") ;
        bundleList.put("Prki", "oracle.ops.clusterpreinstall.resources") ;
        bundleList.put("Prku", "oracle.ops.util.resource") ;
        bundleList.put("Prkv", "oracle.ops.vipca.resource") ;
        bundleList.put("Prkw", "oracle.ops.wizardext.resource") ;
    }

    public static String getPackageName(String facility) {
        
        // The lookup is case-sensitive. "PRKH" or any unlisted facility returns null.
        return (String) bundleList.get(facility) ;
    }
    
}
