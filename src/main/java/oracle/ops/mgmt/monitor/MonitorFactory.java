/*
 * Builds one instance of each monitor class listed in the MonitorList table and starts a chosen
 * one by its key. Each row pairs a key in column 0 with a class name in column 1, and the
 * constructor keeps each instance both in an array indexed like the table and in a Hashtable under
 * that key.
 */
package oracle.ops.mgmt.monitor;

import java.util.Hashtable;

import oracle.ops.mgmt.trace.Trace;

public class MonitorFactory implements MonitorList
{
   private Monitor[] m_monitor;
   private Hashtable m_monitorTable = new Hashtable();




/*****************************************************************/
/********************* Constructor *******************************/

   public MonitorFactory ()
   {
      // initialization of all monitor class for 
      //their subsequent use.
      m_monitor = new Monitor [MonitorList.m_monitorList.length];

      for (int iCount = 0; 
         iCount < MonitorList.m_monitorList.length; 
         iCount++)
      {
         Class monitorClass = null;

         try
         {
            String monitorClassStr 
              = MonitorList.m_monitorList[iCount][1];

            monitorClass = Class.forName(monitorClassStr);    

            // newInstance needs an accessible no-argument constructor. If it or Class.forName
            // throws one of the three caught exceptions, the row is traced and skipped, so its
            // array slot stays null and its key is absent from the table.
            m_monitor[iCount] 
              = (Monitor) monitorClass.newInstance();

            // Put m_monitor[iCount] in MonitorTable and
            // use the key = MonitorPackage names
            // This works iff the classes were created with
            // no arguements.

            m_monitorTable.put(MonitorList.m_monitorList[iCount][0], 
               m_monitor[iCount]);

         }
         catch(ClassNotFoundException cne)
         {
            Trace.out (cne);
         }
         catch(InstantiationException ine)
         {
            Trace.out (ine);
         }
         catch(IllegalAccessException iae)
         {
            Trace.out (iae);
         }
      }
   }

/*****************************************************************/
/********************* Public Methods ****************************/

   public void startMonitor (String monitorName)
   {
      ( (Monitor) m_monitorTable.get(monitorName)).start ();
   }

}
