package oracle.ops.mgmt.nativesystem;

import java.io.File;

class sQueryCluster 
{
   /*=====================================================================
   !
   ! Hardcode Platform specific information
   !
   !=====================================================================*/
   private static final String SKGXN =  "/opt/ORCLcluster/lib/libskgxn2.so";

   
    /**
    * Indicates whether the nodes are currently running in a cluster 
    * environment.
    *
    * @return    Returns <b>TRUE</b> if we are in a cluster environment 
    *            <b>FALSE</b> otherwise
    */
    public static boolean isCluster()
    {
       String system = null;
       // Windows always counts as a cluster. Elsewhere, only the presence of the SKGXN library
       // file decides, and the file is not opened.
       if ( (system = DeterminePlatform.getOSGroup()).compareTo("WINDOWS") == 0)
       {
           return(true);
       }
 
       File   f = new File( SKGXN );
       return(f.exists());
   }
}
