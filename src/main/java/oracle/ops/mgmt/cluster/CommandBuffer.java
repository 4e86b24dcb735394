/*
 * Keeps Command objects in a SyncBuffer and checks how they turned out. checkCommandStatus reads
 * the buffer and returns false if the read throws, if the read returns null, or if any command
 * owned by the calling thread reports a false status. getAllCommands copies the buffer's contents
 * into a typed array.
 */
package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.synchronize.SyncBuffer;
import oracle.ops.mgmt.trace.Trace;

public class CommandBuffer extends SyncBuffer
{
  public CommandBuffer(int bufferSize)
    {
      super(bufferSize);
    }

  protected synchronized boolean checkCommandStatus()
  {
    
    Object[] outputArray = null;
    int loop = 0;
 
    try
    {
      outputArray = read();
    }
    catch (Exception e) 
    {
      Trace.out(e);
      return(false);
    }

    if (outputArray != null) {
      for(loop=0; loop < outputArray.length; loop++ )
      {
         if(outputArray[loop] != null) 
         {
           // A command owned by another thread is only traced and never makes the result false, so
           // only the caller's own commands decide the outcome.
           if (!((Command)outputArray[loop]).getOwnerThread().equals(Thread.currentThread())) {
             Trace.out("ERROR......THIS IS NOT MY COMMAND");
           } else if (((Command)outputArray[loop]).getCommand().getStatus() == false) {
             Trace.out("CommandBuffer:checkCommandStatus returning false, command number= "+loop+" thread name= "+Thread.currentThread());
             return(false);
            } 
         }
      }
      
    } else {
      Trace.out("Error...CommandBuffer:checkCommandStatus returning False..CommandArray is null");
      return(false);
    }
      
    return(true);
  }
    
    protected Command []  getAllCommands(){
      Command[] commandArray = null;
      Object[] outputArray = null;
      
      
      outputArray = super.getAll();
      
      commandArray = new Command[outputArray.length];
      
      int loop;  
      
      // A single element that is not a Command makes the whole result null rather than a partly
      // filled array.
      try{
      for (loop = 0 ; loop < commandArray.length; loop++){
        commandArray[loop] = (Command) outputArray[loop];        
      }
      }
      catch(ClassCastException cce){
          Trace.out("Caught classcast exception");
        return null;
      }
      return commandArray;
    }
    
    
};
