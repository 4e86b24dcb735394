/*
 * Defines the RMI contract of the cluster daemon: a client can submit an Operation to run, ask for
 * the coordinator or host name, or request a stop, and the interface also carries the port, group
 * and trace file constants that the daemon and its helpers share.
 */
package oracle.ops.mgmt.daemon;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;

import oracle.ops.mgmt.operation.Operation;
import oracle.ops.mgmt.operation.OperationResult;

/**
 * This is the remote interface for RMI invocation.
 */
public interface OPSMDaemonI extends Remote
  {
    /**
     * This is the base port. Bind attempt i uses this port plus i, so attempt 3 binds on 2009.
     */
    public static final String PORT_NO = "2006";

    public static final String GROUPNAME = "opsm";

    public static final String COORDINATORGROUPNAME = "opsmCoord";

    public final static String START_SCRIPT_NAME = "gsd.sh";

    public static final String DAEMON_READY_STRING = "READY";

    public static final String PROPERTIES_FILE = "srvm.properties";

    public static final String TRACE_FILE_LOC = "srvm" + File.separator + "log";

    public static final String TRACE_FILE = "gsdaemon";

    public OperationResult execute(Operation operation) throws RemoteException,
        InterruptedException;

    public String getCoordinator() throws RemoteException;

    public String getHostName() throws RemoteException;

    public void stopDaemon() throws RemoteException;

  }
