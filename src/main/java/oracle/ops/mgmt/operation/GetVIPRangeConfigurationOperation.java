/*
 * Reads every VIP range configuration through a RawDeviceConfig initialized with the operation's
 * version, and wraps the array in a GetVIPRangeConfigurationResult. A RawDeviceException does not
 * propagate: it becomes an OPERATION_FAILED result carrying the exception's message.
 */
package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.VIPRangeConfiguration;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class is used to invoke the RawDeviceConfig.getVIPRangeConfigurations()
 * method on the remote target.
 * 
 */

public class GetVIPRangeConfigurationOperation
	extends Operation 
	implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -7298492198926649893L;
    
	public GetVIPRangeConfigurationOperation(Version v)
	{
		// Passing true marks the operation synchronized, so isSynchronized reports that it must
		// run serialized.
		super(true,v);
	}

    
	public OperationResult run()
	{
		OperationResult result=null;
		RawDeviceConfig rdc=null;
		
		try
		{
			Trace.out("in GetVIPRangeConfigurationOperation.run()");

			rdc = RawDeviceConfig.init(m_myVersion);
			
			Trace.out("initialized raw device config");

			VIPRangeConfiguration cfgList[] = rdc.getVIPRangeConfigurations();

			Trace.out("got vip range configuration");

			// The array from getVIPRangeConfigurations is stored by reference, and the error
			// message is left null.
			result=new GetVIPRangeConfigurationResult(OperationResult.OPERATION_OK,cfgList);
		}
		catch (RawDeviceException e)
		{
			Trace.out(e);
			result = new GetVIPRangeConfigurationResult(OperationResult.OPERATION_FAILED,e.getMessage());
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
