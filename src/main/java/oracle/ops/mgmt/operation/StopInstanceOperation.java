package oracle.ops.mgmt.operation;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.ParallelServerImpl;

/**
 * This represents the stop instance operation.
 *
 */

public class StopInstanceOperation extends Operation implements java.io.Serializable
{
  // Serialization version
  static final long serialVersionUID = 7294672068581076523L;


  // the instance name
  private String         m_instanceName;

  // a set of shutdown options
  private String         m_shutdownOptions;

  // the oracle home
  private String         m_oracleHome;

  // the list of environment variables
  private String []      m_env;

  // the OS user credentials
  private Credentials    m_creds;

    /**
     * Constructs a new StopInstanceOperation instance.
     *
     * @param instanceName      the instance name
     * @param shutdownOptions   a set of shutdown options
     * @param environment       the list of environment variables
     */
  public StopInstanceOperation(String    instanceName,
                               String    shutdownOptions,
                               String [] environment)
  {
    // Uses the superclass default version; the overloads taking a Version pass it on. No
    // constructor sets the Oracle home, so it stays null until setOracleHome is called.
    super();

    m_instanceName = instanceName;
    // The environment array is kept by reference, not copied, so later changes by the caller reach
    // this operation.
    m_env = environment;
    m_shutdownOptions = shutdownOptions;

    // A default Credentials object stands in when none is given, so getCredentials is non-null
    // unless setCredentials later stores null.
    m_creds = new Credentials();
  }

  /**
   * Constructs a StopInstanceOperation instance.
   *
   * @param  instanceName     the instance name
   * @param  shutdownOptions  the shutdown options
   * @param  environment      the environment variables
   * @param  version          the version of Oracle Cluster Management to
   *                          perform the operation as.
   */
  public StopInstanceOperation(String    instanceName,
                               String    shutdownOptions,
                               String [] environment,
                               Version   version)
  {
    super(version);

    m_instanceName = instanceName;
    m_env = environment;
    m_shutdownOptions = shutdownOptions;

    m_creds = new Credentials();
  }

    /**
     * Constructs a new StopInstanceOperation instance.
     *
     * @param instanceName    the instance name
     * @param shutdownOptions the shutdown options
     * @param environment     the list of environment variables
     * @param creds           the OS user credentials
     */
  public StopInstanceOperation(String      instanceName,
                               String      shutdownOptions,
                               String []   environment,
                               Credentials creds)
  {
    super();

    m_instanceName = instanceName;
    m_env = environment;
    m_shutdownOptions = shutdownOptions;

    // Stored as given; unlike the overloads without creds, a null is not replaced with a default
    // Credentials object.
    m_creds = creds;
  }

  /**
   * Constructs a StopInstanceOperation instance.
   *
   * @param  instanceName     the instance name
   * @param  shutdownOptions  the shutdown options
   * @param  environment      the environment variables
   * @param  creds            the OS user credentials.
   * @param  version          the version of Oracle Cluster Management to
   *                          perform the operation as.
   */
  public StopInstanceOperation(String      instanceName,
                               String      shutdownOptions,
                               String []   environment,
                               Credentials creds,
                               Version     version)
  {
    super(version);

    m_instanceName    = instanceName;
    m_env             = environment;
    m_shutdownOptions = shutdownOptions;

    m_creds = creds;
  }

    /**
     * Gets credentials.
     *
     * @return credentials
     */
  public Credentials getCredentials()
  {
    return m_creds;
  }

    /**
     * Gets the environment variables.
     *
     * @return the list of environment variables
     */
  public String [] getEnvironment()
  {
    // Returns the stored array itself, so changes through it affect this operation.
    return m_env;
  }

    /**
     * Gets instance name.
     *
     * @return the instance name
     */
  public String getInstanceName()
  {
    return m_instanceName;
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

    /**
     * Gets shutdown options.
     *
     * @return a set of shutdown options
     */
  public String getShutdownOptions()
  {
    return m_shutdownOptions;
  }

  public OperationResult run()
  {
    // ParallelServerImpl.stop receives this object with whatever the constructors and setters last
    // stored.
    return(ParallelServerImpl.stop(this));
  }

    /**
     * Sets credentials.
     *
     * @param creds  the credentials
     */
  public void setCredentials(Credentials creds)
  {
    m_creds = creds;
  }

    /**
     * Sets the environment variables.
     *
     * @param environment  the list of environment variables
     */
  public void setEnvironment(String [] environment)
  {
    m_env = environment;
  }

    /**
     * Sets instance name.
     *
     * @param instanceName  the instance name
     */
  public void setInstanceName(String instanceName)
  {
    m_instanceName = instanceName;
  }

    /**
     * Sets Oracle Home.
     *
     * @param oracleHome  set the Oracle Home
     */
  public void setOracleHome(String oracleHome)
  {
    m_oracleHome = oracleHome;
  }


  /**
   * Sets shutdown options.
   *
   * @param shutdownOptions  a set of shutdown options
   */
  public void setShutdownOptions(String shutdownOptions)
  {
    m_shutdownOptions = shutdownOptions;
  }

}
