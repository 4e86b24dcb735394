package oracle.ops.mgmt.nativesystem;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;

/**
 * Represent a native library which can be loaded into the Java runtime
 * system.
 *
 */
public class Library implements Constants
{
   /**
    * The single shared instance, created on the first call to getInstance.
    */
   private static Library s_instance;
   private static Object s_instanceLock = new Object ();
   private Hashtable m_libraryTable;
   private MessageBundle  m_rawMesgBdle      = null;
   private NativeSystem m_system;

/*******************************************************************/

/**
 * Create a library. Only one Library instance can be created,
 * so this constructor is hidden.  Instead, use getInstance()
 * to obtain the current Library instance for a particular
 * platform type.
 */
   private Library(NativeSystem aSystem)
   {
      m_system = aSystem;
      m_libraryTable = new Hashtable(3);
      // These keys are the only names accepted by assertLibraryName. Each one starts as not
      // loaded.
      m_libraryTable.put("srvm10", new Boolean(false));
      m_libraryTable.put("srvmocr10", new Boolean(false));
      m_libraryTable.put("srvmhas", new Boolean(false));
   }

/**
 * Ensure that the specified library name is known to this program.
 *
 * @throws  NativeException if the name is unknown.
 */
   private void assertLibraryName(String libName)
   throws NativeException
   {
      if(!m_libraryTable.containsKey(libName))
      {
         // The no-argument NativeException uses message 1009.
         throw new NativeException();
      }
   }

/**
 * Get the one Library instance for a system.
 *
 * @param   system - The returned library will be associated with
 *          this system platform.
 */
   static synchronized Library getInstance(NativeSystem system)
   {
     // Once the instance exists, the system passed on later calls is ignored and the first
     // caller's system is kept.
     synchronized(s_instanceLock)
    {
      if(s_instance == null)
      {
         // Obtain the Library one of this kind.
            s_instance = new Library(system);
         Trace.out("Created instance of Library. ");
      }
     }
      return s_instance;
   }


/**************************************************************************/
/*   I18N Code utilities for message bundle                               */
/**************************************************************************/

   private String getNLSMessage (String msgNum) {

      loadMessageBundle();
      return m_rawMesgBdle.getMessage (msgNum, true);
   }

   private String getNLSMessage (String msgNum, String[] args) {

      loadMessageBundle();
      return m_rawMesgBdle.getMessage (msgNum, true, args);
   }
/**************************************************************************/

/**
 * Is the specified library loaded?
 *
 * @throws  NativeException if libraryName does not name a valid native
 * library name for this Library instance.
 */
   public synchronized boolean isLoaded(String libraryName)
   throws NativeException
   {
      // Check that the libraryName argument is a valid library name.
      assertLibraryName(libraryName);
      Boolean aBoolean = (Boolean) m_libraryTable.get(libraryName);
      // Every accepted name has an entry, so the null branch only guards against a missing value.
      return aBoolean==null? false : aBoolean.booleanValue();
   }

/**
 * Get an Enumeration of library names.
 */
   public Enumeration librariesSupported()
   {
      return m_libraryTable.keys();
   }

/**
 * Load the specified library into the runtime system.
 *
 * @throws  NativeException if the library cannot be loaded.
 */
   public synchronized void load(String libraryName)
   throws NativeException
   {
      // Check that the libraryName argument is a valid library name.
      assertLibraryName(libraryName);
      // A library that is already loaded is not loaded again. Only a name whose earlier load
      // failed, or that was never tried, reaches System.load.
      if(!isLoaded(libraryName))
      {
         String oracleLibraryName =
                            m_system.getOracleLibraryName(libraryName);

         String nativeLibraryName = m_system.getNativeLibraryName(libraryName);

          String anoraclehome = null, path;

         path = System.getProperties().getProperty ("java.library.path");
         try
         {
            Trace.out ("path = " + path);
            String runningonJavaFront =
            java.lang.System.getProperty ("oracle.installer.library_loc");
            Trace.out ("Loading " + nativeLibraryName + "...");
            anoraclehome = System.getProperty ("ORACLE_HOME");
            // There are three paths. With the installer property set, srvm10 loads by its Oracle
            // name. In the WINDOWS group with ORACLE_HOME set, the native name is loaded by
            // absolute path. Otherwise the Oracle name is searched on java.library.path.
            // ORACLE_HOME is read as a Java system property, not as an environment variable.
            if ( (runningonJavaFront != null) &&
                 (libraryName.equalsIgnoreCase ("srvm10")))
            {
               Trace.out ("Loading library " + oracleLibraryName);
               System.loadLibrary (oracleLibraryName);
            }
            else
            if ( (anoraclehome != null) &&
                (DeterminePlatform.getOSGroup().equals ("WINDOWS")))
            {
               // For example, ORACLE_HOME "C:\oh" gives "C:\oh\bin\" followed by the native name.
               // The failure message then reports this full path.
               nativeLibraryName = anoraclehome + java.io.File.separator +
                  "bin" + java.io.File.separator + nativeLibraryName;
               Trace.out ("Loading  library " + nativeLibraryName);
               System.load (nativeLibraryName);
            }
            else
            {
               Trace.out ("From: " + path);
               System.loadLibrary(oracleLibraryName);
            }
            // The library is marked loaded only after a load call returns, so a failed load leaves
            // it false and a later call tries again.
            m_libraryTable.put(libraryName, new Boolean(true));
            Trace.out("Loaded.");
         }
         catch (UnsatisfiedLinkError ule)
         // This is thrown if the library cannot be loaded.
         {
            String pathStr = path;
            // A null java.library.path is reported as "<null>" in the message.
            if (pathStr == null) pathStr =  "<null>";

            Trace.out ("Failure loading shared library: " + oracleLibraryName);
            Trace.out ("Exception: " + ule);

            // The argument order is native name, load path description, search path, error text.
            // Message 1008 receives all four, but only the first three are traced.
            String[] Args = {nativeLibraryName,
                m_system.loadPathDescription(), pathStr, ule.toString()};
            Trace.out("Exception args = "
               +Args[0]+","+Args[1]+","+Args[2] );

            throw new NativeException ("1008", Args);
         }
      }
   }

   private void loadMessageBundle (){

      // The bundle is created on first use and then kept.
      if (m_rawMesgBdle == null) {
         m_rawMesgBdle      = MessageBundle.getMessageBundle("Prkn");
         m_rawMesgBdle.setPackage("oracle.ops.mgmt.resources");
      }
   }


}
