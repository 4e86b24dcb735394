package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Encapsulates a request to set the environment for the agent.
 * 
 */

public class SetEnvOperation
	extends Operation 
	implements Serializable 
{

	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = 5425551853606829172L;

	private String    m_opsName;
	/**
	 * Null selects the server-wide setEnv path in run. Only the six-argument constructor sets it.
	 */
	private String    m_entityName=null;
    /**
     * Read only when m_entityName is set.
     */
    private int       m_resourceType;
	private String[]  m_envName;
	private String[]  m_envValue;
	

	/**
	 * Constructor for <code>SetEnvOperation</code>
	 * 
	 * @param opsName the parallel server whose environment is to be set.
	 * @param resourceName the resource within that parallel server.
	 * @param resourceType the type of resource.
	 * @param envName the name to set in the environment.
	 * @param envValue the value to set to the environment variable.
	 */
	public SetEnvOperation(String opsName,String resourceName,int resourceType,
                           String envName[],String envValue[],Version v)
	{
		// This delegates to the four-argument constructor first, so this form is synchronized as
		// well.
		this(opsName,envName,envValue,v);
        m_entityName = resourceName;
        m_resourceType = resourceType;
	}

	/**
	 * Constructor for <code>SetEnvOperation</code>
	 * 
	 * @param opsName is the parallel server whose environment is to be set.
	 * @param envName the name to set in the environment.
	 * @param envValue the value to set to the environment variable.
	 */
	public SetEnvOperation(String opsName,String envName[],String envValue[],Version v)
	{
		// Set the operation to be serialized.
		super(true,v);
		m_opsName   = opsName;
		m_envName   = envName;
		// The arrays are kept by reference, not copied, so caller changes made before run are
		// seen.
		m_envValue  = envValue;
	}
	
	public OperationResult run()
	{
		OperationResult result = null;
		
		try
		{
            RawDeviceConfig rdc=RawDeviceConfig.init(m_myVersion);
            
            if(m_entityName != null)
            {
                Trace.out("SetEnvOperation.run: res name = " + m_entityName);
                rdc.setResEnv(m_opsName, m_entityName, m_resourceType, m_envName, m_envValue);
            }
            else
            {
                rdc.setEnv(m_opsName, m_envName, m_envValue);
            }
            
			result = new SetEnvResult(OperationResult.OPERATION_OK);
			Trace.out("SetEnvOperation.run: SetEnvOperation OK");
		}
		catch (RawDeviceException e)
		{
			Trace.out("SetEnvOperation.run: SetEnvOperation FAILED");
			// The exception's message is copied into the result. The exception object itself is
			// not kept.
			result = new SetEnvResult(OperationResult.OPERATION_FAILED,e);
		}
		
		return (result);
	}

} // SetEnvOperation
