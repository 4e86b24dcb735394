package oracle.ops.mgmt.synchronize;

import oracle.ops.mgmt.trace.Trace;

/**
 * Used for synchronized access to a resource.
 */

public class Semaphore
{
    private static int num = 0;
    private int count;
    private String id;

    /**
     * Create a Semaphore initialized to count
     *
     * @param      count    Initial value of semaphore count number
     */

    public Semaphore(int count)
    {
        this.count = count;
        synchronized (Semaphore.class)
        {
            id = "Semaphore" + num;
            num = num + 1;
        }
    }

    /**
     * Create a Semaphore initialized to count
     *
     * @param      count    Initial value of semaphore count number
     * @param      id       String id of the Semaphore, meaningless but can be used for debugging
     */
    public Semaphore(int count, String id)
    {
        this.count = count;
        this.id = id;
    }

    /**
     * Permits threads to Wait on semaphore while semaphore count is less than 1
     *
     * @exception  InterruptedException       if the thread is interrupted
     * @see        java.lang.Object#wait
     */
    public void acquire() throws InterruptedException
    {
        if (Thread.interrupted())
        {
            throw new InterruptedException();
        }
        synchronized (this)
        {
            Trace.out(id + ":Acquire called by thread " + Thread.currentThread().getName() + " count=" + count);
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
     * Decrement the count of semaphore by a set number, then wait
     * while the count is less than 1
     *
     * @exception  InterruptedException       if the thread is interrupted
     * @see        java.lang.Object#wait
     */
    public void acquire(int num) throws InterruptedException
    {
        if (Thread.interrupted())
        {
            throw new InterruptedException();
        }
        synchronized (this)
        {
            try
            {
                count = count - num;
                while (count <= 0)
                {
                    wait();
                }
            } catch (InterruptedException ex)
            {
                count = count + num;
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
     *
     * @see Object#wait()
     */
    public boolean acquire(long millis) throws InterruptedException
    {
        if (Thread.interrupted())
        {
            throw new InterruptedException();
        }
        synchronized (this)
        {
            Trace.out(id + ":Timed Acquire called by thread " + Thread.currentThread().getName() + " count=" + count);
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
                                {
                                    Trace.out(id + "Timeout " + Thread.currentThread().getName());
                                    return false;
                                }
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
     * Decrement the count of semaphore, then wait while the count is less than 1.
     *
     * @param wait_in unused
     * @exception  InterruptedException       if the thread is interrupted
     */
    public void acquire(boolean wait_in) throws InterruptedException
    {
        if (Thread.interrupted())
        {
            throw new InterruptedException();
        }
        synchronized (this)
        {
            try
            {
                count--;
                while (count <= 0)
                {
                    wait();
                }
            } catch (InterruptedException ex)
            {
                count++;
                notify();
                throw ex;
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
        count++;
        Trace.out(id + ":Release called by thread " + Thread.currentThread().getName() + " count=" + count);
        notify();
        return true;
    }
}
