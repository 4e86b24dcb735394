package oracle.ops.mgmt.database;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.LocalCommand;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.operation.GetEnvOperation;
import oracle.ops.mgmt.operation.GetEnvResult;
import oracle.ops.mgmt.operation.SetEnvOperation;
import oracle.ops.mgmt.operation.SetEnvResult;
import oracle.ops.mgmt.operation.UnsetEnvOperation;
import oracle.ops.mgmt.operation.UnsetEnvResult;
import oracle.ops.mgmt.operation.ha.HALiterals;
import oracle.ops.mgmt.operation.ha.HAOperation;
import oracle.ops.mgmt.operation.ha.HAOperationException;
import oracle.ops.mgmt.operation.ha.HAOperationImpl;
import oracle.ops.mgmt.operation.ha.HAOperationResult;
import oracle.ops.mgmt.operation.ha.HAProfileOperation;
import oracle.ops.mgmt.operation.ha.HARacgWrapOperation;
import oracle.ops.mgmt.operation.ha.HARegisterOperation;
import oracle.ops.mgmt.operation.ha.HARelocateOperation;
import oracle.ops.mgmt.operation.ha.HAStartOperation;
import oracle.ops.mgmt.operation.ha.HAStatusOperation;
import oracle.ops.mgmt.operation.ha.HAStopOperation;
import oracle.ops.mgmt.operation.ha.HAUnregisterOperation;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.rawdevice.OCRTree;
import oracle.ops.mgmt.trace.Trace;

/**
 * A service is a configured property of a parallel server where the name of
 * the service is set and a list of the preferred instances is defined.
 *
 */
public class Service implements Constants, HALiterals
{
    /**
     * This is loaded per instance in the constructor and used for every error message.
     */
    private MessageBundle s_opsMsgBundle;

    private ParallelServer m_server = null;
    private ParallelServerConfig m_serverConfig = null;
    private String m_serviceName;
    private String m_resourcePrefix;
    /**
     * This version is passed to every HA operation and to OCR.
     */
    private Version m_version;

    private OCRTree m_ocrTree = null;

    /**
     * Joins a bundle message to the HA command output in exceptions.
     */
    private static String s_newline = System.getProperty("line.separator");


    /** 
     * Creates a Service object that represents a service of the parallel 
     * server.
     *
     * @param serviceName   name of service 
     * @param parallelServer the parallel server which services belong to
     *
     * @exception ServiceException if OCR fails or configuration is wrong
     */
    public Service(String serviceName, ParallelServer parallelServer)
        throws ServiceException
    {
        // The message bundle must be loaded before validateServiceName, which builds its error
        // message first.
        Trace.out("In Service constructor");

        s_opsMsgBundle = MessageBundle.getMessageBundle("Prkp");

        // validate service name
        validateServiceName(serviceName);

        m_serviceName = serviceName;
        m_server = parallelServer;
        m_version = parallelServer.getVersion();

        // This fails before any configuration or OCR access when no HAS home is known.
        if (HAOperationImpl.getHasHome() == null)
        {
           throw new ServiceException(
                 s_opsMsgBundle.getMessage("1060", true));
        }

        // fetch the configuration of the parallel server
        try
        {
            m_serverConfig = m_server.getConfiguration();
        }
        catch (ConfigurationException e)
        {
            throw new ServiceException(e.getMessage());
        }

        // The prefix is built as "ora.<database name>.". For a configuration named "db1" it
        // becomes "ora.db1.".
        m_resourcePrefix = new StringBuffer()
                   .append("ora.")
                   .append(m_serverConfig.getName())
                   .append(".").toString();

        try
        {
            // OCR is opened once per Service, using the server's version.
            m_ocrTree = OCRTree.init(m_version);
        }
        catch (OCRException e)
        {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Create service composite and its members
     *
     * @param preferredInstances list of preferred instances for this
     *                           service
     * @param availableInstances list of available instances for this
     *                           service
     * @param tafPolicy TAF policy for this service
     *
     * @exception ServiceException  if OCR fails or configuration is wrong
     */
    public void create(String[] preferredInstances,
                       String[] availableInstances,
                       String tafPolicy)
        throws ServiceException
    {
        // Preferred instances are required. Available instances may be null.
        if (preferredInstances == null)
        {
           Object[] args = { m_serviceName };
           String message =
             s_opsMsgBundle.getMessage("1028", 
                                       true, args);
           throw new ServiceException(message);
        }

        // check to see if service name ends with domain name
        String NetDomainName = m_serverConfig.getDomain();
        // A null or empty domain skips the check.
        if  (NetDomainName != null && !NetDomainName.equals(""))
        {
            // NetDomainName != null so ok to compare them.
            String upperNetDomainName = NetDomainName.toUpperCase();

            // The check is a plain case-insensitive suffix test on the whole name. With domain
            // "example.com", both "sales.example.com" and "salesexample.com" are refused.
            if (m_serviceName.toUpperCase().endsWith(upperNetDomainName))
            {
               Object[] args =
                         { 
                           m_serviceName, 
                           m_serverConfig.getName(), 
                           NetDomainName 
                         };
               String message =
                  s_opsMsgBundle.getMessage("1072",
                                            true, args);
               throw new ServiceException(message);
            }
        }

        // on some OS, instance names (and thus the names in preferredInstances,
        // availableInstances) preserve case, so the service composite is
        // built with the names as the instances define them.

        String[] preservedPreferred =
                getCasePreservingInstNames(preferredInstances);
        // Both lists are validated here. An instance name not found in the configuration throws
        // before any HA work. A null available list stays null.
        String[] preservedAvailable =
                getCasePreservingInstNames(availableInstances);

        ServiceComposite service =
                new ServiceComposite(m_serviceName, preservedPreferred,
                                    preservedAvailable, tafPolicy, null, 
                                    true, m_serverConfig.getName());

        // build service composite
        Trace.out("Creating Service Composite");
        // The composite profile is generated and registered immediately, before any member
        // resource exists.
        genSCProfile(service, false);

        // now build the stuff I want to register.
        LocalCommand[] commands;
        // The array size comes from the member and attractor tables. The loops below fill one
        // member per preferred instance, plus one attractor per preferred instance when available
        // instances exist.
        commands = new LocalCommand[service.getSMResourceNames().size() +
                                    service.getSAResourceNames().size()];

        int commandIndex = 0;
        try
        {
            // for each service member, build a resource profile.
            for (int i = 0; i < preferredInstances.length; i++)
            {
                // The resource tables are keyed by the lower-cased instance name.
                String resourceName = (String)service.getSMResourceNames().get(
                                            preferredInstances[i].toLowerCase());

                // build a resource for the service member resource
                genSMProfile(preferredInstances[i], service, false);

                // add a register command for the service member resource
                HAOperation op = new HARegisterOperation(resourceName, m_version);
                commands[commandIndex++] = new LocalCommand(op);
            }

            // if there were any available instances, generate a service
            // attractor resource for them too
            if (availableInstances != null && availableInstances.length > 0)
            {
                // Attractors are created per preferred instance, not per available instance.
                for (int i = 0; i < preferredInstances.length; i++)
                {
                    String resourceName = (String)service.getSAResourceNames().get(
                                            preferredInstances[i].toLowerCase());

                    // build a resource for the service attractor resource
                    genSAProfile(preferredInstances[i], service, false);

                    // add a register command for the service attractor resource
                    HAOperation op = new HARegisterOperation(resourceName, m_version);
                    commands[commandIndex++] = new LocalCommand(op);
                }
            }
        }
        catch (HAOperationException e)
        {
            throw new ServiceException(e.getMessage());
        }

        // register all service members and attractors profiles
        Trace.out("Registering SMs and SAs");
        Trace.out("Number of resources to register : "+commands.length);
        // Registrations run in array order: members first, then attractors. The first non-zero
        // status aborts create. Resources already registered stay registered, and OCR is not
        // touched.
        for (int i = 0; i < commands.length; i++)
        {
            HAOperation op = (HAOperation)commands[i].getOperation();
            String resourceName = op.getResourceName();
            Trace.out("Registering resource " + resourceName);

            // execute the add
            commands[i].execute();
            HAOperationResult res = (HAOperationResult) commands[i].getOperationResult();
            if (res.getStatus() != 0)
            {
                Object[] args = { m_serviceName };
                String message =
                    s_opsMsgBundle.getMessage("1029", true, args);

                message = message + s_newline + res.getOutputAll();
                throw new ServiceException(message);
            }
        }

        Trace.out("Updating OCR for the service");
        // if everything went well with HA stuff, update ocr for 
        // this service, otherwise, we don't update ocr
        m_serverConfig.addService(service);
        // addService has already put the service into the in-memory configuration, so an OCR
        // failure here leaves it there.
        try
        {
            m_ocrTree.setDatabaseService(m_serverConfig, service, true);
        }
        catch (OCRException e)
        {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * disable the service(on all instances)
     *
     * @exception ServiceException for OCR and OPS and HA errors
     */
    public void disable()
        throws ServiceException
    {
        // error checking
        ServiceComposite service = m_serverConfig.getService(m_serviceName);
        if (service == null)
        {
           Object[] args = { m_serviceName };
           String message =
            s_opsMsgBundle.getMessage("1025", true, args);
           throw new ServiceException(message);
        }

        // Disabling requires the service to be enabled and its composite not running. An unknown
        // composite state counts as not running here.
        if (!service.isEnabled())
        {
           Object[] args = { m_serviceName };
           String message =
              s_opsMsgBundle.getMessage("1021", true, args);
           throw new ServiceException(message);
        }
        else
        {
           if (isRunning())
           {
              Object[] args = { m_serviceName };
              String message =
                 s_opsMsgBundle.getMessage("1024", true, args);
              throw new ServiceException(message);
           }
        }

        // disable service composite globally
        // disable service composite for each instance 
        service.disable();
        // The composite flag is cleared first, then each member's flag, whatever state the member
        // was in.
        Vector enabledInstances = service.getServiceInstances();
        for (int i = 0; i < enabledInstances.size(); i++)
        {
            ServiceInstance enabledInst =
                           (ServiceInstance) enabledInstances.elementAt(i);
            // the following call will disable the instance regardless
            // if the instance is enabled or not
            service.disable(enabledInst.getInstanceName());
        }
        // OCR is written before any fail event is sent, so the stored state is already disabled
        // when the events fire.
        Trace.out("updating ocr");
        try
        {
            m_ocrTree.setDatabaseService(m_serverConfig, service, true);
        }
        catch (OCRException e)
        {
            throw new ServiceException(e.getMessage());
        }

        // fail event sb/sa if the service is online
        String[] orphanNodes = service.getPreferredInstances();

        // Fail events are sent only for preferred instances where the member is running. The wrap
        // operation's failures are ignored.
        for (int i = 0; i < orphanNodes.length; i++)
        {
            if (isRunning(orphanNodes[i]))
            {
                 runRacgWrapOp(getFailEventSrvSaOp(orphanNodes[i]));
            }
        }
    }

    /**
     * disable the service on the instance
     *
     * @param instanceName   name of the instance
     *
     * @exception ServiceException for OCR and OPS and HA errors
     */
    public void disable(String instanceName)
        throws ServiceException
    {
        // error checking
        ServiceComposite service = m_serverConfig.getService(m_serviceName);
        if (service == null)
        {
           Object[] args = { m_serviceName };
           String message =
            s_opsMsgBundle.getMessage("1025", true, args);
           throw new ServiceException(message);
        }

        // The instance must be preferred or available for this service.
        if (!isPreferred(instanceName) && !isAvailable(instanceName))
        {
           Object[] args = { instanceName, m_serviceName };
           String message =
              s_opsMsgBundle.getMessage("1038",
                                        true, args);
           throw new ServiceException(message);
        }

        // disable the service composite
        service.disable(instanceName);

        // if the selected instance is the last enabled instance, mark
        // the whole service (composite) as disabled as well
        if (service.numEnabled() == 0)
        {
            // The composite follows its members: disabling the last enabled member disables the
            // whole service.
            Trace.out("disable the serv globally because this is the last "
                      + "member to disable");
            service.disable();
        }

        Trace.out("updating ocr");
        try
        {
            m_ocrTree.setDatabaseService(m_serverConfig, service, true);
        }
        catch (OCRException e)
        {
            throw new ServiceException(e.getMessage());
        }

        // fail event sb/sa if the service is online
        if (isRunning(instanceName))
        {
             // The fail event is sent only when the member is running on this instance. Its
             // failure is ignored.
             runRacgWrapOp(getFailEventSrvSaOp(instanceName));
        }
    }

    private void displayServiceConfig(String prefix,
                                      String[] prefNames,
                                      String[] availNames)
    {
        // This only traces; availNames may be null, prefNames may not.
        for (int i = 0; i < prefNames.length; i++)
        {
            Trace.out(prefix + " preferredInstances[" + i + "] = " +
                               prefNames[i]);
        }
        if (availNames != null)
        {
            Trace.out(prefix + " availableInstances.length = " + 
                                availNames.length);
            for (int i = 0; i < availNames.length; i++)
            {
                Trace.out(prefix + " availableInstances[" + i + "] = " + 
                                    availNames[i]);
            }
        }
        else
        {
            Trace.out(prefix + " availableInstances is null");
        }
    }

    /**
     * enable a service on all instances
     *
     * @exception ServiceException for OCR, mids and OPS errors
     */
    public void enable()
        throws ServiceException
    {
        // error checking
        ServiceComposite service = m_serverConfig.getService(m_serviceName);
        if (service == null)
        {
           Object[] args = { m_serviceName };
           String message =
            s_opsMsgBundle.getMessage("1025", true, args);
           throw new ServiceException(message);
        }

        // Enabling an already enabled service is refused. enable(instanceName) has no such check.
        if (service.isEnabled())
        {
           Object[] args = { m_serviceName };
           String message =
                   s_opsMsgBundle.getMessage("1018", true, args);
           throw new ServiceException(message);
        }

        // enable the service composite
        service.enable();

        // enable the service composite member for each instance 
        Vector enabledInstances = service.getServiceInstances();
        // Every member is enabled, including any that had been disabled one by one.
        for (int i = 0; i < enabledInstances.size(); i++)
        {
            ServiceInstance enabledInst =
                           (ServiceInstance) enabledInstances.elementAt(i);
            service.enable(enabledInst.getInstanceName());
        }
        Trace.out("updating ocr");
        try
        {
            m_ocrTree.setDatabaseService(m_serverConfig, service, true);
        }
        catch (OCRException e)
        {
            throw new ServiceException(e.getMessage());
        }

        // start a orphan startsb or startsa on each node
        String[] preferredInsts = service.getPreferredInstances();
        String[] availableInsts = service.getAvailableInstances();

        try
        {
            // An orphan start is sent for each preferred and available instance whose database
            // instance is up. This tests the parallel server's instance, not the service.
            for (int i = 0; i < preferredInsts.length; i++)
            {
                if (m_server.isRunning(preferredInsts[i]))
                {
                     // start orphan sb if the parallel server is running on this node.
                     Trace.out("starting orphan on " + preferredInsts[i]);
                     runRacgWrapOp(getStartOrphanOp(preferredInsts[i]));
                }
            }
            if (availableInsts != null)
            {
                for (int i = 0; i < availableInsts.length; i++)
                {
                    if (m_server.isRunning(availableInsts[i]))
                    {
                         // start orphan sa if the parallel server is running on this node.
                         Trace.out("starting orphan on " + availableInsts[i]);
                         runRacgWrapOp(getStartOrphanOp(availableInsts[i]));
                    }
                }
            }
        }
        catch (DatabaseException e)
        {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * enable a service on the instance
     *
     * @param  instanceName  name of instance
     *
     * @exception ServiceException for OCR, mids and OPS errors
     */
    public void enable(String instanceName)
        throws ServiceException
    {
        // error checking
        ServiceComposite service = m_serverConfig.getService(m_serviceName);
        if (service == null)
        {
           Object[] args = { m_serviceName };
           String message =
            s_opsMsgBundle.getMessage("1025", true, args);
           throw new ServiceException(message);
        }

        // The instance must be preferred or available. Re-enabling an already enabled member is
        // not refused.
        if (!isPreferred(instanceName) && !isAvailable(instanceName))
        {
           Object[] args = { instanceName, m_serviceName };
           String message =
              s_opsMsgBundle.getMessage("1038",
                                        true, args);
           throw new ServiceException(message);
        }

        // If the selected instance is the first enabled instance, mark
        // the whole service (composite) as enabled as well.
        if (service.numEnabled() == 0)
        {
            // The composite is enabled before its first member, which mirrors
            // disable(instanceName).
            Trace.out("enable the serv globally because this is the first "
                      + "member to enable");
            service.enable();
        }

        // enable service composite member for the instance
        service.enable(instanceName);
        // OCR is written before the orphan start, whatever happens to that start.
        Trace.out("updating ocr");
        try
        {
            m_ocrTree.setDatabaseService(m_serverConfig, service, true);
        }
        catch (OCRException e)
        {
            throw new ServiceException(e.getMessage());
        }

        try
        {
            // start a orphan startsb or startsa
            if (m_server.isRunning(instanceName))
            {
                 // start orphan sb if the parallel server is running on this node.
                 Trace.out("starting orphan on " + instanceName);
                 // An orphan start is sent only when the database instance on this node is up.
                 runRacgWrapOp(getStartOrphanOp(instanceName));
            }
        }
        catch (DatabaseException e)
        {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Checks whether the service is defined.
     *
     * @return true if the service is defined, false otherwise
     */
    public boolean exists()
    {
         return (m_serverConfig.getService(m_serviceName) != null);
    }

    /**
     * Checks whether the service is defined with the instance as
     * a preferred instance.
     *
     * @param  instanceName  name of instance
     *
     * @return true if the instance is a preferred instance of the service
     */
    public boolean exists(String instanceName)
    {
        // Only preferred instances count, compared case-insensitively. Available instances return
        // false.
        if (!exists())
        {
             return false;
        }
        else
        {
          String[] prefInstances = 
                m_serverConfig.getService(m_serviceName).getPreferredInstances();
          for (int i = 0; i < prefInstances.length; i++)
          {
               if (prefInstances[i].equalsIgnoreCase(instanceName))
               {
                    return true;
               }
          }
          return false;
        }
    }

    /**
     * Generate a service attractor resource for a single instance.
     * Expects the ServiceComposite to be valid for the set of Service Attractors to
     * be created. 
     *
     * @param instanceName - identifies the service attractor to register
     *
     * @exception ServiceException if configuration is incorrect
     */
    private void genSAProfile(String instanceName,
                              ServiceComposite service,
                              boolean update)
       throws ServiceException
    {
        // The caller must put instanceName in service's attractor table; the lookup below takes no
        // other path.
        String[] preferredInstances = service.getPreferredInstances();
        String[] availableInstances = service.getAvailableInstances();

        // construct a service attractor resource for the instance
        // and register it
        Trace.out("genSAProfile.instName = " + instanceName);

        // get the service attractor name for this instance
        String resourceName =
            (String) service.getSAResourceNames().get(instanceName.toLowerCase());
        // This only generates the profile. Registration is up to the caller.
        Trace.out("genSAProfile.resourceName = " + resourceName);

        // make sure it is a valid one
        if (m_serverConfig.getInstance(instanceName) == null)
        {
             Object[] args = { instanceName, m_serverConfig.getName() };
             String message =
              s_opsMsgBundle.getMessage("1027",
                                        true, args);
             throw new ServiceException(message);
        }

        // total number of nodes running the service
        int totalNodes = 0;
        // Example: preferred {a,b} and available {c} give 3 hosting nodes.
        if (availableInstances == null)
        {
             totalNodes = preferredInstances.length;
        }
        else
        {
             totalNodes = preferredInstances.length + availableInstances.length;
        }

        // hosting nodes of the service attractor resource are derived
        // from the current list of available and preferred instances
        String[] hostingNodes = new String[totalNodes];
        // Attractors list the available nodes before the preferred ones: with the example above,
        // [node(c), node(a), node(b)]. The composite uses the reverse order.
        int nodeIndex = 0;

        // first all of the available instances in it
        if (availableInstances != null)
        {
             for (int i = 0; i < availableInstances.length; i++)
             {
                  hostingNodes[nodeIndex] =
                         m_serverConfig.getNode(availableInstances[i]);
                  Trace.out("hostingNodes[" + nodeIndex + "] = "
                            + hostingNodes[nodeIndex]);
                  nodeIndex++;
             }
        }
        // preferred
        for (int i = 0; i < preferredInstances.length; i++)
        {
            hostingNodes[nodeIndex] =
                        m_serverConfig.getNode(preferredInstances[i]);
            Trace.out("hostingNodes[" + nodeIndex + "] = "
                      + hostingNodes[nodeIndex]);
            nodeIndex++;
        }

        // build an action profile for the service attractor resource
        HAOperation op;
        try
        {
            op = new HAProfileOperation(resourceName,
                                        m_serverConfig.getOracleHome(),
                                        "sa",
                                        hostingNodes, m_version);
        }
        catch (HAOperationException e)
        {
            throw new ServiceException(e.getMessage());
        }
                                        
        // Existing profiles are updated in place rather than recreated.
        if (update)
        {
            // If Service Attractor Resource already exists.
            // Then use -update and return success.
            ((HAProfileOperation)op).setProfileOption("-update -h");
        }

        LocalCommand com = new LocalCommand(op);

        // execute it
        com.execute();
        HAOperationResult res = (HAOperationResult) com.getOperationResult();
        if (res.getStatus() != 0)
        {
            Trace.out("HA Profile operation failed");
            Object[] args = { m_serviceName };
            String message =
               s_opsMsgBundle.getMessage("1029", true, args);

            message = message + s_newline + res.getOutputAll();
            throw new ServiceException(message);
        }
    }
    
    /**
     * Generate a profile for the service composite resource and register it.
     *
     * @param service - the service composite to build the resource for
     * @param update - true if the resource already exists and is updated
     *
     * @exception ServiceException if configuration is incorrect
     */
    private void genSCProfile(ServiceComposite service,
                              boolean update)
       throws ServiceException
    {
        // This both generates and registers the composite profile. With update, the registration
        // is an update of an existing resource.
        String[] preferredInstances = service.getPreferredInstances();
        String[] availableInstances = service.getAvailableInstances();

        String PValues = service.getTAFPolicy();
        String resourceName = service.getSCResourceName();

        // A database with no configured instances cannot host a composite.
        if (m_serverConfig.getInstances().size() == 0)
        {
             Object[] args = {m_serverConfig.getName() };
             String message =
              s_opsMsgBundle.getMessage("1026", 
                                        true, args);
             throw new ServiceException(message);
        }

        // total number of nodes running the service composite
        int totalNodes = 0;
        if (availableInstances == null)
        {
             totalNodes = preferredInstances.length;
        }
        else
        {
             totalNodes = preferredInstances.length + availableInstances.length;
        }

        // The composite lists the preferred nodes first, then the available ones. Preferred {a,b}
        // and available {c} give [node(a), node(b), node(c)].
        String[] hostingNodes = new String[totalNodes];
        int nodeIndex = 0;

        // first all of the preferred instances
        for (int i = 0; i < preferredInstances.length; i++)
        {
            hostingNodes[nodeIndex] =
                        m_serverConfig.getNode(preferredInstances[i]);
            Trace.out("hostingNodes[" + nodeIndex + "] = "
                      + hostingNodes[nodeIndex]);
            nodeIndex++;
        }
        // then all of the available instances in it, each instance running
        // the service
        if (availableInstances != null)
        {
             for (int i = 0; i < availableInstances.length; i++)
             {
                  hostingNodes[nodeIndex] = 
                         m_serverConfig.getNode(availableInstances[i]);
                  Trace.out("hostingNodes[" + nodeIndex + "] = "
                            + hostingNodes[nodeIndex]);
                  nodeIndex++;
             }
        }

        // build an action profile for the service composite resource
        HAOperation op;
        try
        {
            op = new HAProfileOperation(resourceName,
                                        m_serverConfig.getOracleHome(),
                                        "cs",
                                        hostingNodes, m_version);
        }
        catch (HAOperationException e)
        {
            throw new ServiceException(e.getMessage());
        }

        if (update)
        {
            // If Service Composite Resource already exists.
            // Then use -update and return success.
            ((HAProfileOperation)op).setProfileOption("-update -h");
        }

        // set the new PValues
        ((HAProfileOperation)op).setTAFPolicy(PValues);

        // The TAF policy is set on the profile just before it is generated.
        LocalCommand com = new LocalCommand(op);

        Trace.out("Creating profile for Service Composite");
        // execute it
        com.execute();
        HAOperationResult res = (HAOperationResult) com.getOperationResult();
        if (res.getStatus() != 0)
        {
            Trace.out("HA Profile operation failed");
            Object[] args = { m_serviceName };
            String message =
               s_opsMsgBundle.getMessage("1029", true, args);

            message = message + s_newline + res.getOutputAll();
            throw new ServiceException(message);
        }

        // now register it
        try
        {
            // Registration runs only after profile generation succeeded.
            op = new HARegisterOperation(resourceName, update, m_version);
        }
        catch (HAOperationException e)
        {
            throw new ServiceException(e.getMessage());
        }

        com = new LocalCommand(op);

        Trace.out("Registering Service Composite");
        // execute it
        com.execute();
        res = (HAOperationResult) com.getOperationResult();
        if (res.getStatus() != 0)
        {
            Trace.out("HA Register operation failed");
            Object[] args = { m_serviceName };
            String message =
               s_opsMsgBundle.getMessage("1029", true, args);

            message = message + s_newline + res.getOutputAll();
            throw new ServiceException(message);
        }
    }

    /**
     * Generate a profile for the service member resource of an instance.
     * Expects the ServiceComposite to be valid for the set of Service Member to
     * be created. 
     *
     * @param instanceName - identifies the service member to register
     *
     * @exception ServiceException if configuration is incorrect
     */
    private void genSMProfile(String instanceName,
                              ServiceComposite service,
                              boolean update)
       throws ServiceException
    {
        // This generates the member profile only. The caller registers it.
        Trace.out("Creating profile for Service Member");

        String[] preferredInstances = service.getPreferredInstances();
        String[] availableInstances = service.getAvailableInstances();

        // get the service member name for this instance
        String resourceName =
            (String) service.getSMResourceNames().get(instanceName.toLowerCase());

        Trace.out("resource name is " + resourceName);

        if (m_serverConfig.getInstances().size() == 0)
        {
             Object[] args = {m_serverConfig.getName() };
             String message =
              s_opsMsgBundle.getMessage("1026", true, args);
             throw new ServiceException(message);
        }

        // total number of nodes running the service on for this member
        int totalNodes = 0;
        // Without attractors, the member is hosted only on its own instance's node. With them, it
        // may run on any node of the service.
        if (availableInstances == null)
        {
             totalNodes = 1;
        }
        else
        {
             totalNodes = preferredInstances.length + availableInstances.length;
        }

        // hosting nodes of the service member resource are derived
        // from the current list of preferred and available instances
        String[] hostingNodes = new String[totalNodes];
        // The member's own node always comes first. Preferred {a,b}, available {c} and instance b
        // give [node(b), node(a), node(c)]. That count of 3 assumes instanceName is one of the
        // preferred instances.
        int nodeIndex = 0;

        // first the node of the instance itself
        hostingNodes[nodeIndex++] = m_serverConfig.getNode(instanceName);

        if (availableInstances != null)
        {
             // then all of the preferred instances except the above
             for (int i = 0; i < preferredInstances.length; i++)
             {
                  // The member's own instance is matched case-insensitively and skipped, so its
                  // node is not listed twice.
                  if (!preferredInstances[i].equalsIgnoreCase(instanceName))
                  {
                       hostingNodes[nodeIndex] = 
                              m_serverConfig.getNode(preferredInstances[i]);
                       nodeIndex++;
                  }
             }
             // then all of the available instances in it
             for (int i = 0; i < availableInstances.length; i++)
             {
                  hostingNodes[nodeIndex] =
                            m_serverConfig.getNode(availableInstances[i]);
                  nodeIndex++;
             }
        }

        for (int i = 0; i < totalNodes; i++)
        {
            Trace.out("hostingNodes[" + i + "] = " + hostingNodes[i]);
        }

        HAOperation op;
        try
        {
            op = new HAProfileOperation(resourceName,
                                        m_serverConfig.getOracleHome(),
                                        "srv",
                                        hostingNodes, m_version);
        }
        catch (HAOperationException e)
        {
            throw new ServiceException(e.getMessage());
        }

        // The member is marked as optional exactly when the service has attractors.
        if (service.getAvailableInstances() != null)
        {
             // service has Service Attractor
             ((HAProfileOperation)op).setSMOptionalResource(true);
        }
        else
        {
             // service doesn't have Service Attractor
             ((HAProfileOperation)op).setSMOptionalResource(false);
        }

        if (update)
        {
            // If service member resource already exists.
            // Then use -update and return success.
            ((HAProfileOperation)op).setProfileOption("-update -h");
        }

        LocalCommand com = new LocalCommand(op);
        // execute it
        com.execute();
        HAOperationResult res = (HAOperationResult) com.getOperationResult();
        if (res.getStatus() != 0)
        {
            Trace.out("HA Profile operation failed");
            Object[] args = { m_serviceName };
            String message =
               s_opsMsgBundle.getMessage("1029", true, args);

            message = message + s_newline + res.getOutputAll();
            throw new ServiceException(message);
        }
    }

    /**
     * Gets the list of available instances.
     *
     * @return available instances as a String array
     */
    public String[] getAvailable()
    {
        // look up the configured service and query its available insts
        ServiceComposite service = 
                  m_serverConfig.getService(m_serviceName);
        if (service != null)
        {
            return service.getAvailableInstances();
        }
        else
        {
            return null;
        }
    }

    // on some OS, instance names (and thus the names in preferredInstances,
    // availableInstances) preserve case. this returns the names as the
    // configured instances define them.
    private String[] getCasePreservingInstNames(String[] instNames)
        throws ServiceException
    {
        // Null input returns null. Otherwise the order and length are kept, and each name is
        // replaced by the spelling of the configured instance. For example, "ORCL1" becomes
        // "orcl1" when that is how the instance is defined.
        String[] preserveInsts = null;

        if (instNames == null)
        {
            preserveInsts = null;
        }
        else
        {
            preserveInsts = new String[instNames.length];
            for (int i = 0; i < instNames.length; i++)
            {
                Instance inst = m_serverConfig.getInstance(instNames[i]);
                if (inst != null)
                {
                   preserveInsts[i] = inst.getName();
                }
                else
                {
                    // One unknown name aborts the whole conversion.
                    Object[] args = { instNames[i],
                                      m_serverConfig.getName() };
                    String message = 
                      s_opsMsgBundle.getMessage("1027",
                                                true, args);
                    throw new ServiceException(message);
                }
            }
        }
        return preserveInsts;
    }

    /**
     * Gets the key values of the service composite resource.
     *
     * @return all key values
     *
     * @exception ServiceException for OPS errors
     */
    public String[] getEnv()
        throws ServiceException
    {
        if (!exists())
        {
             Object[] args = { m_serviceName };
             String message =
              s_opsMsgBundle.getMessage("1025", true, args);
             throw new ServiceException(message);
        }

        // Reads every key of the service. A non-zero status is reported without the command
        // output.
        GetEnvOperation getEnvOp = 
                   new GetEnvOperation(m_serverConfig.getName(),
                                       m_serviceName, 
                                       102,
                                       m_version);
        GetEnvResult res;
        LocalCommand com;
        com = new LocalCommand(getEnvOp);
        com.execute();
        res = (GetEnvResult) com.getOperationResult();
        if (res.getStatus() != 0)
        {
            Object[] args = { m_serviceName };
            String message =
               s_opsMsgBundle.getMessage("1059", true, args);
            throw new ServiceException(message);
        }
        return res.getEnvValue();
    }

    /**
     * Gets the values of service-level env-var(which is basically 
     * a key value) of the service composite resource.
     *
     * @param  keys   a string array of keys to query the value for
     * @return all values that associate with the keys
     *
     * @exception ServiceException for OPS errors
     */
    public String[] getEnv(String[] keys)
        throws ServiceException
    {
        if (!exists())
        {
             Object[] args = { m_serviceName };
             String message =
              s_opsMsgBundle.getMessage("1025", true, args);
             throw new ServiceException(message);
        }

        // Reads only the listed keys. The values come back as returned by GetEnvResult.
        GetEnvOperation getEnvOp =
                   new GetEnvOperation(m_serverConfig.getName(),
                                       m_serviceName,
                                       102, keys, m_version);
        GetEnvResult res;
        LocalCommand com;
        com = new LocalCommand(getEnvOp);
        com.execute();
        res = (GetEnvResult) com.getOperationResult();
        if (res.getStatus() != 0)
        {
            Object[] args = { m_serviceName };
            String message =
               s_opsMsgBundle.getMessage("1059", true, args);
            throw new ServiceException(message);
        }
        return res.getEnvValue();
    }

    private HARacgWrapOperation getFailEventSrvSaOp(String instanceName)
    {
        HARacgWrapOperation op = null;
        // all racg wrap failures are ignored

        // HA operation(clusterware or HA library) might fail
        // even if everything is correct, such as nonexistence
        // of srv sa or nonexistence of HA cluster.
        // so a failure indication means no real failure.

        try
        {
             op = new HARacgWrapOperation("failsrvsa",
                                          m_serverConfig.getName(),
                                          instanceName,
                                          m_serviceName,
                                          m_serverConfig.getOracleHome(),
                                          m_version);
        }
        catch (HAOperationException e)
        { 
            Trace.out("ignoring failure in failevent srv/sa: constructor");
            Trace.out(e);
        }

        // A null return means construction failed. runRacgWrapOp accepts null and skips it.
        return op;
    }

    /**
     * Returns a String array of the preferred and available
     * instances of this service.
     * 
     * @return instances array of String
     */
    public String[] getInstances()
    {
        // Preferred instances come first, then available ones. The service must exist, because
        // getPreferred returns null otherwise.
        String[] members = getPreferred();
        String[] available = getAvailable();
        String[] instances;
        if (available != null)
        {
             instances = new String[members.length + available.length];
        }
        else
        {
             instances = new String[members.length];
        }
        int insIndex = 0;
        for (int i = 0; i < members.length; i++)
        {
             instances[insIndex++] = members[i];
        }
        if (available != null)
        {
             for (int i = 0; i < available.length; i++)
             {
                  instances[insIndex++] = available[i];
             }
        }
        return instances;
    }

    /**
     * Find the service member resources of the specified service
     * on the specified node.
     *
     * @param includeAll   - false, check ONLINE state, then return status
     *                       true, no check, just return status
     *
     * @param throwOnUnknown 
     *                     - false, ONLINE == true, UNKNOWN == false
     *                       true, no check. can explicitly throw UNKNOWN
     */
    private Vector getMemberResourcesOnNode(String serviceName,
                                            String oracleNode,
                                            boolean includeAll,
                                            boolean throwOnUnknown)
        throws ServiceException, HAResourceStateUnknownException
    {
        // query the state of the service member resources
        // on the node.
        Hashtable htable = m_serverConfig.getService(serviceName).getSMResourceNames();
        // Asks about every member resource of the service on one node. A null node is passed
        // through for "any node". The order of rnames follows the Hashtable enumeration and is not
        // defined. The caller must make sure the service exists, because getService is not checked
        // for null here.
        String[] rnames = new String[htable.size()];
        int i = 0;
        for (Enumeration e = htable.elements(); e.hasMoreElements();)
        {
            rnames[i] = (String) e.nextElement();
            i++;
        }

        // do the query
        HAStatusOperation op;
        try
        {
             op = new HAStatusOperation(rnames, oracleNode, m_version);
        }
        catch (HAOperationException e)
        {
             throw new ServiceException(e.getMessage());
        }

        LocalCommand com = new LocalCommand(op);

        com.execute();
             
        HAOperationResult res = (HAOperationResult) com.getOperationResult();

        // Process result

        if (res.getStatus() != 0)
        {
             String resourceNames = "";
             for (int ii = 0; ii < rnames.length; ii++)
             {
                  resourceNames = resourceNames + " " + rnames[ii];
             }
             Object[] args = { resourceNames };
             String message =
             s_opsMsgBundle.getMessage("1056", true, args);
             message = message + s_newline + res.getOutputAll();
             throw new ServiceException(message);
        }

        Vector vFullStats =
           HAResourceStatus.parseHAStatusOutput(res.getOutput());

        Trace.out("stats.size() = " + vFullStats.size());

        // With includeAll, every parsed status is returned, and the unknown-state check below is
        // never made.
        if (includeAll)
        {
           return vFullStats;
        }

        Vector vFilteredStats = new Vector();

        // keep only the online resources
        for (int ii = 0; ii < vFullStats.size(); ii++)
        {
             if (((HAResourceStatus) vFullStats.elementAt(ii)).isOnline())
             {
                 vFilteredStats.addElement(vFullStats.elementAt(ii));
             }

             // With throwOnUnknown, one unknown resource aborts the whole query, even when another
             // resource on the node is online. Without it, unknown resources are simply dropped
             // from the result.
             if (((HAResourceStatus) vFullStats.elementAt(ii)).isUnknown() &&
                  throwOnUnknown)
             {
                  throw new HAResourceStateUnknownException();
             }
        }
        return vFilteredStats;
    }

    /**
     * Returns a string array of preferred instances
     *
     * @return  preferred instances as a String array
     */
    public String[] getPreferred()
    {
        // look up the configured service and query its members
        ServiceComposite service = 
              m_serverConfig.getService(m_serviceName);
        if (service != null)
        {
            return service.getPreferredInstances();
        }
        else
        {
            return null;
        }
    }

    private HARacgWrapOperation getStartOrphanOp(String instanceName)
    {
        HARacgWrapOperation op = null;
        // all racg wrap failures are ignored

        // HA operation(clusterware or HA library) might fail
        // even if everything is correct, such as nonexistence
        // of srv sa or nonexistence of HA cluster.
        // so a failure indication means no real failure.
        try
        {
             op = new HARacgWrapOperation("startorp",
                                          m_serverConfig.getName(),
                                          instanceName,
                                          m_serviceName,
                                          m_serverConfig.getOracleHome(),
                                          m_version);
        }
        catch (HAOperationException e)
        {
            Trace.out("ignoring failure in starting orphan: constructor");
            Trace.out(e);
        }

        // A null return is tolerated by runRacgWrapOp, just like in getFailEventSrvSaOp.
        return op;
    }

    /**
     * returns the TAF policy for this service
     */
    public String getTAFPolicy()
    {
        // look up the configured service and query its Policy
        ServiceComposite service = m_serverConfig.getService(m_serviceName);
        if (service != null)
        {
            return service.getTAFPolicy();
        }
        else
        {
            return null;
        }
    }

    /**
     * Checks if instance belongs to available insts of the service.
     *
     * @param  instanceName  name of instance
     *
     * @return true if the instance is available instance of the service
     *         false otherwise
     */
    public boolean isAvailable(String instanceName)
    {
        // look up the configured service 
        // and ask it to check the instance
        ServiceComposite service = 
                 m_serverConfig.getService(m_serviceName);
        // An undefined service has no available instances, so the answer is false.
        if (service == null)
        {
            return false;
        }
        else
        {
            return service.isAvailable(instanceName);
        }
    }

    /**
     * Checks if instance belongs to preferred instances of the service.
     *
     * @param  instanceName  name of instance
     *
     * @return true if the instance is instance of the service
     *         false otherwise
     */
    public boolean isPreferred(String instanceName)
    {
        // look up the configured service 
        // and ask it to check the instance
        ServiceComposite service = 
                 m_serverConfig.getService(m_serviceName);
        // An undefined service has no preferred instances, so the answer is false.
        if (service == null)
        {
            return false;
        }
        else
        {
            return service.isPreferred(instanceName);
        }
    }

    /**
     * Checks if this service is running.
     *
     * @return true if the service is running, 
     *         false otherwise
     *
     * @exception ServiceException for OPS and OCR errors
     */
    public boolean isRunning()
        throws ServiceException
    {
        // The public check folds an unknown composite state into "not running". Callers that need
        // to tell the two apart use isRunningInternal.
        boolean ret;
        try
        {
             ret = isRunningInternal();
        }
        catch (HAResourceStateUnknownException e)
        {
             ret = false;
        }
        return ret;
    }


    /**
     * Checks if service is running on the instance.
     *
     * @param  instanceName  name of instance
     *
     * @return true if the service is running on the instance
     *         false otherwise
     *
     * @exception ServiceException for OPS and OCR errors
     */
    public boolean isRunning(String instanceName)
        throws ServiceException
    {
        boolean ret;
        try
        {
             ret = isRunningInternal(instanceName);
        }
        catch (HAResourceStateUnknownException e)
        {
             ret = false;
        }
        return ret;
    }

    /**
     * Checks if this service is running. implementation method.
     *
     * @return true if the service is running, 
     *         false otherwise
     *
     * @exception ServiceException for OPS and OCR errors
     */
    private boolean isRunningInternal()
        throws ServiceException, HAResourceStateUnknownException
    {
        if (!exists())
        {
            Object[] args = { m_serviceName };
            String message =
              s_opsMsgBundle.getMessage("1025", true, args);
            throw new ServiceException(message);
        }

        // check if the whole service composite is running.
        // so just check the state of the service composite.
        String resourceName =
              m_serverConfig.getService(m_serviceName).getSCResourceName();

        // query its state
        HAOperation op;
        try
        {
             op = new HAStatusOperation(resourceName, m_version);
        }
        catch (HAOperationException e)
        {
             throw new ServiceException(e.getMessage());
        }

        LocalCommand com = new LocalCommand(op);
        com.execute();

        HAOperationResult res = (HAOperationResult) com.getOperationResult();

        if (res.getStatus() != 0)
        {
            Object[] args = { resourceName };
            String message =
                s_opsMsgBundle.getMessage("1056", true, args);
            message = message + s_newline + res.getOutputAll();
            throw new ServiceException(message);
        }

        // Exactly one status line is expected for the composite. Any other count is reported as
        // the service not being found.
        Vector vFullStats =
           HAResourceStatus.parseHAStatusOutput(res.getOutput());

        if (vFullStats.size() != 1)
        {
           Object[] args = { m_serviceName };
           String message =
              s_opsMsgBundle.getMessage("1025", true, args);
           throw new ServiceException(message);
        }
        else
        {
           HAResourceStatus stat = 
                              (HAResourceStatus) vFullStats.elementAt(0);
           // An unknown composite state is thrown, not mapped to false. Each caller then decides
           // for itself whether "unknown" means running or stopped.
           if (stat.isUnknown())
           {
              Trace.out("service comp resource state unknown: " + m_serviceName);
              throw new HAResourceStateUnknownException();
           }
           return stat.isOnline();
        }
    }

    /**
     * Checks if this service is running on the instance. 
     * implementation method
     *
     * @param  instanceName  name of the instance
     *
     * @return true if the service is running, false otherwise
     *
     * @exception ServiceException for OPS and OCR errors
     */
    private boolean isRunningInternal(String instanceName)
        throws ServiceException, HAResourceStateUnknownException
    {
        if (!exists())
        {
            Object[] args = { m_serviceName };
            String message =
              s_opsMsgBundle.getMessage("1025", true, args);
            throw new ServiceException(message);
        }

        String oracleNode = m_serverConfig.getNode(instanceName);
        Vector vstatus =
               getMemberResourcesOnNode(m_serviceName,
                                        oracleNode, false, true);
        // The service counts as running on the instance when any of its member resources is online
        // on that instance's node. An unknown state throws instead of returning.
        return (vstatus.size() != 0);
    }


    /**
     * modify service composite and its members. The service disconnect
     * flag of the stop and relocate operations is false.
     *
     * @param preferredInstances list of preferred instances for this
     *                           service
     * @param availableInstances list of available instances for this
     *                           service
     * @param tafPolicy TAF policy for this service
     *
     * @exception ServiceException if OCR fails or CRS 
     *                             operation fails
     */
    public void modify(String[] preferredInstances,
                       String[] availableInstances,
                       String tafPolicy)
        throws ServiceException
    {
        // The service disconnect flag is false for stops and relocations made by modify.
        modify(preferredInstances, availableInstances, tafPolicy, false);
    }

    /**
     * modify service composite and its members.
     *
     * @param preferredInstances list of preferred instances for this
     *                           service
     * @param availableInstances list of available instances for this
     *                           service
     * @param tafPolicy TAF policy for this service
     * @param serviceDisconnect service disconnect flag of the stop and
     *                          relocate operations
     *
     * @exception ServiceException if OCR fails or CRS 
     *                             operation fails
     */
    public void modify(String[] preferredInstances,
                       String[] availableInstances,
                       String tafPolicy,
                       boolean serviceDisconnect)
        throws ServiceException
    {
        // error checking
        if (!exists())
        {
           Object[] args = { m_serviceName };
           String message =
            s_opsMsgBundle.getMessage("1025", true, args);
           throw new ServiceException(message);
        }

        if (preferredInstances == null)
        {
           Object[] args = { m_serviceName };
           String message =
             s_opsMsgBundle.getMessage("1028", 
                                       true, args);
           throw new ServiceException(message);
        }

        // transform/normalize service attractor behavior
        // unspecified and specified zero are the same as
        // far as the user is concerned
        if (availableInstances != null &&
            availableInstances.length == 0)
        {
            // An empty array is turned into null so twoSetsBreakDown and the attractor branches
            // below see only one form for "no available instances". After this line,
            // availableInstances is either null or has at least one entry.
            availableInstances = null;
        }

        displayServiceConfig("new",
                             preferredInstances,
                             availableInstances);

        ServiceComposite origService = 
                         m_serverConfig.getService(m_serviceName);

        displayServiceConfig("old",
                             origService.getPreferredInstances(),
                             origService.getAvailableInstances());

        // breakdown the old and the new parameters
        Vector onlyInOld = null;
        Vector inBoth = null;
        Vector onlyInNew = null;
        String[] prefInstToRemove;
        String[] prefInstToKeep;
        String[] prefInstToAdd;
        String[] availInstToRemove;
        String[] availInstToKeep;
        String[] availInstToAdd;
        Vector todoStartOps = new Vector();
        Vector todoStopOps = new Vector();

        Vector   todoSAStartOps = new Vector();
        Vector   todoRacgOps = new Vector();

        onlyInOld = new Vector();
        inBoth = new Vector();
        onlyInNew = new Vector();

        // 1. up the current membership with the new pref
        twoSetsBreakDown(origService.getPreferredInstances(),
                         preferredInstances,
                         onlyInOld,
                         inBoth,
                         onlyInNew);

        // now convert the vectors to string arrays.
        // inst that I should remove from my current instance membership
        prefInstToRemove = new String[onlyInOld.size()]; 
        prefInstToKeep = new String[inBoth.size()]; 
        prefInstToAdd = new String[onlyInNew.size()]; 
        onlyInOld.copyInto(prefInstToRemove);
        inBoth.copyInto(prefInstToKeep);
        onlyInNew.copyInto(prefInstToAdd);

        // 2. up the current availability with the new one
        onlyInOld = new Vector();
        inBoth = new Vector();
        onlyInNew = new Vector();

        twoSetsBreakDown(origService.getAvailableInstances(),
                         availableInstances,
                         onlyInOld,
                         inBoth,
                         onlyInNew);

        // now convert the vectors to string arrays.
        // inst that I should remove from my current instance membership
        availInstToRemove = new String[onlyInOld.size()]; 
        availInstToKeep = new String[inBoth.size()]; 
        availInstToAdd = new String[onlyInNew.size()]; 
        onlyInOld.copyInto(availInstToRemove);
        inBoth.copyInto(availInstToKeep);
        onlyInNew.copyInto(availInstToAdd);

        // check if the service is running. the result will determine
        // where the relocated service members will go.
        boolean isRunning;
        // The running state is sampled once, before any HA change. It then decides whether stops
        // are queued, whether orphan and fail-event wrap operations are queued, and whether
        // relocation runs. An unknown composite state counts as stopped, so in that case nothing
        // is stopped or relocated.
        try 
        {
             isRunning = isRunningInternal();
        }
        catch (HAResourceStateUnknownException e)
        {
             // no exception if we don't know
             isRunning = false;
        }

        String[] preservedPreferred =
                 getCasePreservingInstNames(preferredInstances);
        String[] preservedAvailable =
                 getCasePreservingInstNames(availableInstances);

        // now do it!
        // build the object that will substitute origService
        ServiceComposite newSvc =
                  new ServiceComposite(m_serviceName, preservedPreferred,
                                       preservedAvailable, tafPolicy,
                                       origService.getEnv(), 
                                       origService.isEnabled(),
                                       m_serverConfig.getName());

        // build service composite in HAS
        Trace.out("Updating Service Composite");
        // The configuration keeps origService until OCR is written at the very end; origService
        // is also used for the names of the old member and attractor resources.
        genSCProfile(newSvc, true);

        // now build the stuff I want to register.
        String resourceName;
        try
        {
            // Build and register service member resources that I'm adding
            for (int i = 0; i < prefInstToAdd.length; i++)
            {
                // get the new service member name for this instance
                resourceName =
                (String) newSvc.getSMResourceNames().get(prefInstToAdd[i].toLowerCase());

                // define its profile
                genSMProfile(prefInstToAdd[i], newSvc, false);

                // now register it.
                HAOperation op;
                op = new HARegisterOperation(resourceName, m_version);

                // Register commands are only queued here. Nothing is registered until every
                // profile has been generated without an HAOperationException.
                todoStartOps.addElement(new LocalCommand(op));

                // if I'm online, and I've just added this node
                if (isRunning)
                {
                    // no break expected here.
                    // Just fire this and forget it
                    todoRacgOps.addElement(getStartOrphanOp(prefInstToAdd[i]));
                }

            }

            // Update and register service members I'm keeping
            for (int i = 0; i < prefInstToKeep.length; i++)
            {
                // get the new service member name for this instance
                resourceName =
                (String) newSvc.getSMResourceNames().get(prefInstToKeep[i].toLowerCase());

                // define its profile
                genSMProfile(prefInstToKeep[i], newSvc, true);

                // now update it
                HAOperation op = new HARegisterOperation(resourceName, 
                                                         true, 
                                                         m_version);
                todoStartOps.addElement(new LocalCommand(op));
            }

            // stop and unreg service members for instances I'm removing
            for (int i = 0; i < prefInstToRemove.length; i++)
            {
                Trace.out("prefInstToRemove = " + prefInstToRemove[i]);

                // get the old service member name for this instance
                // I'm removing the service from (old naming)
                resourceName =
                (String) origService.getSMResourceNames().get(prefInstToRemove[i].toLowerCase());


                // A stop is queued only while the composite is running. The unregister below is
                // queued either way.
                if (isRunning)
                {
                    // now stop it
                   HAStopOperation op = new HAStopOperation(resourceName, m_version);
                   op.setServiceDisconnect(serviceDisconnect);

                   todoStopOps.addElement(new LocalCommand(op));
                }

                // now unregister it
                Trace.out("resource to unregister = " + resourceName);
                HAUnregisterOperation op = null;
                op = new HAUnregisterOperation(resourceName, m_version);
                todoStartOps.addElement(new LocalCommand(op));

                // if I'm online, and I've just removed this node
                if (isRunning)
                {
                    // no break expected here.
                    // Just fire this and forget it
                    todoRacgOps.addElement(getFailEventSrvSaOp(prefInstToRemove[i]));
                }

            }

            // the service loses all of its available instances
            if (origService.getAvailableInstances() != null && 
                availableInstances == null)
            {
                // stop all of the service attractors, and unregister them
                String[] pinames = origService.getPreferredInstances();

                // Attractors are keyed by preferred instance, so losing every available instance
                // means stopping (when running) and unregistering the old attractor of each old
                // preferred instance.
                for (int i = 0; i < pinames.length; i++)
                {
                     HAOperation op;
                     // get the old service attractor name for this instance
                     resourceName =
                      (String) origService.getSAResourceNames().get(
                             pinames[i].toLowerCase());

                     if (isRunning)
                     {
                          // now stop
                          op = new HAStopOperation(resourceName, m_version);
                          ((HAStopOperation)op).setServiceDisconnect(serviceDisconnect);
                          todoStopOps.addElement(new LocalCommand(op));
                     }
 
                     // then unregister
                     op = new HAUnregisterOperation(resourceName, m_version);
                     todoStartOps.addElement(new LocalCommand(op));
                }
            }

            // There is one attractor per preferred instance. That is why the loops below walk the
            // preferred add/keep/remove lists, not the available ones.
            if (availableInstances != null)
            {
                // Build and register service attractor resources I'm adding
                for (int i = 0; i < prefInstToAdd.length; i++)
                {
                    // get the new service attractor name for this instance
                    resourceName =
                      (String) newSvc.getSAResourceNames().get(prefInstToAdd[i].toLowerCase());

                    // define its profile
                    genSAProfile(prefInstToAdd[i], newSvc, false);

                    // now register it.
                    HAOperation op;
                    op = new HARegisterOperation(resourceName, m_version);
                    todoStartOps.addElement(new LocalCommand(op));
                }

                // Update and register service attractors I'm keeping
                for (int i = 0; i < prefInstToKeep.length; i++)
                {
                    // get the new service attractor name for this instance
                    resourceName =
                     (String) newSvc.getSAResourceNames().get(prefInstToKeep[i].toLowerCase());

                    // A kept preferred instance gets a fresh attractor when the old service had no
                    // available instances, and an updated one when it had some. A new attractor is
                    // started only if the composite is running and this instance runs the service.
                    // Attractors for newly added instances are registered but never started here.
                    HAOperation op;

                    // I didn't have any available instances, thus
                    // I need to create them as well.
                    if (origService.getAvailableInstances() == null)
                    {
                        // define its profile
                        genSAProfile(prefInstToKeep[i], newSvc, false);

                        // now register it.
                        op = new HARegisterOperation(resourceName, m_version);

                        // if running, we should start the new sa's
                        if (isRunning && isRunning(prefInstToKeep[i]))
                        {
                           HAStartOperation startOp =
                                 new HAStartOperation(resourceName, m_version);

                           todoSAStartOps.addElement(new LocalCommand(startOp));
                        }
                    }
                    else
                    {
                        Trace.out("updating Service Attractors to Composite "
                                  + "Service ");
                        // define its profile
                        genSAProfile(prefInstToKeep[i], newSvc, true);

                        // now update it.
                        op = new HARegisterOperation(resourceName, 
                                                 true, 
                                                 m_version);
                    }
                    todoStartOps.addElement(new LocalCommand(op));
                }

                // stop and unregister service attractors I'm removing
                if (origService.getAvailableInstances() != null)
                {
                    // Removed attractors are looked up in the old service's table, because the new
                    // one no longer has an entry for these instances.
                    for (int i = 0; i < prefInstToRemove.length; i++)
                    {
                        Trace.out("deleting Service Attractors to Composite "
                                  + "Service ");
                        HAOperation op;
                        // get the old service attractor name for this instance
                        // I'm removing the service from (old naming)
                        resourceName =
                         (String) origService.getSAResourceNames().get(
                             prefInstToRemove[i].toLowerCase());

                        if (isRunning)
                        {
                            // now stop
                           op = new HAStopOperation(resourceName, m_version);
                           ((HAStopOperation)op).setServiceDisconnect(serviceDisconnect);

                           todoStopOps.addElement(new LocalCommand(op));
                        }

                        // now unregister
                        op = new HAUnregisterOperation(resourceName, m_version);
                        todoStartOps.addElement(new LocalCommand(op));
                    }
                }
            }
        } 
        catch (HAOperationException e)
        {
            throw new ServiceException(e.getMessage());
        }

        // now do the ops

        // stop members that are going away.
        // ignore stop failures. however, if it failed then
        // something may be wrong with the state of the world.
        if (isRunning)
        {
            // Stops run before any unregister. Removed members and attractors are taken offline
            // while still registered. A failed stop is only traced, and the work continues.
            String commandInstance;
            for (int i = 0; i < todoStopOps.size(); i++)
            {
                LocalCommand com =
                  (LocalCommand) todoStopOps.elementAt(i);
                HAOperation op = (HAOperation)com.getOperation();
                commandInstance = op.getResourceName();

                Trace.out("Stopping on resource " + commandInstance);
        
                com.execute();
                HAOperationResult res = (HAOperationResult)com.getOperationResult();

                if (res.getStatus() != 0)
                {
                    Trace.out("stop op on res=" + commandInstance +
                              "return code " + res.getStatus());
                }
            }

            // start the new service attractors; failures are ignored.
            for (int i = 0; i < todoSAStartOps.size(); i++)
            {
                LocalCommand com =
                             (LocalCommand)todoSAStartOps.elementAt(i);
                HAOperation op = (HAOperation)com.getOperation();
                commandInstance = op.getResourceName();
        
                Trace.out("Starting on resource " + commandInstance);
        
                com.execute();
                HAOperationResult res = (HAOperationResult)com.getOperationResult();
                if (res.getStatus() != 0)
                {
                    Trace.out("start op on res=" + commandInstance +
                              "return code " + res.getStatus());
                }
            }
        }

        // now register, update and unregister the resources
        String commandInstance;
        // This queue holds the registers, the updates and the unregisters in the order they were
        // added: added members, kept members, removed members, then attractors. The first non-zero
        // status aborts modify, leaving the old service in the configuration and in OCR.
        for (int i = 0; i < todoStartOps.size(); i++)
        {
            LocalCommand com =
                  (LocalCommand) todoStartOps.elementAt(i);
            HAOperation op = (HAOperation)com.getOperation();
            commandInstance = op.getResourceName();

            Trace.out("Working on resource " + commandInstance);
            // execute
            com.execute();
            HAOperationResult res = (HAOperationResult) com.getOperationResult();
            if (res.getStatus() != 0)
            {
                Object[] args = { m_serviceName };
                String message =
                     s_opsMsgBundle.getMessage("1048", true, args);
                message = message + s_newline + res.getOutputAll();
                throw new ServiceException(message);
            }
        }
       
        // now physically relocate the instances
        if (isRunning)
        {
            // each instance that I removed from the service
            String[] affectedNodes =
                     new String[prefInstToRemove.length +
                                availInstToRemove.length];

            // Only nodes that lost the service are examined: removed preferred instances first,
            // then removed available ones. For example, old preferred {a,b} with new preferred {a}
            // and no attractor change gives affectedNodes = {b}.
            int in = 0;
            for (int i = 0; i < prefInstToRemove.length; i++)
            {
                affectedNodes[in++] = prefInstToRemove[i];
            }

            for (int i = 0; i < availInstToRemove.length; i++)
            {
                affectedNodes[in++] = availInstToRemove[i];
            }

            // for each affected node, relocate the resources still online.
            for (int i = 0; i < affectedNodes.length; i++)
            {
                // find the status of all resources of the service
                // on the node
                String oracleNode =
                            m_serverConfig.getNode(affectedNodes[i]);
                HAStatusOperation op;
                try
                {
                     op = new HAStatusOperation(newSvc.getAllResourceNames(), 
                                                oracleNode, m_version);
                }
                catch (HAOperationException e)
                {
                     throw new ServiceException(e.getMessage());
                }

                LocalCommand com = new LocalCommand(op);

                com.execute();
        
                HAOperationResult res = (HAOperationResult)com.getOperationResult();

                if (res.getStatus() != 0)
                {
                     String resourceNames = "";
                     String[] allnames = newSvc.getAllResourceNames();

                     for (int ii = 0; ii < allnames.length; ii++)
                     {
                          resourceNames = resourceNames + " " + allnames[ii];
                     }
                     Object[] args = { resourceNames };
                     String message =
                      s_opsMsgBundle.getMessage("1056", true, args);
                     message = message + s_newline + res.getOutputAll();
                     throw new ServiceException(message);
                }

                Vector vstats =
                  HAResourceStatus.parseHAStatusOutput(res.getOutput());
                        
                Trace.out("node = " + oracleNode + "; stats.size() = " +
                      vstats.size());
                        
                String oracleInstanceName;
                // for each found resource.
                for (int j = 0; j < vstats.size(); j++)
                {
                    HAResourceStatus stat =
                      (HAResourceStatus) vstats.elementAt(j);
        
                    if (stat.isOnline())
                    {   
                        // what am I - SM or SC?
                        oracleInstanceName = null;

                        // Online resources on a removed node are moved according to their kind. A
                        // name ending in ".sm" is a service member, and it goes to the first
                        // instance that is not already running the service: preferred instances
                        // first, then available ones. Every other online resource goes to
                        // preferredInstances[0]. Each candidate costs its own status query through
                        // isRunning(instance).
                        if (stat.getResourceName().endsWith(".sm"))
                        {
                            // relocate the service member to the first
                            // instance that is not running the service
                            for (int zz = 0; zz < preferredInstances.length; zz++)
                            {
                                 if (!isRunning(preferredInstances[zz]))
                                 {
                                     oracleInstanceName = preferredInstances[zz];
                                     break;
                                 }
                            }
                            if (availableInstances != null &&
                                oracleInstanceName == null)
                            {
                                for (int zz = 0; zz < availableInstances.length; zz++)
                                {
                                     if (!isRunning(availableInstances[zz]))
                                     {
                                         oracleInstanceName = availableInstances[zz];
                                         break;
                                     }
                                }
                            }
                        }
                        else
                        {
                            // pick the first preferred instance
                            oracleInstanceName = preferredInstances[0];
                        }

                        Trace.out("relocating " + stat.getResourceName() + " to " + 
                                  oracleInstanceName);

                        HARelocateOperation relOp = null;
                        try
                        {
                             oracleNode = m_serverConfig.getNode(oracleInstanceName);

                             relOp = new HARelocateOperation(stat.getResourceName(), 
                                                             oracleNode, m_version);
                             relOp.setServiceDisconnect(serviceDisconnect);
                             relOp.setResourceName(stat.getResourceName());

                        }
                        catch (HAOperationException e)
                        {
                             throw new ServiceException(e.getMessage());
                        }

                        com = new LocalCommand(relOp);
                        com.execute();
                        res = (HAOperationResult)com.getOperationResult();

                        if (res.getStatus() != 0)
                        {
                            Trace.out("failed to relocate " + 
                                  stat.getResourceName() + " to " + 
                                  oracleInstanceName);

                            Object[] args = { oracleInstanceName, 
                                              m_serviceName };
                            String message
                            = s_opsMsgBundle.getMessage("1074", true, args);
                            throw new ServiceException(message);
                        }
                    }
                }
            }
        }

        // only update OCR when everything is all right. we might
        // get an exception above because the hw has problems.
        try
        {
            // OCR is written only after all HA registration and relocation steps succeed. Any
            // exception above leaves OCR with the old definition.
            m_ocrTree.setDatabaseService(m_serverConfig, newSvc, true);

            // install the new object
            m_serverConfig.setService(newSvc);
        }
        catch (OCRException e)
        {
            throw new ServiceException(e.getMessage());
        }

        // finish with the start orphan and fail event operations.
        for (int i = 0; i < todoRacgOps.size(); i++)
        {
             // Orphan-start and fail-event operations run last, after OCR holds the new service.
             // Their failures are ignored by runRacgWrapOp.
             runRacgWrapOp((HARacgWrapOperation)todoRacgOps.elementAt(i));
        }
    }

    /**
     * relocate a service from one instance to another.
     *
     * @param srcInstanceName    source instance to relocate from
     * @param dstInstanceName    destination instance to relocate to
     *
     * @exception ServiceException     for OPS and HA errors
     */
    public void relocate(String srcInstanceName, String dstInstanceName)
        throws ServiceException
    {
        // Relocates with the service disconnect flag off.
        relocate(srcInstanceName, dstInstanceName, false);
    }

    /**
     * relocate a service from one instance to another.
     *
     * @param srcInstanceName    source instance to relocate from
     * @param dstInstanceName    destination instance to relocate to
     * @param serviceDisconnect  service disconnect flag of the relocate
     *                           operation
     *
     * @exception ServiceException     for OPS and HA errors
     */
    public void relocate(String srcInstanceName, 
                         String dstInstanceName,
                         boolean serviceDisconnect)
       throws ServiceException
    {
        // error checking
        if (!exists())
        {
            Object[] args = { m_serviceName };
            String message =
              s_opsMsgBundle.getMessage("1025", true, args);
            throw new ServiceException(message);
        }

        String srcNode = m_serverConfig.getNode(srcInstanceName);
        String dstNode = m_serverConfig.getNode(dstInstanceName);

        // find the status of all SM resources on source instance
        // for the service
        Vector vStatus = new Vector();
        try
        {
             // An unknown state is treated as "no online member on the source". It then fails with
             // the same message as a source that is not running the service.
             vStatus = getMemberResourcesOnNode(m_serviceName,
                                                srcNode, false, false);
        }
        catch (HAResourceStateUnknownException e)
        {
        }

        if (vStatus.size() == 0)
        {
            Object[] args = { m_serviceName,
                              srcInstanceName,
                              dstInstanceName };
            String message =
              s_opsMsgBundle.getMessage("1033",
                                        true, args);
            throw new ServiceException(message);
        }

        String[] availInsts = getAvailable();

        // without available instances, stop the member and start it
        // on the target instance instead of relocating it
        if (availInsts == null || availInsts.length == 0)
        {
            // Without available instances there is nowhere to relocate to, so the member is
            // stopped on the source and started on the target instead. Both calls pass null
            // credentials to the start, and the stop uses the server's credentials.
            Trace.out("stopping serv member on source instance " +
                       srcInstanceName);
            stopMember(srcInstanceName);


            // and start up on the target instance
            try
            {
                Trace.out("starting serv member on target instance " +
                           dstInstanceName);
                startMember(dstInstanceName, (String)null, (Credentials)null);
            }
            catch (ServiceAlreadyRunningException e)
            {
                Trace.out("serv member is already running on " + dstInstanceName);
            }
            // if exception, then try a roll back.
            catch (ServiceException e)
            {
                // If the start on the target fails, the member is restarted on the source. The
                // target failure is then rethrown after the restart.
                // A failure of the restart itself does propagate.
                Trace.out("start serv member failed on target instance " +
                      dstInstanceName + ", try to roll back");
                startMember(srcInstanceName, (String)null, (Credentials)null);
                throw e;
            }
        }
        else
        {
            // With attractors, the first online member on the source is relocated as-is to the
            // target's node.
            String resourceName = 
                    ((HAResourceStatus)vStatus.elementAt(0)).getResourceName();
    
            // relocate the resource!!!
            HARelocateOperation op;
            try
            {
                op = new HARelocateOperation(resourceName, dstNode, m_version);
                op.setServiceDisconnect(serviceDisconnect);
                op.setResourceName(resourceName);
            }
            catch (HAOperationException e)
            {
               throw new ServiceException(e.getMessage());
            }
            LocalCommand com = null;
            com = new LocalCommand(op);

            // execute
            com.execute();
            HAOperationResult res = (HAOperationResult) com.getOperationResult();
            if (res.getStatus() != 0)
            {
                Object[] args = { m_serviceName,
                                  srcInstanceName,
                                  dstInstanceName };
                String message =
                  s_opsMsgBundle.getMessage("1033", true, args);
                throw new ServiceException(message + s_newline + res.getOutputAll());
            }
        }
    }

    /**
     * remove a service
     *
     * @exception ServiceException if CRS operation or database access fails
     */
    public void remove()
        throws ServiceException
    {
        remove(false);
    }

    /**
     * remove a service and optionally ignore any failures.
     *
     * @param ignoreErrors true if errors should be ignored
     * @throws ServiceException if CRS failed
     */
    public void remove(boolean ignoreErrors)
        throws ServiceException
    {
        // error checking
        Vector definedInstances = new Vector();
        Vector undefinedInstances = new Vector();
        StringBuffer error = new StringBuffer();
        if (!exists())
        {
            Object[] args = { m_serviceName };
            String message =
              s_opsMsgBundle.getMessage("1025", true, args);
            throw new ServiceException(message);
        }

        //  Check to make sure that the service is not running.

        boolean isRunning = false;

        // Running state decides whether removal is allowed. With ignoreErrors, a failed status
        // query is recorded and isRunning stays false, so removal continues.
        try
        {
            isRunning = isRunningInternal();
        }
        catch (ServiceException e)
        {
            if (ignoreErrors)
            {
                error.append(e.getMessage());
            }
            else
            {
                throw new ServiceException(e.getMessage());
            }
        }
        catch (HAResourceStateUnknownException e)
        {
            // Without ignoreErrors, an unknown composite state blocks removal by counting as
            // running.
            if (ignoreErrors)
            {
                isRunning = false;
            }
            else
            {
                Trace.out("service comp resource state unknown. not removed");
                isRunning = true;
            }
        }

        if (isRunning)
        {
            Object[] args = { m_serviceName };
            String message =
              s_opsMsgBundle.getMessage("1024", true, args);
            throw new ServiceException(message);
        }

        ServiceComposite service =
                    m_serverConfig.getService(m_serviceName);

        Hashtable hsm =
                service.getSMResourceNames();
        Hashtable hsa =
                service.getSAResourceNames();

        LocalCommand[] commands;
        // One slot per member, one per attractor, and one more for the composite, which is always
        // placed last.
        commands = new LocalCommand[hsm.size() +
                                    hsa.size() + 1];

        // stop the service attractors first
        stopAllSA(false);

        // The attractors are already stopped at this point; their failures are ignored inside
        // stopAllSA. Members are not stopped here, because removal requires the composite to be
        // offline.
        int commandIndex = 0;
        // drop all the service members and attractors
        try
        {
            for (Enumeration e = hsm.elements(); e.hasMoreElements();)
            {
                String resourceName = (String) e.nextElement();
                Trace.out("togo: " + resourceName);

                // build the unregister for the service member
                HAOperation op;
                op = new HAUnregisterOperation(resourceName, m_version);
                commands[commandIndex++] = new LocalCommand(op);
            }

            for (Enumeration e = hsa.elements(); e.hasMoreElements();)
            {
                String resourceName = (String) e.nextElement();
                Trace.out("togo: " + resourceName);

                // build the unregister for the service attractor
                HAOperation op;
                op = new HAUnregisterOperation(resourceName, m_version);
                commands[commandIndex++] = new LocalCommand(op);
            }


            // now do the service composite
            String resourceName = service.getSCResourceName();
            // The composite is unregistered only after all members and attractors.
            Trace.out("togo: " + resourceName);

            // build the unregister for the service composite
            HAOperation op;
            op = new HAUnregisterOperation(resourceName, m_version);
            commands[commandIndex++] = new LocalCommand(op);
        }
        catch (HAOperationException e)
        {
            throw new ServiceException(e.getMessage());
        }

        // execute
        for (int i = 0; i < commands.length; i++)
        {
            // Statuses 0 and 212 both count as success. With ignoreErrors, every other failure is
            // collected and the loop keeps going, so all unregisters are attempted.
            commands[i].execute();

            HAOperationResult res = 
                (HAOperationResult) commands[i].getOperationResult();

            boolean ignoreThisError = false;

            // if the resource wasn't there, I really don't care
            if (res.getStatus() == 0 ||
                res.getStatus() == 212)
            {
               // do nothing
            }
            else
            {
                // log the error
                Object[] args = { m_serviceName };
                String message =
                   s_opsMsgBundle.getMessage("1050", true, args);

                message = message + s_newline + res.getOutputAll();

                if (ignoreErrors)
                {
                    error.append(
                         System.getProperty("line.separator"));
                    error.append(message);
                }
                else
                {
                    throw new ServiceException(message);
                }
            }
        }

        // remove OCR entries after the above 'all-or-nothing' operation
        // of CRS

        // first remove service from in-memory data
        m_serverConfig.removeService(service);

        // then remove OCR entries
        try
        {
            // The service is removed from the in-memory configuration before OCR. An OCR failure
            // therefore leaves the configuration without the service while OCR still holds it.
            m_ocrTree.removeDatabaseService(m_serverConfig, service);
        }
        catch (OCRException e)
        {
            if (ignoreErrors)
            {
                error.append(
                     System.getProperty("line.separator"));
                error.append(e.getMessage());
            }
            else
            {
                throw new ServiceException(e.getMessage());
            }
        }

        // The exception thrown here reports collected errors only. The service has already been
        // dropped from the configuration, and from OCR unless that write failed.
        if (error.length() > 0)
        {
            // so remove really happened here.
            throw new ServiceException(error.toString());
        }
    }

    /**
     * remove an instance from Availables instances of a service 
     *
     * @param instanceName  name of instance to remove
     *
     * @exception ServiceException for OPS errors
     */
    public void removeAvailable(String instanceName)
        throws ServiceException
    {
        // error checking
        if (!exists())
        {
            Object[] args = { m_serviceName };
            String message =
              s_opsMsgBundle.getMessage("1025", true, args);
            throw new ServiceException(message);
        }

        ServiceComposite service = 
                     m_serverConfig.getService(m_serviceName);

        // The comparison is made by the service composite. The copy below matches names
        // case-insensitively.
        if (!service.isAvailable(instanceName))
        {
            Object[] args = { instanceName, m_serviceName };
            String message =
              s_opsMsgBundle.getMessage("1066", true, args);
            throw new ServiceException(message);
        }

        String[] availNames = service.getAvailableInstances();

        // The last available instance cannot be removed here. Dropping the attractors as a whole
        // needs modify, which unregisters them.
        if (availNames.length == 1)
        {
            Trace.out("removing the last available instance! use "
                      + "modify service instead");
            Object[] args = { instanceName, m_serviceName };
            String message =
             s_opsMsgBundle.getMessage("1067",
                                       true, args);
            throw new ServiceException(message);
        }

        // check to see if we are running.
        // no further checking for errors.

        // if running, throw exception. remove can only be done
        // when this service is NOT running.
        boolean isRunning;
        try
        {
             // An unknown member state counts as not running, so removal goes ahead.
             isRunning = isRunningInternal(instanceName);
        }
        catch (HAResourceStateUnknownException e)
        {
             isRunning = false;
        }

        if (isRunning)
        {
            // the service is running on a node.
            // we need to throw exception to notify user.
            Object[] args = { m_serviceName };
            String message =
              s_opsMsgBundle.getMessage("1024", true, args);
            throw new ServiceException(message);
        }

        // re-construct the available instances
        String[] newInsts = new String[availNames.length - 1];
        // Copies every name except the removed one. For example, available {c,D} without "d" gives
        // {c}. The array has length - 1 slots, which matches exactly one case-insensitive
        // occurrence.
        int index = 0;
        for (int i = 0; i < availNames.length; i++)
        {
            // remove the instance from available instances
            if (!availNames[i].equalsIgnoreCase(instanceName))
            {
                newInsts[index++] = availNames[i];
            }
        }
        // Only the configuration and OCR change here. No HA resource is unregistered.
        service.setAvailableInstances(newInsts);

        try
        {
            m_ocrTree.setDatabaseService(m_serverConfig, service, true);
        }
        catch (OCRException e)
        {
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * remove an instance from Preferred members of a service 
     *
     * @param instanceName  name of instance to remove
     *
     * @exception ServiceException     for OPS errors
     */
    public void removeMember(String instanceName)
        throws ServiceException
    {
        removeMember(instanceName, false);
    }

    /*
     * remove an instance from Preferred members of a service and optionally
     * ignore any failures of the CRS operation.
     *
     * @param instanceName  name of instance to remove
     * @param ignoreErrors true if errors in CRS operation should be ignored 
     * @throws ServiceException if CRS operation failed
     */
    public void removeMember(String instanceName, boolean ignoreErrors)
        throws ServiceException
    {

        // error checking
        if (!exists(instanceName))
        {
            // exists(instanceName) accepts only preferred instances, so an available-only instance
            // fails here as if the service were missing.
            Object[] args = { m_serviceName };
            String message =
             s_opsMsgBundle.getMessage("1025",
                                       true, args);
            throw new ServiceException(message);
        }

        StringBuffer error = new StringBuffer();

        // check to see if we are running.
        // no further checking for errors.
        boolean isRunning = false;


        try
        {
            // Errors are collected the same way as in remove(boolean): with ignoreErrors, a failed
            // status query leaves isRunning false.
            isRunning = isRunningInternal(instanceName);
        }
        catch (ServiceException e)
        {
            if (ignoreErrors)
            {
                error.append(e.getMessage());
            }
            else
            {
                throw new ServiceException(e.getMessage());
            }
        }
        catch (HAResourceStateUnknownException e)
        {
            // An unknown member state blocks removal unless ignoreErrors is set.
            if (ignoreErrors)
            {
                isRunning = false;
            }
            else
            {
                Trace.out("service member resource state unknown. "
                + "not removed: " + instanceName);
                isRunning = true;
            }
        }

        if (isRunning)
        {
            // the service is running on a node.
            // we need to throw exception to notify user.
            Object[] args = { m_serviceName };
            String message =
              s_opsMsgBundle.getMessage("1024", true, args);
            throw new ServiceException(message);
        }

        ServiceComposite service =
           m_serverConfig.getService(m_serviceName);

        String resourceName =
                (String)service.getSMResourceNames().get(
                           instanceName.toLowerCase());

        String[] prefNames =
                service.getPreferredInstances();

        // The last preferred instance cannot be removed. A service keeps at least one preferred
        // instance.
        if (prefNames.length == 1)
        {
            Object[] args = { instanceName, m_serviceName };
            String message =
              s_opsMsgBundle.getMessage("1075",
                                   true, args);
            throw new ServiceException(message);
        }

        // re-construct the preferred instances
        String[] newInsts = new String[prefNames.length - 1];
        int index = 0;
        for (int i = 0; i < prefNames.length; i++)
        {
            // remove the instance from preferred instances
            if (!prefNames[i].equalsIgnoreCase(instanceName))
            {
                newInsts[index++] = prefNames[i];
            }
        }

        try
        {
            // unregister the service member resource
            HAUnregisterOperation op;
            // Status 212 is treated as success, like in remove. Other failures are thrown, or
            // collected when ignoreErrors is set.
            op = new HAUnregisterOperation(resourceName, m_version);
            LocalCommand com = new LocalCommand(op);

            // execute
            com.execute();
            HAOperationResult res = (HAOperationResult) com.getOperationResult();
            if (res.getStatus() != 0 &&
                res.getStatus() != 212)
            {
                Object[] args = { m_serviceName, instanceName };
                String message =
                  s_opsMsgBundle.getMessage("1051",
                                            true, args);
                message = message + s_newline + res.getOutputAll();
                if (ignoreErrors)
                {
                    error.append(
                         System.getProperty("line.separator"));
                    error.append(message);
                }
                else
                {
                    throw new ServiceException(message);
                }
            }

            // An attractor exists for this preferred instance only when the service has available
            // instances.
            if (service.getAvailableInstances() != null)
            {
                String availResName =
                    (String)service.getSAResourceNames().get(
                           instanceName.toLowerCase());

                // unregister the service attractor resource
                // on this instance
                op = new HAUnregisterOperation(availResName, m_version);
                com = new LocalCommand(op);

                // execute
                com.execute();
                res = (HAOperationResult) com.getOperationResult();
                if (res.getStatus() != 0 &&
                    res.getStatus() != 212)
                {
                    Object[] args = { m_serviceName, instanceName };
                    String message =
                    s_opsMsgBundle.getMessage("1051",
                                              true, args);
                    message = message + s_newline + res.getOutputAll();
                    if (ignoreErrors)
                    {
                        error.append(
                        System.getProperty("line.separator"));
                        error.append(message);
                    }
                    else
                    {
                        throw new ServiceException(message);
                    }
                }
            }
        }
        catch (HAOperationException e)
        {
            if (ignoreErrors)
            {
                error.append(System.getProperty("line.separator"));
                error.append(e.getMessage());
            }
            else
            {
                throw new ServiceException(e.getMessage());
            }
        }

        // The preferred list is changed even when the unregisters above failed and were collected
        // under ignoreErrors.
        service.setPreferredInstances(newInsts);
        try
        {
            m_ocrTree.setDatabaseService(m_serverConfig, service, true);
        }
        catch (OCRException e)
        {
            if (ignoreErrors)
            {
                error.append(System.getProperty("line.separator"));
                error.append(e.getMessage());
            }
            else
            {
                throw new ServiceException(e.getMessage());
            }
        }

        // All collected errors are reported together, after the configuration and OCR updates.
        if (error.length() > 0)
        {
            throw new ServiceException(error.toString());
        }
    }

    // runs a racg wrap operation, ignoring its failures
    private void runRacgWrapOp(HARacgWrapOperation op)
    {
         // Wrap operations are best effort: a null operation or a failed status is only traced,
         // never thrown.
         if (op == null)
         {
              Trace.out("null wrap op. but we do not care");
              return;
         }

         // The operation is run directly, not through LocalCommand.
         HAOperationResult hares = (HAOperationResult) op.run();
         if (hares.getStatus() != 0)
         {
              Trace.out("ignoring failure in racgwrap: " + "operation failure");
         }
    }

    /**
     * Sets a service key value
     * 
     * @param key   name of key to set
     * @param value value of key to set
     *
     * @exception ServiceException for OPS errors
     */
    public void setEnv(String key, String value)
        throws ServiceException
    {
         // A single key and value are wrapped into one-element arrays.
         setEnv(new String[]{ key }, new String[]{ value });
    }

    /**
     * Sets service key values
     * 
     * @param keys    names of keys to set
     * @param values  values of key to set
     *
     * @exception ServiceException for OPS errors
     */
    public void setEnv(String[] keys, String[] values)
        throws ServiceException
    {
        if (!exists())
        {
           Object[] args = { m_serviceName };
           String message =
            s_opsMsgBundle.getMessage("1025", true, args);
           throw new ServiceException(message);
        }

        SetEnvOperation setEnvOp =
                 new SetEnvOperation(m_serverConfig.getName(),
                                     m_serviceName, 
                                     102, keys, 
                                     values, m_version);

        SetEnvResult res;
        LocalCommand com;

        com = new LocalCommand(setEnvOp);
        com.execute();
        res = (SetEnvResult) com.getOperationResult();
        if (res.getStatus() != 0)
        {
            Object[] args = { m_serviceName };
            String message =
               s_opsMsgBundle.getMessage("1057", true, args);
            throw new ServiceException(message);
        }
        m_serverConfig.getService(m_serviceName).setEnv(getEnv());
    }

    /**
     * start a service on all instances.
     *
     * @param startOptions  Options specified for startup
     *
     * @exception ServiceException               for OPS errors
     * @exception ServiceAlreadyRunningException if already running
     */
    public void start(String startOptions)
        throws ServiceException, ServiceAlreadyRunningException
    {
        // Starts with the parallel server's own credentials.
        start(startOptions, m_server.m_credentials);
    }

    /**
     * start a service on all instances.
     *
     * @param startOptions  Options specified for startup
     * @param credentials the credentials to be used for starting the instance at OS level
     *
     * @exception ServiceException               for OPS errors
     * @exception ServiceAlreadyRunningException if already running
     */
    public void start(
                      String startOptions,
                      Credentials credentials
                      )
        throws ServiceException, ServiceAlreadyRunningException
    {
        // error checking
        if (!exists())
        {
           Object[] args = { m_serviceName };
           String message =
            s_opsMsgBundle.getMessage("1025", true, args);
           throw new ServiceException(message);
        }

        // check if the whole service composite is running 
        // no further checking for errors
        boolean isRunning;
        // An unknown state counts as running here, so start refuses and reports the service as
        // already running instead of starting it.
        try
        {
             isRunning = isRunningInternal();
        }
        catch (HAResourceStateUnknownException e)
        {
             Trace.out("service comp resource state unknown. not started");
             isRunning = true;
        }

        if (isRunning)
        {
            String message =
            "service is already running: " + m_serviceName;
            Trace.out(message);
            Object[] args = { m_serviceName };
            throw new ServiceAlreadyRunningException(
              s_opsMsgBundle.getMessage("1062", true, args));
        }

        // filter out pfile=ploc
        String pfile = null;
        // Any token starting with "PFILE=" (any case) is taken out and passed on separately. The
        // other whitespace-separated tokens are rejoined with single spaces. For example,
        // "pfile=/tmp/a.ora -force" gives pfile "/tmp/a.ora" and options "-force". When only a
        // pfile token is given, options stays null, and when several are given the last one wins.
        String options = null;
        if (startOptions != null)
        {
           StringTokenizer tokens = new StringTokenizer(startOptions);
           StringBuffer options_buf = new StringBuffer();
           String token = null;
           while (tokens.hasMoreTokens())
           {
              token = tokens.nextToken();
              // substring(6) drops the six characters of "PFILE=".
              if (token.toUpperCase().startsWith("PFILE="))
              {
                 // extract pfile location
                 pfile = token.substring(6);
              }
              else
              {
                 options_buf.append(token);
                 options_buf.append(" ");
              }
           }
           if (options_buf.length() > 0)
           {
              options = options_buf.toString().trim();
           }
        }

        HAOperation op;
        try
        {
            // figure out the resource name
            String resName;

            ServiceComposite service = 
                      m_serverConfig.getService(m_serviceName);

            // The enabled check comes after the running check, so a disabled service that is
            // somehow running is reported as already running.
            if (!service.isEnabled())
            {
               Object[] args = { m_serviceName };
               String message = s_opsMsgBundle.getMessage("1032",
                                                          true, args);
               throw new ServiceException(message);
            }

            resName = service.getSCResourceName();

            op = new HAStartOperation(resName, options,
                                      pfile, credentials, m_version);
        }
        catch (HAOperationException e)
        {
           throw new ServiceException(e.getMessage());
        }

        LocalCommand com = new LocalCommand(op);

        com.execute();
        HAOperationResult res = (HAOperationResult) com.getOperationResult();

        if (res.getStatus() != 0)
        {
           Object[] args = { m_serviceName };
           String message =
              s_opsMsgBundle.getMessage("1030", true, args);
           message = message + s_newline + res.getOutputAll();
           throw new ServiceException(message);
        }
    }

    /**
     * start a service on a single instance.
     *
     * @param  instanceName  name of instance
     * @param  startOptions  Options specified for startup
     * @param  credentials   the credentials to be used for starting at OS level
     *
     * @exception ServiceException               for OPS errors
     * @exception ServiceAlreadyRunningException if already running
     */
    public void startMember(
                            String instanceName, 
                            String startOptions,
                            Credentials credentials
                            )
        throws ServiceException, ServiceAlreadyRunningException
    {
        // error checking
        if (!exists(instanceName))
        {
           Object[] args = { m_serviceName };
           String message =
            s_opsMsgBundle.getMessage("1025", true, args);
           throw new ServiceException(message);
        }

        // check to see if service is running on this instance. no
        // further checking for errors.
        boolean isRunning;
        try
        {
             isRunning = isRunningInternal(instanceName);
        }
        catch (HAResourceStateUnknownException e)
        {
             // As with start, an unknown member state blocks the start by counting as running.
             Trace.out("service member resource state unknown. not started: " +
                        instanceName);
             isRunning = true;
        }

        if (isRunning)
        {
            String message =
            "service member is already running: " + m_serviceName;
            Trace.out(message);
            Object[] args = { m_serviceName, instanceName };
            throw new ServiceAlreadyRunningException(
              s_opsMsgBundle.getMessage("1064", true, args));
        }

        String oracleNode = m_serverConfig.getNode(instanceName);

        // filter out pfile=ploc
        String pfile = null;
        String options = null;
        if (startOptions != null)
        {
           StringTokenizer tokens = new StringTokenizer(startOptions);
           StringBuffer options_buf = new StringBuffer();
           String token = null;
           while (tokens.hasMoreTokens())
           {
              token = tokens.nextToken();
              if (token.toUpperCase().startsWith("PFILE="))
              {
                 // extract pfile location
                 pfile = token.substring(6);
              }
              else
              {
                 options_buf.append(token);
                 options_buf.append(" ");
              }
           }
           if (options_buf.length() > 0)
           {
              options = options_buf.toString().trim();
           }
        }

        // generate a start operation for the resource
        HAStartOperation op;
        try
        {
            ServiceComposite service = 
                      m_serverConfig.getService(m_serviceName);

            if (!service.isEnabled(instanceName))
            {
               Object[] args = { m_serviceName };
               String message = s_opsMsgBundle.getMessage("1032",
                                                          true, args);
               throw new ServiceException(message);
            }

            String resourceName = null;

            // get service member resource name.
            // with available instances, start the first offline member.
            if (service.getAvailableInstances() != null)
            {
                // With attractors, the member started is the first offline member found on any
                // node, not necessarily this instance's own member. setNode below decides where it
                // runs.
                Vector vStatus = new Vector();
                try
                {
                     vStatus = getMemberResourcesOnNode(m_serviceName,
                                                        /* any node */
                                                        null, true, false);
                }
                catch (HAResourceStateUnknownException e)
                {
                }

                for (int i=0; i<vStatus.size(); i++)
                {
                    HAResourceStatus stat = 
                         (HAResourceStatus) vStatus.elementAt(i);
                    if (!stat.isOnline())
                    {
                         resourceName = stat.getResourceName();
                         break;
                    }
                }
            }
            else
            {
                resourceName =
                   (String) service.getSMResourceNames().get(
                           instanceName.toLowerCase());
            }

            Trace.out("resourceName is " + resourceName);

            // A null name means every member was online, or the status query came back empty after
            // an unknown state.
            if (resourceName == null)
            {
               // this is the case where all resources are online
               Object[] args = { m_serviceName };
               String message =
                  s_opsMsgBundle.getMessage("1061", 
                                            true, args);
               throw new ServiceException(message);
            }

            op = new HAStartOperation(resourceName, options, pfile, 
                                      credentials, m_version);

            op.setResourceName(resourceName);
            // The node forces the chosen member onto this instance, whichever member was picked
            // above.
            op.setNode(oracleNode);

        }
        catch (HAOperationException e)
        {
           throw new ServiceException(e.getMessage());
        }

        LocalCommand com = new LocalCommand(op);

        com.execute();
        HAOperationResult res = (HAOperationResult) com.getOperationResult();

        if (res.getStatus() != 0)
        {
           Object[] args = { m_serviceName };
           String message =
              s_opsMsgBundle.getMessage("1030", true, args);
           message = message + s_newline + res.getOutputAll();
           throw new ServiceException(message);
        }
    }

    /**
     * Stops a service.
     *
     * @exception ServiceException               for OPS errors
     * @exception ServiceAlreadyStoppedException if already stopped
     */
    public void stop()
        throws ServiceException, ServiceAlreadyStoppedException
    {
         // Stops with the server's credentials and the service disconnect flag off.
         stop(m_server.m_credentials, false);
    }

    /**
     * Stops a service.
     *
     * @param  credentials  the credentials to be used for stopping the instance at OS level
     *
     * @exception ServiceException               for OPS errors
     * @exception ServiceAlreadyStoppedException if already stopped
     */
    public void stop(Credentials credentials)
        throws ServiceException, ServiceAlreadyStoppedException
    {
         stop(credentials, false);
    }

    /**
     * Stops a service.
     *
     * @param  credentials  the credentials to be used for stopping the instance at OS level
     * @param  serviceDisconnect service disconnect flag of the stop operations
     *
     * @exception ServiceException               for OPS errors
     * @exception ServiceAlreadyStoppedException if already stopped
     */
    public void stop(Credentials credentials, 
                     boolean serviceDisconnect)
        throws ServiceException, ServiceAlreadyStoppedException
    {
        // error checking
        if (!exists())
        {
            Object[] args = { m_serviceName };
            String message =
              s_opsMsgBundle.getMessage("1025", true, args);
            throw new ServiceException(message);
        }

        //  Check whether the service is running.

        boolean isRunning;
        try
        {
           isRunning = isRunningInternal();
        }
        catch (HAResourceStateUnknownException e)
        {
           // Stop takes the opposite choice from start: an unknown state counts as running, so the
           // stop goes ahead.
           Trace.out("service comp resource state unknown. go ahead "
                     + "and stop it");
           isRunning = true;
        }

        if (!isRunning)
        {
            Trace.out("service is already stopped: " + m_serviceName);
            Object[] args = { m_serviceName };
            throw new ServiceAlreadyStoppedException(
              s_opsMsgBundle.getMessage("1063", true, args));
        }

        // get the resource name
        HAOperation op;
        try
        {
            String resourceName =
                 m_serverConfig.getService(m_serviceName).getSCResourceName();

            op = new HAStopOperation(resourceName, null, credentials, 
                                     m_version);

            ((HAStopOperation)op).setServiceDisconnect(serviceDisconnect);
        }
        catch (HAOperationException e)
        {
           throw new ServiceException(e.getMessage());
        }

        LocalCommand com = new LocalCommand(op);

        com.execute();
        HAOperationResult res = (HAOperationResult) com.getOperationResult();

        // The composite is stopped first. The attractors are stopped only if that succeeds, and
        // their own failures are ignored.
        if (res.getStatus() != 0)
        {
           Object[] args = { m_serviceName };
           String message =
              s_opsMsgBundle.getMessage("1031", true, args);
           message = message + s_newline + res.getOutputAll();
           throw new ServiceException(message);
        }

        // still need to stop the service attractors

        stopAllSA(serviceDisconnect);
    }

    private void stopAllSA(boolean serviceDisconnect)
        throws ServiceException
    {
        // stop the service attractors
        ServiceComposite service =
                   m_serverConfig.getService(m_serviceName);

        // Builds one stop per attractor. With no available instances the table is empty and
        // nothing runs.
        Hashtable hsm =
                service.getSMResourceNames();
        Hashtable hsa =
                service.getSAResourceNames();

        LocalCommand[] commands;

        commands = new LocalCommand[hsa.size()];

        int commandIndex = 0;
        // build a stop for each service attractor
        try
        {
            for (Enumeration e = hsa.elements(); e.hasMoreElements();)
            {
                String resourceName = (String) e.nextElement();
                Trace.out("to stop: " + resourceName);

                // build a stop for the service attractor on the instance.
                HAOperation op;
                op = new HAStopOperation(resourceName, m_version);
                ((HAStopOperation)op).setServiceDisconnect(serviceDisconnect);
                commands[commandIndex++] = new LocalCommand(op);
            }
        }
        catch (HAOperationException e)
        {
            throw new ServiceException(e.getMessage());
        }

        // execute
        for (int i = 0; i < commands.length; i++)
        {
            commands[i].execute();

            HAOperationResult res =
                 (HAOperationResult) commands[i].getOperationResult();

            // A failed attractor stop is only traced, because stopAllSA never fails on HA status.
            if (res.getStatus() != 0)
            {
               Trace.out("crs_stop failed. which is fine"); 
            }
        }
    }

    /**
     * stops a service on an instance.
     *
     * @param  instanceName  name of instance on which to stop
     *
     * @exception ServiceException               for OPS errors
     * @exception ServiceAlreadyStoppedException if already stopped
     */
    public void stopMember(String instanceName)
        throws ServiceException, ServiceAlreadyStoppedException
    {
        // Stops with the server's credentials and the service disconnect flag off.
        stopMember(instanceName, m_server.m_credentials, false);
    }

    /**
     * stops a service on an instance.
     *
     * @param  instanceName  name of instance on which to stop
     * @param  credentials   the credentials for stopping instance at the OS level
     *
     * @exception ServiceException               for OPS errors
     * @exception ServiceAlreadyStoppedException if already stopped
     */
    public void stopMember(String instanceName,
                           Credentials credentials)
         throws ServiceException, ServiceAlreadyStoppedException
    {
        stopMember(instanceName, credentials, false);
    }

    /**
     * stops a service on an instance.
     *
     * @param  instanceName  name of instance on which to stop
     * @param  credentials   the credentials for stopping instance at the OS level
     * @param  serviceDisconnect service disconnect flag of the stop operation
     *
     * @exception ServiceException               for OPS errors
     * @exception ServiceAlreadyStoppedException if already stopped
     */
    public void stopMember(String instanceName,
                           Credentials credentials,
                           boolean serviceDisconnect)
       throws ServiceException, ServiceAlreadyStoppedException
    {
        // error checking
        if (!exists(instanceName))
        {
            Object[] args = { m_serviceName };
            String message =
              s_opsMsgBundle.getMessage("1025", true, args);
            throw new ServiceException(message);
        }

        //  Now check to see if service is running or already stopped.
        boolean isRunning;

        try
        {
           isRunning = isRunningInternal(instanceName);
        }
        catch (HAResourceStateUnknownException e)
        {
           // An unknown member state lets the stop go ahead.
           Trace.out("service member resource state unknown. go ahead "
                     + "and stop it: " + instanceName);
           isRunning = true;
        }

        if (!isRunning)
        {
            Trace.out("service members is already stopped: " + m_serviceName);
            Object[] args = { m_serviceName, instanceName };
            throw new ServiceAlreadyStoppedException(
              s_opsMsgBundle.getMessage("1065", 
                                        true, args));
        }

        String oracleNode = m_serverConfig.getNode(instanceName);

        // generate a stop operation for the resource
        HAStopOperation op;
        try
        {
            ServiceComposite service = 
                    m_serverConfig.getService(m_serviceName);

            // find the online resource name
            Vector vStatus = new Vector();
            try
            {
                 // An unknown state in this query leaves vStatus empty, which is then reported as
                 // already stopped below.
                 vStatus = getMemberResourcesOnNode(m_serviceName, oracleNode, false, false);
            }
            catch (HAResourceStateUnknownException e)
            {}

            String resourceName = null;
            for (int i=0; i<vStatus.size(); i++)
            {
                HAResourceStatus stat = 
                          (HAResourceStatus) vStatus.elementAt(i);
                if (stat.isOnline())
                {
                      resourceName = stat.getResourceName();
                      break;
                }
            }

            Trace.out("Stopping Service member resource " + resourceName);

            if (resourceName == null)
            {
                Object[] args = { m_serviceName, instanceName };
                String message =
                 s_opsMsgBundle.getMessage("1065", 
                                           true, args);
                throw new ServiceAlreadyStoppedException(message);
            }

            op = new HAStopOperation(resourceName, null, credentials, 
                                     m_version);
            op.setServiceDisconnect(serviceDisconnect);

            op.setResourceName(resourceName);
        }
        catch (HAOperationException e)
        {
           throw new ServiceException(e.getMessage());
        }

        LocalCommand com = new LocalCommand(op);

        com.execute();
        HAOperationResult res = (HAOperationResult) com.getOperationResult();

        if (res.getStatus() != 0)
        {
           Object[] args = { m_serviceName };
           String message =
              s_opsMsgBundle.getMessage("1031", true, args);
           message = message + s_newline + res.getOutputAll();
           throw new ServiceException(message);
        }
    }

    /**
     * Splits two instance lists, compared case-insensitively, into the caller's three vectors; the
     * vectors are appended to, not cleared. Each entry keeps the spelling of the list it came
     * from, so inBoth carries the old spelling. For example, old {A,B} and new {b,C} give
     * onlyInOld {A}, inBoth {B}, onlyInNew {C}. A null list counts as empty, and two nulls add
     * nothing.
     */
    private void twoSetsBreakDown(String[] oldSet,
                                  String[] newSet,
                                  Vector onlyInOld,
                                  Vector inBoth,
                                  Vector onlyInNew)
    {
        if (oldSet == null && newSet == null)
        {
             return;
        }
        if (oldSet == null)
        {
             for (int i = 0; i < newSet.length; i++)
             {
                  onlyInNew.addElement(newSet[i]);
             }
             return;
        }
        if (newSet == null)
        {
             for (int i = 0; i < oldSet.length; i++)
             {
                  onlyInOld.addElement(oldSet[i]);
             }
             return;
        }

        // This is a quadratic scan of both lists. Duplicates inside one list are kept as separate
        // entries.
        for (int i = 0; i < oldSet.length; i++)
        {
             // if this instance is a member already.
             boolean isMember = false;

             for (int j = 0; j < newSet.length; j++)
             {
                 if (oldSet[i].equalsIgnoreCase(newSet[j]))
                 {
                      isMember = true;
                      break;
                 }
             }
             if (isMember)
             {
                  inBoth.addElement(oldSet[i]);
             }
             else
             {
                  onlyInOld.addElement(oldSet[i]);
             }
        }

        for (int i = 0; i < newSet.length; i++)
        {
             // if I find you as a member, skip this
             boolean isMember = false;
             for (int j = 0; j < oldSet.length; j++)
             {
                 if (oldSet[j].equalsIgnoreCase(newSet[i]))
                 {
                      isMember = true;
                      break;
                 }
             }
             if (!isMember)
             {
                  onlyInNew.addElement(newSet[i]);
             }
        }
    }

    /**
     * remove a key from service-level environment list
     *
     * @param  key   key to be removed
     *
     * @exception ServiceException for OPS errors
     */
    public void unsetEnv(String key)
        throws ServiceException
    {
        // A single key is wrapped into a one-element array.
        unsetEnv(new String[] { key });
        return;
    }

    /**
     * remove keys from service-level environment list
     *
     * @param  keys   array of keys to be removed
     *
     * @exception ServiceException for OPS errors
     */
    public void unsetEnv(String[] keys)
        throws ServiceException
    {
        if (!exists())
        {
           Object[] args = { m_serviceName };
           String message =
            s_opsMsgBundle.getMessage("1025", true, args);
           throw new ServiceException(message);

       }

        UnsetEnvOperation unsetEnvOp = 
                 new UnsetEnvOperation(m_serverConfig.getName(),
                                       m_serviceName, 102,
                                       keys, m_version);

        UnsetEnvResult res;
        LocalCommand com;
        com = new LocalCommand(unsetEnvOp);

        com.execute();
        res = (UnsetEnvResult) com.getOperationResult();

        if (res.getStatus() != 0)
        {
            Object[] args = { m_serviceName };
            String message =
               s_opsMsgBundle.getMessage("1058", true, args);
            throw new ServiceException(message);
        }
        m_serverConfig.getService(m_serviceName).setEnv(getEnv());
        return;
    }

    private void validateServiceName(String serviceName) 
        throws ServiceException
    {
        // a service name must be alphanumeric, dot and underscore
        Object[] args = { serviceName };
        // The message is built before the checks, so the same text is used for null and for a bad
        // character.
        String message =
           s_opsMsgBundle.getMessage("1070", true, args);

        if (serviceName == null)
        {
           throw new ServiceException(message);
        }

        char ch;
        // An empty name passes, because the loop never runs.
        for (int i=0; i<serviceName.length(); i++)
        {
           ch = serviceName.charAt(i);
  
           // Character.isLetterOrDigit accepts any Unicode letter or digit, not just ASCII.
           // Besides those, only '_' and '.' are allowed.
           if ( !Character.isLetterOrDigit(ch) && ch != '_' && ch != '.')
           {
               throw new ServiceException(message);
           }
        }
    }
};
