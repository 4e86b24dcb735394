package oracle.ops.mgmt.operation.ha;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

/*
 * The HAStopOperation class is a wrapper for the stop operation in srvctl/crs.  Instances construct it with
 * the necessary parameters to execute the HA operation.
 * When run is called, the stop is executed through HAOperationImpl.
 */
public class HAStopOperation extends HAOperation implements Serializable
{
   /**
    * Stays false unless setServiceDisconnect is called. Neither constructor sets it.
    */
   static final long serialVersionUID = 8025830119548957015L;
   String m_stopMode;
   Credentials m_credentials;
   String m_node;
   boolean m_disconnect = false;
   
   /**
    * Stop mode and credentials are kept for HAOperationImpl.stop, which reads them through the
    * package-private getters.
    */
   public HAStopOperation( String resourceName, String stopMode, Credentials credentials, Version version ) throws HAOperationException
   {
      super( "crs_stop", resourceName, version );
      
      m_stopMode = stopMode;
      m_credentials = credentials;
   }
   
   /**
    * Stop mode and credentials stay null. The node stays null until setNode is called.
    */
   public HAStopOperation( String resourceName, Version version ) throws HAOperationException
   {
      super( "crs_stop", resourceName, version );
   }
   
   Credentials getCredentials()
   {
      return m_credentials;
   }
   
   public String getNode()
   {
      return m_node;
   }
   
   /**
    * @return returns true if the disconnect flag is set to true
    */
   public boolean getServiceDisconnect()
   {
   	return m_disconnect;
   }
   
   String getStopMode()
   {
      return m_stopMode;
   }
   
   /**
    * Executes the HA operation.
    */
   public OperationResult run()
   {
      HAOperationResult result;
      String[] output;
      String error;
      
      Trace.out("Executing the HA operation " + m_verb + m_resourceName);
      
      // The result comes back unchanged. Output and error are only traced, so a failed stop does
      // not throw and the caller has to check getError.
      result = HAOperationImpl.stop( this );
      
      Trace.out("Returned from executing the HA Operation");
      
      output = result.getOutput();
      
      // A null output array is traced and is not an error.
      if( output != null )
      {
         for (int i = 0; i < output.length; i++)
         {
            Trace.out( "OUTPUT> " + output[i] );
         }      
      }
      else
      {
          Trace.out( "No output from the HA Operation" );
      }
      
      error = result.getError();
      if( error != null )
      {
         Trace.out( "ERROR> " + error );
      }
      else
      {
         Trace.out( "No error from the HA Operation" );
      }
      
      return result;
   }
   
   /**
    * @param node node to stop
    */
   public void setNode( String node )
   {
      m_node = node;
   }
   
   /**
    * @param disconnect - sets the disconnect flag.
    */
   public void setServiceDisconnect ( boolean disconnect )
   {
   	m_disconnect = disconnect;
   }   

}
