package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nodeapps.NodeConfiguration;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class is used to invoke the RawDeviceConfig.getNodeConfiguration(String)
 * method on the remote target.
 * 
 */

public class GetNodeConfigurationOperation
	extends Operation 
	implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -7298492198926649893L;
    
    private String m_nodeName;


	/**
	 * Creates an instance of <code>GetNodeConfigurationOperation</code>.
	 * 
	 * @param nodeName node name
	 */
	public GetNodeConfigurationOperation(String nodeName, Version v)
	{
		// Passing true marks the operation synchronized, so the agent runs it serialized with
		// other synchronized operations.
		super(true,v);
		m_nodeName = nodeName;
	}

	/**
	 * Gets the nodename for the corresponding operation.
	 * 
	 * @return the <code>String</code> for the node name.
	 */
	public String getNodeName()
	{
		return (m_nodeName);
	}

    
	public OperationResult run()
	{
		OperationResult result=null;
		RawDeviceConfig rdc=null;
		
		try
		{
			Trace.out("in GetNodeConfigurationOperation.run()");

			// A fresh RawDeviceConfig is initialized on every run for the version this operation
			// carries. Nothing is cached between calls.
			rdc = RawDeviceConfig.init(m_myVersion);
			
			Trace.out("initialized raw device config");

			NodeConfiguration nc=rdc.getNodeConfiguration(m_nodeName);
			
			Trace.out("got configuration for node " + m_nodeName);

			result=new GetNodeConfigurationResult(OperationResult.OPERATION_OK,nc);
		}
		catch (RawDeviceException e)
		{
			// Only RawDeviceException becomes a failed result, and that result keeps just the
			// message. Any other exception leaves run without a result.
			Trace.out(e);
			result = new GetNodeConfigurationResult(OperationResult.OPERATION_FAILED,e.getMessage());
		}
		if(result==null)
		{
			Trace.out("result is null!");
		}
		else
		{
			Trace.out("result says " + result.getStatus());
		}
		return result;		
	}
}
