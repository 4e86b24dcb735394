package oracle.ops.mgmt.monitor;

import oracle.ops.mgmt.has.CLSREvent;

public class NodeMonitor extends Monitor implements MonitorList
{

   private CLSREvent m_clsrEvent;

   NodeMonitor ()
   {
      // If CLSREvent cannot be created, m_clsrEvent stays null and later calls fail inside their
      // own catch blocks.
      super ("Node Monitor");
      try
      {
         m_clsrEvent = new CLSREvent();
      }
      catch(Exception ex)
      {
      }
   }

   public boolean check ()
   {
      // retStatus is never changed, so check always returns false. response then runs after every
      // return from waitForNodeDownEvent, even one that throws.
      boolean retStatus = false;

      try
      {
         m_clsrEvent.waitForNodeDownEvent();
      }
      catch(Exception ex)
      {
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
      }
   }

}
