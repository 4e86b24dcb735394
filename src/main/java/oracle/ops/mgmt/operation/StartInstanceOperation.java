package oracle.ops.mgmt.operation;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.ParallelServerImpl;

/**
 * This represents the start instance operation.
 *
 */

public class StartInstanceOperation extends Operation implements java.io.Serializable
{
  // Serialization version
  static final long serialVersionUID = 8025830119548957015L;


    // the instance name
  private String        m_instanceName;
    // a set of mount options
  private String        m_mountOptions;

    // environment variables
  private String []     m_env;

    // the OS user credentials
  private Credentials   m_creds;

    // the Oracle home
  private String        m_oracleHome;

    /**
     * Constructs a new StartInstanceOperation instance.
     *
     * @param instanceName  the instance name
     * @param mountOptions  the mount options used to start the instance
     * @param environment   the environment variables needed to start the
     *                      instance
     */
  public StartInstanceOperation(String instanceName,
                                String mountOptions,
                                String [] environment)
  {
    // Uses the superclass default version; the overloads taking a Version pass it on instead. No
    // constructor sets the Oracle home, so it stays null until setOracleHome is called.
    super();

    m_instanceName = instanceName;
    m_mountOptions = mountOptions;
    // The environment array is kept by reference, so later changes by the caller show up when the
    // operation runs.
    m_env = environment;

    // Without explicit credentials a default Credentials object is created, so getCredentials is
    // non-null unless setCredentials later stores null.
    m_creds = new Credentials();
  }

  /**
   * Constructs a new StartInstanceOperation instance.
   *
   * @param instanceName  the instance name
   * @param mountOptions  mount options used to start the instance
   * @param environment   the environment variables needed to start the
   *                      instance
   * @param version       the version of Oracle Cluster Management to perform
   *                      the operation as.
   */
  public StartInstanceOperation(String instanceName,
                                String mountOptions,
                                String [] environment,
                                Version version)
  {
    super(version);

    m_instanceName = instanceName;
    m_mountOptions = mountOptions;
    m_env = environment;

    m_creds = new Credentials();
  }

    /**
     * Constructs a new StartInstanceOperation instance.
     *
     * @param instanceName  the instance name
     * @param mountOptions  mount options used to start the instance
     * @param environment   the environment variables needed to start the
     *                      instance
     * @param creds         the OS user credentials
     */
  public StartInstanceOperation(String instanceName,
                                String mountOptions,
                                String [] environment,
                                Credentials creds)
  {
    super();

    m_instanceName = instanceName;
    m_mountOptions = mountOptions;
    m_env = environment;

    // Stored as given; unlike the overloads without creds, a null here is not replaced by a
    // default Credentials object.
    m_creds = creds;
  }

    /**
     * Constructs a new StartInstanceOperation instance.
     *
     * @param instanceName  the instance name
     * @param mountOptions  mount options used to start the instance
     * @param environment   the environment variables needed to start the
     *                      instance
     * @param creds         the OS user credentials
     * @param version       the version of Oracle Cluster Management to perform
     *                      the operation as.
     */
  public StartInstanceOperation(String instanceName,
                                String mountOptions,
                                String [] environment,
                                Credentials creds,
                                Version version)
  {
    super(version);

    m_instanceName = instanceName;
    m_mountOptions = mountOptions;
    m_env = environment;

    m_creds = creds;
  }

    /**
     * Gets credentials
     *
     * @return  the credentials
     */
  public Credentials getCredentials()
  {
    return m_creds;
  }

    /**
     * Gets the environment.
     *
     * @return  the list of environment variables
     */
  public String [] getEnvironment()
  {
    // Returns the stored array itself, not a copy, so changes through it affect this operation.
    return m_env;
  }

    /**
     * Gets instance name.
     *
     * @return  the instance name
     */
  public String getInstanceName()
  {
    return m_instanceName;
  }

    /**
     * Gets mount options.
     *
     * @return  the mount options used to start the instance
     */
  public String getMountOptions()
  {
    return m_mountOptions;
  }

    /**
     * Gets Oracle Home.
     *
     * @return  the Oracle Home
     */
  public String getOracleHome()
  {
    return m_oracleHome;
  }


  public OperationResult run()
  {
    // ParallelServerImpl.start receives this object with whatever the constructors and setters
    // last stored.
    return(ParallelServerImpl.start(this));
  }

    /**
     * Sets the credentials.
     *
     * @param creds  set the credentials.
     */
  public void setCredentials(Credentials creds)
  {
    m_creds = creds;
  }

    /**
     * Sets  the environment.
     *
     * @param   env  the list of environment variables.
     */
  public void setEnvironment(String [] env)
  {
    m_env =  env;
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
     * Sets the mount options.
     *
     * @param mountOptions  the mount options used to start the instance
     */
  public void setMountOptions(String mountOptions)
  {
    m_mountOptions = mountOptions;
  }

    /**
     * Sets the Oracle Home.
     *
     * @param oracleHome  the Oracle Home
     */
  public void setOracleHome(String oracleHome)
  {
    m_oracleHome = oracleHome;
  }

}
