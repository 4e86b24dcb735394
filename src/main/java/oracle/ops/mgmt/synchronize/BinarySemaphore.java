package oracle.ops.mgmt.synchronize;

/**
 * Used to implement mutually exclusive access to a resource.
 */

public class BinarySemaphore
{
    private static int num = 0;
    private int count;
    private String id;

    /**
     * Create a Semaphore initialized to count
     *
     * @param      count    Initial value of semaphore count number
     */

    public BinarySemaphore(int count)
    {
        if (count > 1)
            throw new IllegalArgumentException ("Initial value must be either 1 or 0");
        synchronized (BinarySemaphore.class)
        {
            id = "Semaphore" + num;
            num = num + 1;
        }
        this.count = count;
    }

    /**
     * Create a Semaphore initialized to count
     *
     * @param      count    Initial value of semaphore count number
     * @param      id       String id of the Semaphore, meaningless but can be used for debugging
     */

    public BinarySemaphore(int count, String id)
    {
        if (count > 1)
            throw new IllegalArgumentException ("Initial value must be either 1 or 0");
        this.id = id;
        this.count = count;
    }

    /**
     * Permits threads to Wait on semaphore while semaphore count is less than 1
     *
     * @exception  InterruptedException       if the thread is interrupted
     */
    public void acquire() throws InterruptedException
    {
        if (Thread.interrupted())
        {
            throw new InterruptedException();
        }
        synchronized (this)
        {
            try
            {
                while (count <= 0)
                {
                    wait();
                }
                count--;
            } catch (InterruptedException ex)
            {
                notify();
                throw ex;
            }
        }
    }

    /**
     * Permits threads to Wait on semaphore while semaphore count is less than 1
     * with a timeout.
     *
     * @param     millis     timelimit in milliseconds
     *
     * @exception InterruptedException if thread is interrupted
     *
     * @return    true if success or false on timeout
     */
    public boolean acquire(long millis) throws InterruptedException
    {
        if (Thread.interrupted())
        {
            throw new InterruptedException();
        }
        synchronized (this)
        {
            if (count <= 0)
            {
                if (millis <= 0)
                    return false;
                else
                {
                    try
                    {
                        long start = System.currentTimeMillis();

                        for (long timeRemaining = millis;;)
                        {
                            wait (timeRemaining);
                            if (count > 0)
                            {
                                count--;
                                return true;
                            } else
                            {
                                long elapsed = System.currentTimeMillis() - start;
                                timeRemaining = millis - elapsed;
                                if (timeRemaining <= 0.0)
                                    return false;
                            }
                        }
                    } catch (InterruptedException ex)
                    {
                        notify();
                        throw ex;
                    }
                }
            } else
            {
                count--;
                return true;
            }
        }
    }

    /**
     * Releases the semaphore
     *
     * @return     true if released successfully
     */
    public synchronized boolean release()
    {
        if (count < 1)
            count++;
        notify();
        return true;
    }
}
