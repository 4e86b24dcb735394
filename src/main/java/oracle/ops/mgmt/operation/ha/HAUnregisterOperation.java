package oracle.ops.mgmt.operation.ha;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

/*
 * The HAUnregisterOperation class is a wrapper for the unregister operation in srvctl/crs.  Instances construct
 * it with the necessary parameters to execute the HA operation.  When run is called, the unregister is executed through HAOperationImpl.
 */
public class HAUnregisterOperation extends HAOperation implements Serializable
{
   static final long serialVersionUID = 8025830119548957015L;
   
   /*
    * HAUnregisterOperation is used to unregister the resources from the repository
    */
   public HAUnregisterOperation( String resourceName, Version version ) throws HAOperationException
   {
      // No parameters beyond the resource name are passed. The run method only adds tracing around
      // HAOperationImpl.unregister.
      super( "crs_unregister", resourceName, version );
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

      // The result is returned as is. An error from the unregister is traced but never turned into
      // an exception.
      result = HAOperationImpl.unregister( this );
      Trace.out("Returned from executing the HA Operation");
      
      output = result.getOutput();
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
   
}
