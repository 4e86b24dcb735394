/*
 * Requests crs_register for one named resource, optionally as an update of an existing
 * registration. run delegates to HAOperationImpl.register, traces the raw output lines and the
 * filtered error text, and returns the result as is.
 */
package oracle.ops.mgmt.operation.ha;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

public class HARegisterOperation extends HAOperation implements Serializable
{
    static final long serialVersionUID = 8025830119548957015L;

    /**
     * False for the single-name constructor. Only the constructor with the update argument can set
     * it, and nothing changes it afterwards.
     */
    private boolean m_update = false;

    public HARegisterOperation(String resourceName, Version version)
            throws HAOperationException
    {
        super(HA_REGISTER, resourceName, version);
    }

    public HARegisterOperation(String resourceName, boolean update,
            Version version) throws HAOperationException
    {
        super(HA_REGISTER, resourceName, version);

        m_update = update;
    }

    public boolean isUpdate()
    {
        return m_update;
    }

    public OperationResult run()
    {
        Trace.out("Executing the HA operation " + m_verb + " " + m_resourceName);
        HAOperationResult this_result = HAOperationImpl.register(this);

        Trace.out("Returned from executing the HA Operation");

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

        // getError returns null only when the command gave no error array. When no line matched,
        // an empty string is traced after the ERROR prefix.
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
}
