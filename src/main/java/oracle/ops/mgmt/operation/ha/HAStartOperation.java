/*
 * Requests crs_start for one resource. The long constructor supplies an open mode, pfile name and
 * credentials, and an optional node can be set through setNode. run passes the object to
 * HAOperationImpl.start, traces the raw output and filtered error text, and returns the result.
 */
package oracle.ops.mgmt.operation.ha;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

public class HAStartOperation extends HAOperation implements Serializable
{
    static final long serialVersionUID = 8025830119548957015L;

    String m_openMode;

    String m_pfileName;

    /**
     * Readable only through the package-private getCredentials, so code outside this package
     * cannot get the credentials from an operation.
     */
    Credentials m_credentials;

    /**
     * Null means no node was chosen; it stays null unless setNode is called before run.
     */
    String m_node = null;

    public HAStartOperation(String resourceName, String openMode,
            String pfileName, Credentials credentials, Version version)
            throws HAOperationException
    {
        super(HA_START, resourceName, version);

        m_openMode = openMode;
        m_pfileName = pfileName;
        m_credentials = credentials;
    }

    public HAStartOperation(String resourceName, Version version)
            throws HAOperationException
    {
        // The open mode, pfile name and credentials all stay null with this constructor.
        super(HA_START, resourceName, version);
    }

    /**
     * Get credentials
     * 
     * @return Credentials credentials
     */
    Credentials getCredentials()
    {
        return m_credentials;
    }

    /**
     * Get Node where the resource start should be run
     * 
     * @return String node
     */
    public String getNode()
    {
        return m_node;
    }

    /**
     * Get Open Mode
     * 
     * @return String open mode
     */
    String getOpenMode()
    {
        return m_openMode;
    }

    /**
     * Get pfile name
     * 
     * @return String pfilename
     */
    String getpfileName()
    {
        return m_pfileName;
    }

    public OperationResult run()
    {
        Trace.out("Executing the HA operation " + m_verb + m_resourceName);
        HAOperationResult this_result = HAOperationImpl.start(this);

        Trace.out("Returned from executing the HA Operation");

        // Each raw output line is traced; when there is no output array, a single note is traced
        // instead.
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

        // Returned as is, whatever the exit status.
        return this_result;
    }

    /**
     * Set Node where the resource start should be run
     * 
     * @param node
     */
    public void setNode(String node)
    {
        m_node = node;
    }
}
