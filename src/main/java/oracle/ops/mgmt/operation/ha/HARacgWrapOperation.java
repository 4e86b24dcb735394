/*
 * Runs the racgwrap command with an operation type, database, instance and service name, and no
 * resource name. The constructor checks the qualified path like other HA operations. run first
 * replaces m_verb with the native system's script file name for that path, then hands the object
 * to HAOperationImpl.racgwrap and traces the result.
 */
package oracle.ops.mgmt.operation.ha;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

public class HARacgWrapOperation extends HAOperation implements Serializable
{
    static final long serialVersionUID = 8025830119548957015L;

    /**
     * Known values for the operation type passed to the constructor.
     */
    public final static String TYPE_STARTORP = "startorp";
    public final static String TYPE_FAILSRVSA = "failsrvsa";

    private String m_opType = null;
    private String m_dbName = null;
    private String m_instName = null;
    private String m_servName = null;

    public HARacgWrapOperation(String opType,String dbName,String instName,String servName,String userName, Version version)
            throws HAOperationException
    {
        super(HA_RACGWRAP, version);

        m_opType   = opType;
        m_dbName   = dbName;
        m_instName = instName;
        m_servName = servName;
    }

    public String getDatabaseName()
    {
        return m_dbName;
    }

    public String getInstanceName()
    {
        return m_instName;
    }

    public String getOpType()
    {
        return m_opType;
    }

    public String getServiceName()
    {
        return m_servName;
    }

    public OperationResult run()
    {
	SystemFactory factory = new SystemFactory();
        NativeSystem ns = factory.CreateSystem();

	// The change to m_verb stays on the object, so getVerb returns the script name after run.
	m_verb = ns.getScriptFileName(m_verb);

        // m_resourceName is null for this operation, so the trace ends in "null".
        Trace.out("Executing the HA operation " + m_verb + " " + m_resourceName);
        HAOperationResult this_result = HAOperationImpl.racgwrap(this);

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
}
