package oracle.ops.mgmt.monitor;

import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.trace.Trace;

/*
 This class represent the base class for all the monitors
 in OPSM.  Derived classes override the
 check, restart, stop and response methods

 default constructor provides the instance of the nativeSystem
*/
public abstract class Monitor
{

   private int m_pollInterval = 0;
   private Thread m_monitoringThread;
   protected NativeSystem m_nativeSystem;


/*************************************************************/
/************* Constructor ***********************************/

   public Monitor (String threadName) {
      // The native system is created before initialize, so monitors already have it when their
      // first check runs on the monitoring thread.
      m_nativeSystem = new SystemFactory().CreateSystem();
      Trace.out("instantiating m_nativeSystem" + m_nativeSystem);
      initialize(threadName);
   }

   public Monitor (int pollInterval, String threadName) {

      // The thread already exists by the time the interval is set. With the one-argument
      // constructor the interval stays 0, so the loop sleeps 0 ms between checks.
      this(threadName);
      m_pollInterval = pollInterval;
   }


/*****************************************************************/
/************** Overridden methods *******************************/

   public abstract boolean check ();
   public void   restart() { };
   public abstract void response ();
   public void   stop() { };

   public void   start () {
      // A Thread can be started only once, so a second start on the same monitor throws
      // IllegalThreadStateException.
      m_monitoringThread.start ();
   }

/*****************************************************************/
/************** Private methods **********************************/

   private void initialize (String threadName) {
      m_monitoringThread = new Thread( new MonitoringThread(this), threadName   );
   }

/*****************************************************************/
/************** Public methods *** *******************************/

   public void waitInterval () {

      try {
         // Any exception, including InterruptedException, is only traced, so an interrupt never
         // stops the monitoring loop.
         Thread.currentThread().sleep (m_pollInterval);
      } catch (Exception e){
         Trace.out ("Caught Interrupted Exception while sleeping");
      }
   }
}
