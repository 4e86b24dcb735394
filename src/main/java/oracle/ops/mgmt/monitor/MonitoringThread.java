/*
 * Runs a monitor's polling loop with no exit: each pass calls check, calls response only when
 * check returns false, then sleeps through waitInterval.
 */
package oracle.ops.mgmt.monitor;

class MonitoringThread implements Runnable
{

   Monitor m_monitor = null;        //monitor which needs be stored

/*****************************************************************/
/************** Constructor **************************************/

   MonitoringThread (Monitor monitor) {

      m_monitor  = monitor;
   }

   public void run () {

      while (true) {
         if (!m_monitor.check())  {
            m_monitor.response ();
         }
         m_monitor.waitInterval();
      }
   }
}
