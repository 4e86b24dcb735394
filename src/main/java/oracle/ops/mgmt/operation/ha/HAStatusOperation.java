/*
 * Requests crs_stat for one resource or a list of resources, optionally limited to a node name.
 * The single-name constructor sets the base resource name and also wraps it in a one-element list.
 * The list constructor leaves the base name null and copies the list. run passes the object to
 * HAOperationImpl.status and traces what it returns.
 */
package oracle.ops.mgmt.operation.ha;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

public class HAStatusOperation extends HAOperation implements Serializable
{

    static final long serialVersionUID = 8025830119548957015L;

    String[] m_resourceNames;

    String m_nodeName = null;

    public HAStatusOperation(String resourceName, Version version)
            throws HAOperationException
    {
        super(HA_STATUS, resourceName, version);

        String[] resourceNames = new String[1];
        resourceNames[0] = resourceName;
        m_resourceNames = resourceNames;
    }

    public HAStatusOperation(String[] resourceNames, String nodeName,
            Version version) throws HAOperationException
    {
        super(HA_STATUS, version);

        if (resourceNames != null)
        {
            // Copying means later changes to the caller's array do not affect this operation; a
            // null list stays null.
            m_resourceNames = new String[resourceNames.length];
            for (int i = 0; i < resourceNames.length; i++)
            {
                m_resourceNames[i] = resourceNames[i];
            }
        }
        else
        {
            m_resourceNames = null;
        }
        m_nodeName = nodeName;
    }

    public String getNodeName()
    {
        return m_nodeName;
    }

    public String[] getResourceNames()
    {
        return m_resourceNames;
    }

    public OperationResult run()
    {
        // With the list constructor m_resourceName is null, so the trace shows "null" right after
        // the verb.
        Trace.out("Executing the HA operation " + m_verb + m_resourceName);
        HAOperationResult this_result = HAOperationImpl.status(this);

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

    public void setResourceNames(String[] resourceNames)
    {
        // Unlike the constructor, this keeps the caller's array itself, so later changes to that
        // array are seen here.
        m_resourceNames = resourceNames;
    }
}
