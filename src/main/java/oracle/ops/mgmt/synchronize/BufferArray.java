package oracle.ops.mgmt.synchronize;

/**
 * Array used to passing Objects between threads.
 */
public class BufferArray
{
  protected final Object array[];
  protected int putPtr;
  protected int getPtr;
  protected int fillCount;

  /**
   * Create an array of given size
   * @param size Size of array
   */
  public BufferArray(int size)
  {
    putPtr = 0;
    getPtr = 0;
    fillCount = 0;
    array = new Object[size];
    for (int i = 0; i < size; i++)
      array[i] = null;
  }

  /**
   * Clear the array
   */

  public synchronized void clearAll()
  {
    for (int i = 0; i < array.length; i++)
      array[i] = null;
    putPtr = 0;
    getPtr = 0;
    fillCount = 0;
  }


  /**
   * Take first element out of array and return it
   */
  public synchronized  Object extract()
  {
    Object x = array[getPtr];
    array[getPtr] = null;
    --fillCount;
    getPtr = (getPtr + 1) % array.length;
    return x;
  }

  /**
   * Get all elements and compress the array
   */

  public synchronized Object[] getAll()
  {
    Object[] copyArray = new Object[fillCount];
    int copyCount = 0;

    for (int i = 0; i < array.length; i++)
    {
      if (array[i] != null)
      {
        copyArray[copyCount++] = array[i];
        array[i] = null;
        --fillCount;
        getPtr = (getPtr + 1) % array.length;
      }
    }
    return copyArray;
  }

  /**
   * Return all the elements of the vector in the same position
   */
  public synchronized Object[] getAllElements()
  {
    Object[] copyArray = new Object[array.length];

    for (int i = 0; i < array.length; i++)
    {
      if (array[i] != null)
      {
        copyArray[i] = array[i];
      }
    }
    return copyArray;
  }

  public Object getElementAt(int num)
  {
    return array[num];
  }

  /**
   * Number of elements currently used in array
   */
  public synchronized int getFillCount()
  {
    return fillCount;
  }

    /**
     * Insert Object to next empty location
     * @param x Object to insert
     */
  public synchronized void insert(Object x)
  {
    array[putPtr] = x;
    ++fillCount;
    putPtr = (putPtr + 1) % array.length;
  }

  /**
   * Return the array
   */
  public synchronized Object[] read()
  {
    return array;
  }
}
