package oracle.ops.mgmt.monitor;

import oracle.ops.mgmt.has.CLSREvent;
import oracle.ops.mgmt.trace.Trace;

public class NodeMonitor extends Monitor implements MonitorList
{

   private CLSREvent m_clsrEvent;

   NodeMonitor ()
   {
      // If CLSREvent cannot be created, m_clsrEvent stays null and the monitor is not started.
      super ("Node Monitor");
      try
      {
         m_clsrEvent = new CLSREvent();
      }
      catch(Exception ex)
      {
         Trace.out(ex);
      }
   }

   public void start ()
   {
      // Without its event object each check would fail at once, and the loop would not pause
      if (m_clsrEvent != null)
         super.start();
   }

   public boolean check ()
   {
      // check returns false when waitForNodeDownEvent returns, so response then runs. If it throws,
      // check returns true and no node-down event is posted.
      boolean retStatus = false;

      try
      {
         m_clsrEvent.waitForNodeDownEvent();
      }
      catch(Exception ex)
      {
         Trace.out(ex);
         retStatus = true;
      }

      return retStatus;
   }

   public void response ()
   {
      try
      {
         m_clsrEvent.postNodeDownEvent();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
   }

}
