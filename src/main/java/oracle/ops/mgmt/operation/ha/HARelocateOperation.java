/*
 * Requests crs_relocate of one resource to a target node, with a disconnect flag. The flag
 * defaults to false and changes only through setServiceDisconnect. run sends the object to
 * HAOperationImpl.relocate, traces what comes back and returns it.
 */
package oracle.ops.mgmt.operation.ha;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

public class HARelocateOperation extends HAOperation implements Serializable
{
    static final long serialVersionUID = 8025830119548957015L;

    /**
     * Fixed at construction; no setter changes it.
     */
    String m_targetNode;

    boolean m_disconnect = false;

    public HARelocateOperation(String resourceName, String targetNode,
            Version version) throws HAOperationException
    {
        super(HA_RELOCATE, resourceName, version);

        m_targetNode = targetNode;
    }

    public boolean getServiceDisconnect()
    {
        return m_disconnect;
    }

    public String getTargetNode()
    {
        return m_targetNode;
    }

    public OperationResult run()
    {
        Trace.out("Executing the HA operation " + m_verb + m_resourceName);
        HAOperationResult this_result = HAOperationImpl.relocate(this);

        Trace.out("Returned from executing the HA Operation");

        // Output lines are traced unfiltered, unlike the error text below.
        String[] output = this_result.getOutput();
        if (output != null)
        {
            for (int i = 0; i < output.length; i++)
            {
                Trace.out("OUTPUT> " + output[i]);
            }
        }
        else
        {
            Trace.out("No output from the HA Operation");
        }

        String error = this_result.getError();
        if (error != null)
        {
            Trace.out("ERROR> " + error);
        }
        else
        {
            Trace.out("No error from the HA Operation");
        }

        return this_result;
    }

    /**
     * Must be called before run to matter, since run passes the object's current state to the
     * helper.
     */
    public void setServiceDisconnect(boolean disconnect)
    {
        m_disconnect = disconnect;
    }
}
