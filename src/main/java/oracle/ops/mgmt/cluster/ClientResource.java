/*
 * Holds the state of one client in a remote command exchange: a command buffer whose capacity
 * comes from a block size, a blocking semaphore, the listener for remote responses, a transaction
 * summary and an alive/dead flag. cleanUp resets the buffer, summary and listener, but keeps the
 * status and the semaphore.
 */
package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.synchronize.Semaphore;
import oracle.ops.mgmt.trace.Trace;

class ClientResource
{
  public final static boolean ALIVE  = true;
  public final static boolean DEAD   = false;

  /**
   * Buffer capacity is blockSize times this value; for example, a blockSize of 4 gives a 200-entry
   * command buffer.
   */
  private final static int LENGTH_MULTIPLIER = 50;
  
  private final Semaphore m_blockingSemaphore;
  private CommandBuffer m_commandBuffer;
  private RemoteResponseListener m_remoteResponseListener;
  private StringBuffer m_transactionSummary;
  private int m_commandBufferLength;
  private boolean m_status;


  /**
   * Leaves the buffer length at zero and sets neither the status nor the summary.
   */
  private ClientResource()
  {
    m_remoteResponseListener = null;
    m_commandBufferLength = 0;
    m_blockingSemaphore = new Semaphore(0,
             "ClientResource Constructor:Blocking Semaphore owned by " +
	                                            Thread.currentThread().getName());
    m_commandBuffer = new CommandBuffer(m_commandBufferLength);
  }


  public ClientResource(int blockSize)
  {
    m_remoteResponseListener = null;
    m_blockingSemaphore = new Semaphore(0,
            "ClientResource Constructor:Blocking Semaphore owned by " +
	                                            Thread.currentThread().getName());
    m_status = ALIVE;
    m_commandBufferLength = blockSize * LENGTH_MULTIPLIER;
    m_commandBuffer = new CommandBuffer(m_commandBufferLength);
    m_transactionSummary = new StringBuffer();
  }
  
  protected void cleanUp()
  {
    clearCommandBuffer();
    m_transactionSummary = new StringBuffer();
    m_remoteResponseListener = null;
  }
  
  protected void clearCommandBuffer()
  {
    m_commandBuffer = null;
    // A new buffer of the same capacity replaces the old one rather than emptying it.
    m_commandBuffer = new CommandBuffer(m_commandBufferLength);
  }
  
  protected CommandBuffer getBuffer()
  {
    return m_commandBuffer;
  }
  
  protected int getCommandBufferLength()
  {
    return m_commandBufferLength;
  }

  protected RemoteResponseListener getListener()
  {    
    Trace.out("Calling getListener");
    return m_remoteResponseListener ; 
  }
  
  protected Semaphore getSemaphore()
  {
    return m_blockingSemaphore;
  }

  protected boolean getStatus()
  {
    return m_status;
  }

  protected String getTransactionSummary()
  {
    return m_transactionSummary.toString();
  }
  
  protected boolean isBufferFull()
  {
    // The buffer counts as full only when its fill count exactly equals the configured capacity.
    if (m_commandBuffer.getFillCount() == m_commandBufferLength)
    {
      return true;
    }
    return false;
  }
  
  protected void setListener(RemoteResponseListener la)
  {   
    Trace.out("Inside setListener");
    
    // A null listener is only traced; it is still stored.
    if(la == null)
    {
      Trace.out("cry out");
    }
   
     m_remoteResponseListener =  la;
  }
 
 protected void setStatus(boolean b)
 {
   m_status = b;
 }
 
 protected void setTransactionSummary(String summary)
 {
   // Each call adds one line, so repeated calls build a newline-separated log.
   m_transactionSummary.append(summary + "\n");
 }
}
