package oracle.ops.mgmt.rawdevice;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.VIPRangeConfiguration;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.database.ServiceComposite;
import oracle.ops.mgmt.nodeapps.NodeConfiguration;
import oracle.ops.mgmt.trace.Trace;

/**
 * RawDeviceConfigHA contains the implementation of RawDeviceConfig
 * backed by the OCR tree.
 *
 */
public class RawDeviceConfigHA extends RawDeviceConfig
       implements Constants
{
  /**
   * Creates the configuration and initializes the OCR tree.
   * @param version The version to initialize the OCR tree for.
   * @exception RawDeviceException if the OCR tree cannot be initialized.
   */
  protected RawDeviceConfigHA(Version version)
     throws RawDeviceException
  {
    // The base class is initialized with the same version the OCR tree is then initialized for.
    super(version);

    try
    {
      Trace.out("initializing RawDeviceConfig");
      // The cast assumes OCRTree.init returns an OCRTreeHA for this configuration; a null result
      // is turned into a message-less RawDeviceException.
      m_ocrtree = (OCRTreeHA) OCRTree.init(version);
      if (m_ocrtree == null)
      {
        throw new RawDeviceException();
      }
    }
    catch(OCRException oe)
    {
      // Only the OCR error message is carried over, not the original exception.
      throw new RawDeviceException(oe.getMessage());
    }
  }

  /**
   * Delete an instance from the the ParallelServerConfig indicated.
   * @param dbName Database name.
   * @param instanceName Target instance.
   * @exception RawDeviceException.
   */
  public synchronized void deleteInstance(String dbName, String instanceName)
      throws RawDeviceException
  {
    String emsg         = null;
    ParallelServerConfig config = getConfiguration(dbName);

    if ( config == null )
    {
      emsg = s_rawMsgBundle.getMessage("1001", true, new Object[]{dbName});
      throw new RawDeviceException(emsg);
    }

    // A negative index means the instance is not part of this database; nothing is changed in that
    // case.
    int instanceIndex = config.getIndexOf(instanceName);

    if ( instanceIndex < 0 )
    {
      emsg = s_rawMsgBundle.getMessage("1003", true, new Object[]{instanceName});
      throw new RawDeviceException(emsg);
    }

    Vector instanceVector  = config.getInstances();

    // The instance list is updated before services are scanned, so the configuration written at
    // the end reflects both changes together.
    instanceVector.removeElementAt(instanceIndex);
    config.setInstances(instanceVector);
    Vector serviceVector = config.getServices();
    Vector deleteServiceVec = new Vector();

    for (int i = 0; i < serviceVector.size(); i++)
    {
      ServiceComposite service = (ServiceComposite)serviceVector.elementAt(i);

      //Check if instance preferred or available
      if (service.isAvailable(instanceName))
      {
        service.deleteAvailableInstance(instanceName);
      }
      else
      if(service.isPreferred(instanceName))
      {
        service.deletePreferredInstance(instanceName);
      }

      // services left without preferred instances are removed
      if(service.getPreferredInstances().length ==0)
      {
        deleteServiceVec.addElement(service);
      }
    } //end of for loop
    // Removal happens after the scan because removing inside the indexed loop would shift later
    // elements and skip one.
    for(int i = 0; i < deleteServiceVec.size(); i++)
    {
      ServiceComposite comp = (ServiceComposite) deleteServiceVec.elementAt(i);
      serviceVector.removeElement(comp);
    }

    config.setServices(serviceVector);

    // All changes are persisted with a single write of the configuration.
    setConfiguration(config);
  }

  /* HA Commands */

  /**
   * Returns the entire environment configured for the specified node.
   * @param nodeName The node name.
   * @exception RawDeviceException.
   * @return String[] Environment
  */
  public String[] getNodeAppsEnv(String nodeName)
    throws RawDeviceException
  {
    NodeConfiguration ncfg = null;
    try
    {
      ncfg = m_ocrtree.getNodeConfiguration(nodeName);
    }
    catch(OCRException oe)
    {
      throw new RawDeviceException(oe.getMessage());
    }

    if ( ncfg != null )
      return ncfg.getEnv();

    // A missing node configuration is reported with the same message by every node applications
    // method.
    String emsg = s_rawMsgBundle.getMessage("1059",
                              true, new Object[]{nodeName});

    throw new RawDeviceException(emsg);
  }

  /**
   * Returns the values of the environment variables specified by the
   * envNames parameter for the specified node.
   * @param nodeName The node name.
   * @param  envNames The environment to retrieve.
   * @exception RawDeviceException.
   * @return String[] Environment
   */
  public String[] getNodeAppsEnv(String nodeName, String[] envNames)
         throws RawDeviceException
  {
    NodeConfiguration ncfg = null;
    try
    {
      ncfg = m_ocrtree.getNodeConfiguration(nodeName);
    }
    catch(OCRException oe)
    {
      throw new RawDeviceException(oe.getMessage());
    }

    // Values come back in the order of envNames; the whole call fails on the first name not found,
    // so a partial result is never returned.
    if ( ncfg != null )
    {
      boolean found = false;
      String[] names  = new String[envNames.length];
      int      cnt    = 0;
      String[] nodeEnv = ncfg.getEnv();

      if (nodeEnv == null)
      {
        found = false;
      }
      else
      {
        found = true;
      }
      if (found == false)
      {
        // All requested names are joined with single spaces for the message, so {"A","B"} is
        // reported as "A B".
        String tempString = "";

        for (int j = 0; j < envNames.length; j++)
        {
          tempString = tempString + " " + envNames[j];
        }

        tempString = tempString.trim();
        String[] emsgArg1 = new String[2];
        emsgArg1[0] = tempString;
        emsgArg1[1] = nodeName;
        String emsg = s_opsMsgBundle.getMessage("1034", true, emsgArg1);

        throw new RawDeviceException(emsg);
      }

      for (int i = 0; i < envNames.length; i++)
      {
        found = false;

        for (int j = 0; j < nodeEnv.length; j++)
        {
          // An entry is split at the first "=": the text before it is the name and the rest the
          // value, so "A=1=2" gives name "A" and value "1=2".
          StringTokenizer st = new StringTokenizer(nodeEnv[j], "=");

          if ((st != null) && st.hasMoreTokens())
          {
            // Names match exactly and case-sensitively, and the first matching entry wins.
            if (st.nextToken().compareTo(envNames[i]) == 0)
            {
              found = true;

              if (st.hasMoreTokens())
              {
                names[cnt] = st.nextToken("").substring(1);
                cnt += 1;
              }
              else
              {
                // An entry with a name but no value, such as "A" or "A=", yields an empty string
                // here.
                names[cnt] = "";
                cnt += 1;
              }

              break;
            }
          }
        }

        if (found == false)
        {
          String[] emsgArg2 = new String[2];
          emsgArg2[0] = envNames[i];
          emsgArg2[1] = nodeName;

          String emsg = s_opsMsgBundle.getMessage("1034", true, emsgArg2);

          throw new RawDeviceException(emsg);
        }
      }

      return names;
    }
    else
    {
      String emsg = s_rawMsgBundle.getMessage("1059", true, new Object[] {nodeName});

      throw new RawDeviceException(emsg);
    }
  }
  /**
   * Return the NodeConfiguration for this node
   * @param nodeName The name of the node to return the configuration for.
   * @exception RawDeviceException
   * @return NodeConfiguration
   */
  public synchronized NodeConfiguration getNodeConfiguration(String nodeName)
       throws RawDeviceException
  {
    try
    {
      return m_ocrtree.getNodeConfiguration(nodeName);
    }
    catch(OCRException oe)
    {
      throw new RawDeviceException(oe.getMessage());
    }
  }

  /**
   * Read the resource specific environment variables
   * @param  dbName    The name of the database.
   * @param resName  The name of the resource
   * @param resType  The type of resource
   * @param envNames The environment to retrieve. If null it returns the whole env.
   * @exception RawDeviceException
   * @return String[]  Environment
   */
  public String[] getResEnv(String dbName, String resName,
                      int resType, String[] envNames)
          throws RawDeviceException
  {
     // Types 101, 102 and 103 select instance, service and node applications; a null envNames
     // returns the whole environment instead of selected values.
     switch (resType)
     {
      case 101 : // instance
       if (envNames ==null)
       {
           return getInstEnv(dbName, resName);
       }
       return getInstEnv(dbName, resName, envNames);
      case 102 : // service
       if (envNames ==null)
       {
           return getServEnv(dbName, resName);
       }
       return getServEnv(dbName, resName, envNames);
      case 103 : // node applications
       if (envNames ==null)
        {
          return getNodeAppsEnv(resName);
        }
        return getNodeAppsEnv(resName, envNames);
      default:
        Trace.out( "RawDeviceConfig: unknown resource type: " + resType);
        // An unknown type is only traced and returns null rather than throwing.
        return null;
     }
  }
  /**
   * Returns the entire environment configured for the specified service.
   * @param dbName    The name of the database.
   * @param servName  The name of the service.
   * @exception RawDeviceException.
   * @return String[] Environment
   */
  public String[] getServEnv(String dbName, String servName)
         throws RawDeviceException
  {
    ParallelServerConfig config = getConfiguration(dbName);

    if ( config != null )
    {
      ServiceComposite service = config.getService(servName);
      if (service == null)
      {
        String emsg = s_rawMsgBundle.getMessage("1058", true, new Object[] {servName, dbName});
        throw new RawDeviceException(emsg);
      }
      else
      {
        return service.getEnv();
      }
    }
    else
    {
      String emsg = s_rawMsgBundle.getMessage("1001", true, new Object[] {dbName});
      throw new RawDeviceException(emsg);
    }
  }

  /**
   * Returns the values of the environment variables specified by the
   * envNames parameter for the specified service.
   * @param dbName    The name of the database.
   * @param servName  The name of the service.
   * @param envNames  The environment to retrieve.
   * @exception RawDeviceException.
   * @return String[] Environment
   */
  public String[] getServEnv(String dbName, String servName, String[] envNames)
         throws RawDeviceException
  {
    ParallelServerConfig config = getConfiguration(dbName);

    if ( config != null )
    {
      boolean found = false;
      String[] names  = new String[envNames.length];

      int cnt = 0;
      ServiceComposite service = config.getService(servName);

      if (service == null)
      {
        String emsg = s_rawMsgBundle.getMessage("1058", true, new Object[] {servName, dbName});
        throw new RawDeviceException(emsg);
      }

      // Unlike the node applications variant, a missing environment is reported with only the
      // first requested name.
      String[] servEnv = service.getEnv();

      if (servEnv == null)
      {
        String emsg = s_opsMsgBundle.getMessage("1049", true,
                                  new Object[] {envNames[0],
                                  servName, dbName});

        throw new RawDeviceException(emsg);
      }

      for (int i = 0; i < envNames.length; i++)
      {
        found = false;

        for (int j = 0; j < servEnv.length; j++)
        {
          StringTokenizer st = new StringTokenizer(servEnv[j], "=");

          if ((st != null) && st.hasMoreTokens())
          {
            if (st.nextToken().compareTo(envNames[i]) == 0)
            {
              found = true;

              // Unlike the node applications variant, a matching entry without a value is an error
              // here instead of yielding an empty string.
              if (st.hasMoreTokens())
              {
                names[cnt] = st.nextToken("").substring(1);
                cnt = cnt + 1;

                break;
              }
              else
              {
                 String emsg = s_opsMsgBundle.getMessage("1012", true,
                                  new Object[] {envNames[i], dbName});

               throw new RawDeviceException(emsg);
              }
            }
          }
        }

        if (found == false)
        {
          String emsg = s_opsMsgBundle.getMessage("1049", true,
                                       new Object[]
                                        {envNames[i],
                          servName, dbName});

          throw new RawDeviceException(emsg);
        }
      }

      return names;
    }
    else
    {
	  String emsg = s_rawMsgBundle.getMessage("1001", true, new Object[] {dbName});
      throw new RawDeviceException(emsg);
    }
  }

  /**
   * Return all the VIP range configurations
   * @exception RawDeviceException.
   * @return VIPRangeConfiguration[].
   */
  public synchronized VIPRangeConfiguration[] getVIPRangeConfigurations()
         throws RawDeviceException
  {
    try
    {
      return m_ocrtree.getVIPRangeConfigurations();
    }
    catch(OCRException oe)
    {
      Trace.out(oe);
      throw new RawDeviceException(oe.getMessage());
    }
  }

  /* HA Commands */

  /**
   * Sets the environment specified by the envNames parameter.
   * @param  nodeName    The name of the node.
   * @param  envNames The environment to set
   * @param  envVals  The values to set
   * @exception RawDeviceException
   */
  public void setNodeAppsEnv(String nodeName, String[] envNames, String[] envVals)
         throws RawDeviceException
  {
    NodeConfiguration ncfg = null;
    try
    {
      ncfg = m_ocrtree.getNodeConfiguration(nodeName);
    }
    catch(OCRException oe)
    {
      throw new RawDeviceException(oe.getMessage());
    }

    // envVals must hold at least as many values as envNames; value j is paired with name j.
    if ( ncfg != null )
    {
      String[]     nodeEnv        = ncfg.getEnv();
      boolean      foundVector [] = new boolean[envNames.length];
      Vector       envVector      = new Vector();

      if (nodeEnv != null)
      {
          Trace.out( "setEnv: nodeEnv length=" + nodeEnv.length);

          // Existing entries keep their order; a matching entry is rewritten in place, so
          // {"A=1","B=2"} set with B=9 and C=3 becomes {"A=1","B=9","C=3"}.
          for (int i=0; i<nodeEnv.length; i++)
          {
              Trace.out( "setEnv: nodeEnv[" + i + "] = " + nodeEnv[i]);

              StringTokenizer st = new StringTokenizer(nodeEnv[i], "=");

              // An entry with no name token, such as an empty string, is dropped from the
              // rewritten environment.
              if ((st != null) && st.hasMoreTokens())
              {
                  String environName = st.nextToken();

                  Trace.out( "setEnv: environName = " + environName);

                  for (int j=0; j<envNames.length; j++)
                  {
                    // If envNames repeats a name, the first value given for it is used for entries
                    // already present.
                    if (envNames[j].compareTo(environName)== 0)
                    {
                       nodeEnv[i] = environName + "=" + envVals[j];
                       Trace.out( "setEnv: nodeEnv[" + i + "] =" + nodeEnv[i]);
                       foundVector [j] = true;
                       break;
                    }
                  } // end envNames for loop

                  // Every entry that has a name is kept, whether or not it was rewritten.
                  envVector.addElement ( nodeEnv[i]);
                  Trace.out("setEnv: nodeEnv[" + i + "] =" + nodeEnv[i]);
              }
          } // end nodeEnv for loop
      } //nodeEnv != null

      // Names not already present are appended in the order requested; if envNames repeats such a
      // name, each occurrence is appended.
      for (int j = 0; j<envNames.length; j++)
      {
          if (!foundVector [j])
             envVector.addElement (envNames[j] + "=" + envVals[j]);
      }
      envVector.trimToSize();
      String[] vector = new String[envVector.size()];
      for (int i = 0; i < envVector.size(); i++)
      {
          vector[i] = (String) envVector.elementAt(i);
      }
      // The new environment is persisted immediately; an OCR failure here leaves the stored
      // configuration as it was before this call.
      ncfg.setEnv(vector);
      try
      {
        m_ocrtree.setNodeConfiguration(ncfg);
      }
      catch(OCRException oe)
      {
        throw new RawDeviceException(oe.getMessage());
      }
    }
    else
    {
      String emsg = s_rawMsgBundle.getMessage("1059",
                    true, new Object[]{nodeName});
      throw new RawDeviceException(emsg);
    }
  }

  /**
   * Write the NodeConfiguration for this node
   * @param ncfg the Configuration to persist.
   * @exception RawDeviceException
   */
  public synchronized void setNodeConfiguration(NodeConfiguration ncfg)
       throws RawDeviceException
  {
    try
    {
      m_ocrtree.setNodeConfiguration(ncfg);
    }
    catch(OCRException oe)
    {
      throw new RawDeviceException(oe.getMessage());
    }
  }
  /**
   * Set the resource specific environment variables
   * @param  dbName    The name of the database.
   * @param resName  The name of the resource
   * @param resType  The type of resource
   * @param nameArr  The environment variables to set.
   * @param valArr   The values to set.
   * @exception RawDeviceException
   */
  public void setResEnv(String dbName, String resName, int resType,
                       String[] nameArr, String[] valArr)
                throws RawDeviceException
  {
    // Unknown types are only traced; nothing is written and no exception is raised.
    switch (resType)
    {
      case 101 : // instance
        setInstEnv(dbName, resName, nameArr, valArr);
        break;
      case 102 : // service
        setServEnv(dbName, resName, nameArr, valArr);
        break;
      case 103 : // node applications
        setNodeAppsEnv(resName, nameArr, valArr);
        break;
      default:
        Trace.out( "RawDeviceConfig: unknown resource type: " + resType);
        break;
    }
  }
  /**
   * Sets the environment specified by the envNames parameter.
   * @param  dbName    The name of the database.
   * @param  servName  The name of the service.
   * @param  envNames The environment to set
   * @param  envVals  The values to set
   * @exception RawDeviceException
   */
  public synchronized void setServEnv(String dbName, String servName, String[] envNames,
                         String[] envVals)
         throws RawDeviceException
  {
    ParallelServerConfig config = getConfiguration(dbName);

    if ( config != null )
    {
      ServiceComposite service = config.getService(servName);
      if (service == null)
      {
        String emsg = s_rawMsgBundle.getMessage("1058", true, new Object[] {servName, dbName});
        throw new RawDeviceException(emsg);
      }

      String[]     servEnv        = service.getEnv();
      boolean      foundVector [] = new boolean[envNames.length];
      Vector       envVector      = new Vector();

      // Same merge as for node applications: existing entries keep their order, matches are
      // rewritten in place, and new names are appended.
      if (servEnv != null)
      {
          Trace.out( "setEnv: servEnv length=" + servEnv.length);

          for (int i=0; i<servEnv.length; i++)
          {
              Trace.out( "setEnv: servEnv[" + i + "] = " + servEnv[i]);

              StringTokenizer st = new StringTokenizer(servEnv[i], "=");

              if ((st != null) && st.hasMoreTokens())
              {
                  String environName = st.nextToken();

                  Trace.out( "setEnv: environName = " + environName);

                  for (int j=0; j<envNames.length; j++)
                  {
                    if (envNames[j].compareTo(environName)== 0)
                    {
                       servEnv[i] = environName + "=" + envVals[j];
                       Trace.out( "setEnv: servEnv[" + i + "] =" + servEnv[i]);
                       foundVector [j] = true;
                       break;
                    }
                  } // end envNames for loop

                  envVector.addElement ( servEnv[i]);
                  Trace.out("setEnv: servEnv[" + i + "] =" + servEnv[i]);
              }
          } // end servEnv for loop
      } //servEnv != null

      for (int j = 0; j<envNames.length; j++)
      {
          if (!foundVector [j])
             envVector.addElement (envNames[j] + "=" + envVals[j]);
      }
      envVector.trimToSize();
      String vector[] = new String[envVector.size()];
      for (int i = 0; i < envVector.size(); i++)
      {
        vector[i] = (String) envVector.elementAt(i);
      }
      // The service is written back into its database configuration, and the whole configuration
      // is then persisted.
      service.setEnv(vector);
      config.setService(service);
      setConfiguration(config);
    }
    else
    {
      String emsg = s_rawMsgBundle.getMessage("1001", true, new Object[] {dbName});
      throw new RawDeviceException(emsg);
    }
  }

  /**
   * Write an VIP range configuration
   * @param vipConfig the VIP Range Configuration to persist.
   * @exception RawDeviceException
   */
  public synchronized void setVIPRangeConfiguration(VIPRangeConfiguration vipConfig)
         throws RawDeviceException
  {
    try
    {
      m_ocrtree.setVIPRangeConfiguration(vipConfig);
    }
    catch(OCRException oe)
    {
      throw new RawDeviceException(oe.getMessage());
    }
  }
  /**
   * Unsets the environment specified by the envNames parameter.
   * @param  nodeName    The name of the node.
   * @param  envNames The environment variables to unset
   * @exception RawDeviceException
   */
  public void unsetNodeAppsEnv(String nodeName, String[] envNames)
         throws RawDeviceException
  {
    NodeConfiguration ncfg = null;
    try
    {
      ncfg = m_ocrtree.getNodeConfiguration(nodeName);
    }
    catch(OCRException oe)
    {
      throw new RawDeviceException(oe.getMessage());
    }

    if ( ncfg != null )
    {
      String[]     nodeEnv = ncfg.getEnv();
      boolean      match   = false;
      Vector       envVector = new Vector();
      boolean      anyChange = false;

      if (nodeEnv != null)
      {
          Trace.out( "unsetEnv: nodeEnv length=" + nodeEnv.length);

          // Every entry whose name matches any requested name is removed, including duplicates of
          // the same name.
          for (int i=0; i<nodeEnv.length; i++)
          {
              match = false;
              StringTokenizer st = new StringTokenizer(nodeEnv[i], "=");

              // Entries with no name token are dropped as well, but this takes effect only when
              // some other entry was removed.
              if ((st != null) && st.hasMoreTokens())
              {
                  String environName = st.nextToken();
                  for (int j=0; j<envNames.length; j++)
                  {
                    if (environName.compareTo(envNames[j])== 0)
                    {
                       match = true;
                       anyChange = true;
                       break;
                    }
                  } // end envNames for loop

                  if (!match)
                      envVector.addElement ( nodeEnv[i]);
              }
          } // end nodeEnv for loop
      } //nodeEnv != null

      // If no entry matched, including when the environment is empty or null, an error is raised
      // and nothing is written.
      if (anyChange)
      {
          Trace.out( "envVector =" + envVector.toString());
          envVector.trimToSize();
          Trace.out( "envVector size=" + envVector.size());

          String vector[] = new String[envVector.size()];
          for (int i = 0; i < envVector.size(); i++)
          {
            vector[i] = (String) envVector.elementAt(i);
          }
          ncfg.setEnv(vector);
          try
          {
            m_ocrtree.setNodeConfiguration(ncfg);
          }
          catch(OCRException oe)
          {
            throw new RawDeviceException(oe.getMessage());
          }
      }
      else
      {
          String emsg = s_rawMsgBundle.getMessage("1057", true);
          throw new RawDeviceException(emsg);
      }
    }
    else
    {
      String emsg = s_rawMsgBundle.getMessage("1059",
                    true, new Object[]{nodeName});
      throw new RawDeviceException(emsg);
    }
  }
  /**
   * Unsets the environment specified by the envNames parameter.
   * @param  dbName    The name of the database.
   * @param  resName    The name of the resource.
   * @param  resType    The resource type
   * @param  envNames The environment to unset
   * @exception RawDeviceException
   */

  public void unsetResEnv(String dbName, String resName, int resType,
                         String[] envNames)
          throws RawDeviceException
  {
    // Unknown types are only traced; nothing is removed and no exception is raised.
    switch (resType)
    {
      case 101 : // instance
        unsetInstEnv(dbName, resName, envNames);
        break;
      case 102 : // service
        unsetServEnv(dbName, resName, envNames);
        break;
      case 103 : // node applications
        unsetNodeAppsEnv(resName, envNames);
        break;
      default:
        Trace.out( "RawDeviceConfig: unknown resource type: " + resType);
        break;
    }
  }
  /**
   * Unsets the environment specified by the envNames parameter.
   * @param  dbName    The name of the database.
   * @param  servName  The name of the service.
   * @param  envNames The environment variables to unset
   * @exception RawDeviceException
   */
  public synchronized void unsetServEnv(String dbName, String servName, String[] envNames)
         throws RawDeviceException
  {
    ParallelServerConfig config = getConfiguration(dbName);

    if ( config != null )
    {
      ServiceComposite service = config.getService(servName);
      if (service == null)
      {
        String emsg = s_rawMsgBundle.getMessage("1058", true, new Object[] {servName, dbName});
        throw new RawDeviceException(emsg);
      }

      String[]     servEnv = service.getEnv();
      boolean      match   = false;
      Vector       envVector = new Vector();
      boolean      anyChange = false;

      if (servEnv != null)
      {
          Trace.out( "unsetEnv: servEnv length=" + servEnv.length);

          // Same removal rule as for node applications: all entries with a matching name are
          // dropped.
          for (int i=0; i<servEnv.length; i++)
          {
              match = false;
              StringTokenizer st = new StringTokenizer(servEnv[i], "=");

              if ((st != null) && st.hasMoreTokens())
              {
                  String environName = st.nextToken();
                  for (int j=0; j<envNames.length; j++)
                  {
                    if (environName.compareTo(envNames[j])== 0)
                    {
                       match = true;
                       anyChange = true;
                       break;
                    }
                  } // end envNames for loop

                  if (!match)
                      envVector.addElement ( servEnv[i]);
              }
          } // end servEnv for loop
      } //servEnv != null

      // Nothing is written unless at least one entry was removed; otherwise the call fails with
      // the same message as for node applications.
      if (anyChange)
      {
          Trace.out( "envVector =" + envVector.toString());
          envVector.trimToSize();
          Trace.out( "envVector size=" + envVector.size());

          String vector[] = new String[envVector.size()];
          for (int i = 0; i < envVector.size(); i++)
          {
            vector[i] = (String) envVector.elementAt(i);
          }
          // The reduced environment is persisted through the service's database configuration.
          service.setEnv(vector);
          config.setService(service);
          setConfiguration(config);
      }
      else
      {
          String emsg = s_rawMsgBundle.getMessage("1057", true);
          throw new RawDeviceException(emsg);
      }
    }
    else
    {
      String emsg = s_rawMsgBundle.getMessage("1001", true, new Object[] {dbName});
      throw new RawDeviceException(emsg);
    }
  }
}
