/*
 * Removes environment variable settings for an ops name, or for one named resource under it,
 * through RawDeviceConfig, and reports the outcome as an UnsetEnvResult. The five-argument
 * constructor first runs the three-argument one, then adds the entity name and resource type. When
 * run finds an entity name, it makes the resource-level call. A RawDeviceException is turned into
 * a failed result carrying the exception message instead of being thrown to the caller.
 */
package oracle.ops.mgmt.operation;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.RawDeviceConfig;
import oracle.ops.mgmt.rawdevice.RawDeviceException;
import oracle.ops.mgmt.trace.Trace;

/**
   * This represents the UnsetEnv  operation.
   *
   */

  public class UnsetEnvOperation extends Operation implements java.io.Serializable
  {
	static final long serialVersionUID = 5425551853606829172L;

    // OPS Name
    private String      m_opsName;

    // Env name
    private String []   m_envName;

    /**
     * Null selects the ops-level unset in run; any non-null value selects the resource-level
     * unset.
     */
    private String      m_entityName = null;

    private int         m_resourceType;

	  /**
	   * Constructs an UnsetEnvOperation instance
	   *
	   * @param opsName  ops name
	   * @param envName  env name
	   */
	  public UnsetEnvOperation(String opsName, String entityName,
                               int resourceType,
                               String [] envName,
                               Version version)
	  {
	    this(opsName, envName, version);
	    m_entityName = entityName;
	    m_resourceType = resourceType;
	  }


 	  /**
	   * Constructs an UnsetEnvOperation instance
	   *
	   * @param opsName  ops name
	   * @param envName  env name
	   */
	  public UnsetEnvOperation(String opsName,
			     	     	   String [] envName,
	    			             Version version)
	  {
	    super(true, version);
	    m_opsName = opsName;
	    m_envName = envName;
	  }

      /**
       * executes the operation
       */
      public OperationResult run ()
      {
        UnsetEnvResult res = null;

        try
          {
            RawDeviceConfig rc = RawDeviceConfig.init(m_myVersion);
            if (m_entityName != null)
              {
            // Only the first name is traced, so an empty or null name array throws here before
            // anything is unset.
            Trace.out("unsetEnvOp: unset env " +  m_envName[0] +
                      " for ops " + m_opsName + " res name " + m_entityName);
            rc.unsetResEnv(m_opsName, m_entityName, m_resourceType, m_envName);
              }
            else
              {
            Trace.out("unsetEnvOp: unset env " +  m_envName[0] +
                      " for ops " + m_opsName);
            rc.unsetEnv(m_opsName, m_envName);
              }
            // Reached only when the chosen unset call returned without a RawDeviceException.
            res = new UnsetEnvResult (OperationResult.OPERATION_OK);
          }
        catch (RawDeviceException e)
          {
            Trace.out("unsetEnvOp: gettting raedev exception");
            // The exception's message is kept in the result for getErrorMessage; the status marks
            // the failure.
            res = new UnsetEnvResult(OperationResult.OPERATION_FAILED, e);
          }

        return res;
      }

}
