package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.rawdevice.OCRTree;
import oracle.ops.mgmt.trace.Trace;

/**
 * Allows a subclass of <code>Operation</code> to manipulate a configuration at
 * a remote target.
 * 
 */

public class RemoveNodeConfigurationOperation
	extends Operation implements Serializable 
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -8079111542450212257L;

	// private members
	private String m_nodeName;

	/**
	 * Creates an instance of <code>RemoveNodeConfigurationOperation</code>.
	 * 
	 * @param nodeName  the name of the node whose configuration is to be deleted.
	 */
	public RemoveNodeConfigurationOperation(String nodeName, Version v)
	{
		super(true,v);
		m_nodeName = nodeName;
	}

    
	/**
	 * Retrieves the name of the node as given to be deleted.
	 * 
	 * @return the <code>String</code> containing the name of the node.
	 */
	public String getNodeName()
	{
		return m_nodeName;
	}  // getNodeName



    
    /**
     * This is supplied by our parent (Operation) class.
     * Remove the given configuration.
     *
     * @return the <code>OperationResult</code> object.
     */
	public OperationResult run()
	{
		OperationResult result=null;
		
		try
		{
            // OCRTree is used directly here, so the exception to catch is OCRException rather than
            // RawDeviceException.
            OCRTree tree=OCRTree.init(m_myVersion);
            Trace.out("removeNodeConfiguration using " + tree);
            tree.removeNodeConfiguration(m_nodeName, true);
			// The success result carries no data.
			result= new ConfigurationResult(OperationResult.OPERATION_OK);
		}
		catch(OCRException e)
		{
			result = new ConfigurationResult(OperationResult.OPERATION_FAILED,e.getMessage());
            // The exception object is attached as well as the message, so getException returns it.
            result.setException(e);
		}
		return (result);
	}

}
