package oracle.ops.mgmt.operation;

import java.io.Serializable;

/**
 * This class implements an <code>OperationResult</code> which returns
 * the list of parallel servers configured on a remote target.
 *
 */

public class ListParallelServersResult
	extends OperationResult
	implements Serializable
{
	/**
	 * class version for serialization
	 */
	static final long serialVersionUID = -7169880798421315110L;

	// private members
	private String[] m_opsList = null;


	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates an instance of <code>ListParallelServersResult</code>.
	 */
	///////////////////////////////////////////////////////////////////////////////
	public ListParallelServersResult (int status, String[] opsNames)
	{
		super(status);

		// The names are copied into a new array, so later changes to the caller's array do not
		// show here.
		if (opsNames != null)
		{
			m_opsList = new String[opsNames.length];

			for (int i=0; i<opsNames.length; i++)
			{
				m_opsList[i] = opsNames[i];
			}
		}
		else
		{
			// A null input becomes an empty array, so getResult never returns null and an empty
			// list means no parallel servers.
			m_opsList = new String[0];
		}
	}


	/**
	 * Retrieves the list of parallel server names contained in this object.
	 * If the list is empty then no parallel servers exist.
	 * 
	 * @return the <code>Array</code> of names containing the parallel servers for the given cluster.
	 */
	public String[] getResult()
	{
		return m_opsList;
	}

}  // ListParallelServersResult
