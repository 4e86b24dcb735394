package oracle.ops.mgmt.synchronize;

/**
 * Object that simulates a buffer with built-in synchronized methods for
 * passing objects between threads.
 *
 * Uses an inner buffer that contains the actual objects.  Synchronization is
 * performed using the Semaphore objects
 */
public class SyncBuffer
{
  protected int capacity;
  protected final BufferArray buff;
  protected final Semaphore empty;
  protected final Semaphore full;
  protected final BinarySemaphore mutex;

  /**
   * Create a new SyncBuffer of a given capacity
   */
  public SyncBuffer(int cap)
  {
    if (cap <= 0)
      throw new IllegalArgumentException();
    capacity = cap;
    buff = new BufferArray(capacity);
    empty = new Semaphore(capacity, "empty");
    mutex = new BinarySemaphore(1);
    full = new Semaphore(0, "full");
  }

  /**
   * Clear all elements in buffer without waiting
   */
  public void clearAll()
  {
    getAll();
  }

  /**
   * Get first item out of buffer.  This will block on the semaphore
   * if no elements are in the buffer
   * @return The Object that was contained in the buffer
   */
  public Object get() throws InterruptedException
  {
    full.acquire();
    Object obj = buff.extract();
    empty.release();
    return obj;
  }

  /**
   * Get all items from this buffer without waiting
   * @return An array of objects in the buffer
   */
  public Object[] getAll()
  {
    Object[] items = buff.getAll();
    boolean interrupted = false;
    for (int i = 0; items != null && i < items.length; )
    {
      try
      {
        full.acquire();
        empty.release();
        i++;
      }
      catch (InterruptedException e)
      {
        interrupted = true;
      }
    }
    if (interrupted)
      Thread.currentThread().interrupt();
    return items;
  }

  /**
   * Get all items from this buffer without waiting but do not clear buffer
   * @return An array of objects in the buffer
   */
  public Object[] getAllElements()
  {
    return buff.getAllElements();
  }

  /**
   * Capacity of buffer
   * @return capacity
   */
  public int getCapacity()
  {
    return capacity;
  }

  /**
   * View an element without removing it
   */
  public Object getElementAt(int i)
  {
    return buff.getElementAt(i);
  }

  /**
   * Get the # of items currently in buffer
   */
  public int getFillCount()
  {
    return buff.getFillCount();
  }

  /**
   * Put an item into the buffer.  Blocks if absolute capacity of buffer has been
   * reached.
   */
  public void put(Object x) throws InterruptedException
  {
    empty.acquire();
    buff.insert(x);
    full.release();
  }

  /**
   * Yields the actual buffer without removing any objects.
   * @return All Objects in buffer
   */
  public Object[] read()
  {
    return buff.read();
  }
}
