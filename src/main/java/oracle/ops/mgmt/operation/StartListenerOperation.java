package oracle.ops.mgmt.operation;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ParallelServerImpl;

/**
   * This represents the startListener operation.
   *
   */

  public class StartListenerOperation extends Operation implements java.io.Serializable
  {
    static final long serialVersionUID = 8012000680853049149L;

    // Listener Name
    private String        m_listenerName  = null;
    /**
     * Null until a constructor taking oracleHome or setOracleHome provides it.
     */
    private String        m_oracleHome    = null;

    /**
     * No constructor sets the environment; it stays null unless setEnvironment is called.
     */
    private String []     m_environment   = null;
    /**
     * Set only by the force constructors and never changed afterwards, since there is no setter.
     */
    private boolean       m_force         = false;

    /**
     * Constructs a StartListenerOperation instance.
     *
     * @param  listenerName  the listener name
     * @param  oracleHome    the ORACLE_HOME for the listener
     *
     */
    public StartListenerOperation(String listenerName, String oracleHome,
        Version version)
    {
      // Delegates to the name-and-version constructor first, because this(...) must be the first
      // statement; the home is set after it.
      this(listenerName, version);
      m_oracleHome    = oracleHome;
    }


    /**
     * Constructs a StartListenerOperation instance.
     *
     * @param  listenerName  the listener name
     * @param  oracleHome    the ORACLE_HOME for the listener
     * @param  force         flag used to force the JVM agent to perform the
     *                       action locally
     *
     */
    public StartListenerOperation(String listenerName, String oracleHome,
                                  boolean force,
        Version version)

    {
      // Chains through the oracleHome constructor, so name, home and version are all set before
      // force.
      this(listenerName,oracleHome,version);
      m_force = force;
    }


    /**
     * Constructs a StartListenerOperation instance.
     *
     * @param  listenerName  the listener name
     *
     */
    public StartListenerOperation(String listenerName, Version version)
    {
      super(version);

      m_listenerName = listenerName;
    }


    /**
     * Constructs a StartListenerOperation instance.
     *
     * @param  listenerName  the listener name
     * @param  force         flag used to force the JVM agent to perform the
     *                       action locally
     *
     */
    public StartListenerOperation(String listenerName, boolean force,
                                  Version version)
    {
      this(listenerName,version);
      m_force = force;
    }


    /**
     * Gets the environment
     *
     * @return  environment.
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
     *
     * @return the Oracle Home
     */
    public String getOracleHome()
    {
      return m_oracleHome;
    }




    public OperationResult run()
    {
      // The force flag is handed over separately because the class offers no getter for it.
      return ParallelServerImpl.startListener(this,m_force);
    }


    /**
     * Sets the environment.
     *
     * @param environment  environment.
     */
    public void setEnvironment(String [] environment)
    {
      m_environment = environment;
    }

    /**
     * Sets the listener name.
     *
     * @param  listenerName the listener name
     */
    public void setListenerName(String listenerName)
    {
      m_listenerName = listenerName;
    }


    /**
     * Sets the Oracle Home
     *
     * @param   oracleHome the Oracle Home
     */
    public void setOracleHome(String oracleHome)
    {
      m_oracleHome    = oracleHome;
    }

  }
