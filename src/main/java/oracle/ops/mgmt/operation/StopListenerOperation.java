package oracle.ops.mgmt.operation;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ParallelServerImpl;

/**
   * This represents the stopListener operation.
   *
   */

  public class StopListenerOperation extends Operation implements java.io.Serializable
  {
     // Serialization version
    static final long serialVersionUID = 6049185544096475853L;

      // Listener Name
    private String      m_listenerName = null;
    /**
     * Oracle home and environment have no constructor parameter; they stay null unless their
     * setters are called.
     */
    private String      m_oracleHome   = null;
    private String []   m_environment  = null;
    /**
     * Set only by the force constructor and never changed afterwards, since there is no setter.
     */
    private boolean     m_force        = false;


    /**
     * Constructs a StopListenerOperation instance.
     *
     * @param  listenerName  the listener name
     *
     */
    public StopListenerOperation(String listenerName,Version version)
    {
      super(version);
      m_listenerName = listenerName;
    }

    /**
     * Constructs a StopListenerOperation instance.
     *
     * @param  listenerName  the listener name
     * @param  force         flag to force JVM agent to perform the action
     *                       locally
     *
     */
    public StopListenerOperation(String listenerName, boolean force,
                               Version version)
    {
      super(version);
      m_listenerName = listenerName;
      m_force = force;
    }

          /**
           * Gets the environment parameters
           *
           * @return environment
           */
          public String [] getEnvironment()
          {
            return m_environment;
          }


    /**
     * Gets listener name.
     *
     * @return  the listener name
     */
    public String getListenerName()
    {
      return m_listenerName;
    }


    /**
     * Gets the Oracle Home.
     * @return  the Oracle Home
     */
    public String getOracleHome()
    {
      return m_oracleHome;
    }



    public OperationResult run()
    {
      // The force flag is passed alongside this object because the class offers no getter for it.
      return ParallelServerImpl.stopListener(this, m_force);
    }

          /**
           * Sets environment parameters
           *
           * @param env  environment parameters
           */
          public void setEnvironment(String [] env)
          {
            m_environment = env;
          }



    /**
     * Sets  the listener name.
     *
     * @param listenerName  the listener name
     */
    public void setListenerName(String listenerName)
    {
      m_listenerName = listenerName;
    }



    /**
     * Set the Oracle Home.
     *
     * @param oracleHome   the Oracle Home
     */
    public void setOracleHome(String oracleHome)
    {
      m_oracleHome = oracleHome;
    }


  }
