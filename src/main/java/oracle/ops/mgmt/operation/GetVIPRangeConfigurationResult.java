package oracle.ops.mgmt.operation;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.VIPRangeConfiguration;

/**
 * This class extends the <code>OperationResult</code> class and contains
 * the result of a request for the list of configurations on a remote target.
 *
 */

public class GetVIPRangeConfigurationResult
	extends OperationResult
	implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -5025912808503877925L;

	// private members
	private VIPRangeConfiguration[] m_vipRangeConfig;
	private String m_errorMsg;


	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates an instance of <code>GetVIPRangeConfigurationResult</code>.
	 */
	///////////////////////////////////////////////////////////////////////////////
	public GetVIPRangeConfigurationResult(int status,String errorMsg)
	{
		// Failure form: there are no configurations, only the message. Callers should check
		// getStatus before reading getResult, which is null here.
		super(status);

		m_vipRangeConfig = null;
		m_errorMsg = errorMsg;
	}  // constructor


	/**
	 * Creates an instance of <code>GetVIPRangeConfigurationResult</code>.
	 * 
	 * @param vipRangeConfig contains the VIP range configurations.
	 */
	public GetVIPRangeConfigurationResult(int status, VIPRangeConfiguration[] vipRangeConfig)
	{
		super(status);

		// The array is kept by reference, not copied, so it shares entries with whatever the
		// operation passed in. The error message stays null.
		m_vipRangeConfig = vipRangeConfig;
		m_errorMsg = null;
	}  // constructor


	/**
	 * Gets an error msg from the corresponding operation.
	 * 
	 * @return the <code>String</code> containing the error msg from the corresponding operation.
	 */
	public String getErrorMessage()
	{
		return m_errorMsg;
	}  // getErrorMessage



	/**
	 * Gets the VIP range configurations.
	 *
	 * @return The VIP range configurations.
	 */
	public VIPRangeConfiguration[] getResult()
	{
		return (m_vipRangeConfig);
	}  // getResult

}  // GetVIPRangeConfigurationResult
