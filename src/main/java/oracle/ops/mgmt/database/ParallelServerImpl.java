/*
 * Drives listener, instance, service and agent administration by running command-line tools from
 * ORACLE_HOME/bin (lsnrctl, sqlplus, oradim, agentctl) as child processes and turning their exit
 * codes and scanned output into result objects. Most public methods follow the same path: read the
 * home and names from an operation object, build a command array, merge the caller's environment
 * with library and binary paths via buildEnvironment, run the command through runCommand or
 * runListenerCommand, and classify the collected lines with the check* helpers. Result codes use
 * SUCCESS (0) and FAILURE (1). The only shared state is constant fields; the two synchronized
 * static runners take the class lock, so commands run one at a time.
 */
package oracle.ops.mgmt.database;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

import oracle.net.config.Config;
import oracle.net.config.Listener;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.RuntimeExec;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nativesystem.sUnixCommands;
import oracle.ops.mgmt.operation.CheckListenerOperation;
import oracle.ops.mgmt.operation.CheckListenerResult;
import oracle.ops.mgmt.operation.CreateOracleServiceOperation;
import oracle.ops.mgmt.operation.CreateOracleServiceResult;
import oracle.ops.mgmt.operation.DeleteOracleServiceOperation;
import oracle.ops.mgmt.operation.DeleteOracleServiceResult;
import oracle.ops.mgmt.operation.GetListenerOperation;
import oracle.ops.mgmt.operation.GetListenerResult;
import oracle.ops.mgmt.operation.ReloadListenerOperation;
import oracle.ops.mgmt.operation.ReloadListenerResult;
import oracle.ops.mgmt.operation.StartAgentOperation;
import oracle.ops.mgmt.operation.StartAgentResult;
import oracle.ops.mgmt.operation.StartInstanceOperation;
import oracle.ops.mgmt.operation.StartInstanceResult;
import oracle.ops.mgmt.operation.StartListenerOperation;
import oracle.ops.mgmt.operation.StartListenerResult;
import oracle.ops.mgmt.operation.StopInstanceOperation;
import oracle.ops.mgmt.operation.StopInstanceResult;
import oracle.ops.mgmt.operation.StopListenerOperation;
import oracle.ops.mgmt.operation.StopListenerResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * Used only through static methods; the private constructor below keeps it from being
 * instantiated.
 */
public class ParallelServerImpl implements sUnixCommands {

    /**
     * Passed as the second argument to the Config constructor in checkListener and getListener.
     */
    private static final int AUTH_SIMPLE = 1;
    /**
     * Read once when the class loads; joins ORACLE_HOME with "bin" and "lib" in every command path
     * built here.
     */
    public static final String FILE_SEPARATOR =
        System.getProperty("file.separator");
    /**
     * Ends each line fed to sqlplus, so that the connect string, the startup or shutdown command
     * and exit arrive as separate input lines; also separates the lines collected in
     * checkListener.
     */
    public static final String LINE_SEPARATOR =
        System.getProperty("line.separator");

    /**
     * Puts the ORACLE_HOME directory ahead of the existing value when buildEnvironment rebuilds
     * LD_LIBRARY_PATH and PATH.
     */
    public static final String PATH_SEPARATOR =
        System.getProperty("path.separator");
    private static final int MAX_STRING = 1024;
    /**
     * Raw process exit codes are compared with this value, and some callers test for exactly 1, so
     * exit codes other than 0 and 1 take a different branch.
     */
    private static final int FAILURE = 1;
    private static final int SUCCESS = 0;


    /**
     * Keeps the class from being instantiated, since all work is done by static methods.
     */
    private ParallelServerImpl() {
    }

    /**
     * Returns a "NAME=value" array for child processes: the caller's entries in their original
     * order, then LD_LIBRARY_PATH, then PATH, then SystemRoot if the srvm.daemon.systemroot
     * property is set. A null environ contributes nothing, so the result then holds two or three
     * entries.
     */
    private static String[] buildEnvironment(String[] environ,
                                             String oraclehome) {
        String _tmp = null;
        String default_ldlibrary = null;
        String ld_library = null;
        int posIndex = -1;
        int defaultIndex = -1;
        String systemRoot;
        systemRoot = System.getProperty("srvm.daemon.systemroot");

        Vector env = new Vector(0);
        NativeSystem native_system;

        Trace.out("buildEnvironment: oraclehome got is " + oraclehome);
        // Caller-supplied entries are copied unchanged and ahead of the generated ones; no check
        // is made for names repeated in the generated entries.
        if (environ != null) {
            Trace.out("buildEnvironment: previous env size is " +
                      environ.length);
            for (int i = 0; i < environ.length; i++) {
                Trace.out("buildEnvironment: built " + environ[i]);
                env.addElement(environ[i]);
            }
        }

        SystemFactory system_factory = new SystemFactory();
        // The same native system object answers both environment queries below.
        native_system = system_factory.CreateSystem();
           default_ldlibrary = native_system.getEnvironment("LD_LIBRARY_PATH");
           // on success the current value sits between '|' and '@'
           if (default_ldlibrary.indexOf("Success") != -1) {
               // The value is taken from just after the first '|' up to the first '@'; for
               // example, a reply containing "Success" and "|/usr/lib@" gives "/usr/lib", and the
               // entry becomes "LD_LIBRARY_PATH=<home>/lib:/usr/lib" on a system whose path
               // separator is ':'.
               posIndex = default_ldlibrary.indexOf("|");
               defaultIndex = default_ldlibrary.indexOf("@");
               _tmp = default_ldlibrary.substring(posIndex+1, defaultIndex);
               ld_library = "LD_LIBRARY_PATH=" + oraclehome + FILE_SEPARATOR +
                   "lib" + PATH_SEPARATOR + _tmp;
            }
           else {
                // If the reply does not contain "Success", the current value is dropped and only
                // ORACLE_HOME/lib is set.
                ld_library="LD_LIBRARY_PATH=" + oraclehome + FILE_SEPARATOR + "lib";
           }

        env.addElement(ld_library);
        Trace.out("buildEnvironment: built " + ld_library);

        String path;

        // The variable named for the library path is reused for the PATH query, and the same
        // '|'...'@' parsing applies.
        default_ldlibrary = native_system.getEnvironment("PATH");
        if (default_ldlibrary.indexOf("Success") != -1) {
           posIndex = default_ldlibrary.indexOf("|");
           defaultIndex = default_ldlibrary.indexOf("@");
           _tmp = default_ldlibrary.substring(posIndex+1, defaultIndex);
           path = "PATH=" + oraclehome + FILE_SEPARATOR + "bin" + PATH_SEPARATOR + _tmp;
        }
        else {
           // Without a "Success" reply, PATH is reduced to ORACLE_HOME/bin alone.
           path = "PATH=" + oraclehome + FILE_SEPARATOR + "bin";
        }

        Trace.out("buildEnvironment: built " + path);

        env.addElement(path);
        // The SystemRoot entry is added only when the daemon was started with the system property
        // set; otherwise the child's environment has no such entry.
        if (systemRoot != null) {
            String systemRootString = "SystemRoot=" +  systemRoot;
            Trace.out("buildEnvironment: built " + systemRootString);
            env.addElement(systemRootString);
        }
        // The array is sized to the Vector after all additions, so copyInto fills it exactly.
        String[] new_environ = new String[env.size()];

        env.copyInto(new_environ);
        return new_environ;
    }

    /**
     * Checks the state of the listeners configured for an instance
     *
     * @param operation input parameters     
     * @return output result
     */    
    public static CheckListenerResult
        checkListener(CheckListenerOperation operation) {
        // The listeners for the instance are enumerated, each one is queried with "lsnrctl stat",
        // and two flags record whether any listener was seen up and whether any was seen down; the
        // flags and the number of listeners looped over then decide the state reported in the
        // result.
        int state_of_listener;
        String[] listener_names = null;
        Config config = null;
        int return_code = SUCCESS;
        int index = 0;
        // becomes SUCCESS once a listener reported that it is running
        int listener_up = FAILURE;
        // becomes SUCCESS once a listener was found not running
        int listener_down = FAILURE;
        String[] status_string;

        /*
         * Collects the lsnrctl output of listeners that did not report success
         */
        StringBuffer stringbuffer = new StringBuffer();

        String oraclehome = operation.getOracleHome();
	/* Service name */
        String servicename = operation.getInstanceName();
        // A two-element array, with both entries null, that is handed to the Config constructor.
        status_string = new String[2];
        status_string[0] = null;
        status_string[1] = null;

	// If building the Config or enumerating throws, return_code becomes FAILURE; when no names
	// were obtained, the loop below is skipped, index stays 0 and the state ends as -1.
	try {
	  config = new Config(oraclehome, AUTH_SIMPLE, status_string);
	  listener_names=    Listener.enumListeners(config,servicename);
	   Trace.out ("checkListener: "+listener_names.length+" listeners are found for inst "+servicename);
	}
	catch (Exception e) {
	      return_code = FAILURE;
	}
        Vector vec_output = null;
        Vector vec_error = null;
        int size_vec_output = 0;
        int size_vec_error = 0;
        int exec_status;
        String oracle_home = operation.getOracleHome();

        // Built once and reused for every listener's lsnrctl call.
        String[] environ = buildEnvironment(operation.getEnvironment(),
                                            oracle_home);
        // run "lsnrctl stat" for each listener of the instance
           if (listener_names != null)
        for (index = 0; index < listener_names.length; index ++) {
            String[] lsnrctlcommand_array = new String[3];
            lsnrctlcommand_array[0] = oracle_home + FILE_SEPARATOR + "bin" +
                FILE_SEPARATOR + "lsnrctl";
            lsnrctlcommand_array[1] = "stat";
            lsnrctlcommand_array[2] = listener_names[index];
	    vec_output = new Vector();
            vec_error = new Vector();
            // No stdin input is given; lsnrctl gets the listener name as its third argument.
            exec_status = runCommand( (String[]) null,
                                     lsnrctlcommand_array,
                                     environ, vec_output, vec_error);
            size_vec_output = vec_output.size();
            size_vec_error = vec_error.size();
            // runCommand appends stderr lines to the output vector and leaves the error vector
            // empty, so size_vec_error is 0 and the second loop fills the whole array with the
            // combined output.
            String[] output_error = new String[size_vec_output+size_vec_error];
            for (int j = 0; j < size_vec_error; j++) {
                output_error[index] = (String) vec_error.elementAt(j);
            }
            for (int j = 0; j < size_vec_output; j++) {
                output_error[size_vec_error+j] = (String) vec_output.
                    elementAt(j);
            }
	      // Exit status 0 alone does not count the listener as up: the output must also contain
	      // the completion text, otherwise its lines are added to the message buffer and the
	      // listener counts as down.
	      if (exec_status == SUCCESS) {
		Trace.out("checkListener: runCommand was successfull");
		if (!checkListenerStatOutput(output_error, "The command completed successfully")) {
		    for (int j = 0; j < output_error.length; j++) {
			if (output_error[j] != null)
			   stringbuffer.append(output_error[j]).append(LINE_SEPARATOR);
		    }
		    listener_down = SUCCESS;
		}
		else listener_up = SUCCESS; 
	      }
	      else { // the command failed
		// With a non-zero exit, only the "no listener" message marks the listener down; any other
		// failure sets return_code to FAILURE and leaves both flags untouched for this listener.
		Trace.out ("checkListener: runCommand returns "+exec_status);
		if ( checkListenerStatOutput(output_error, "TNS-12541: TNS:no listener")) {
		  listener_down = SUCCESS;
		}
		else { // it failed and TNS-12541 is not in the output
		  return_code = FAILURE;
		}
	      }
        }
	// state values: 1, 0 or -1
	if ((index==1) && (listener_down != SUCCESS)) state_of_listener = 1; 
	else if ((listener_down == SUCCESS) && (listener_up == SUCCESS)) state_of_listener = 0;
	else if ((listener_down != SUCCESS) && (listener_up == SUCCESS)) state_of_listener = 1;
	else if ((listener_up != SUCCESS) && (listener_down == SUCCESS)) state_of_listener = -1;
	else state_of_listener = -1;
        // The state above comes from index, which equals the number of listeners looped over, and
        // the two flags: one listener not seen down gives 1; both up and down seen gives 0; only
        // up gives 1; otherwise -1. Example: two listeners, the first reporting completion and the
        // second reporting TNS-12541, set both flags, giving state 0 with return_code SUCCESS.
        CheckListenerResult result = new CheckListenerResult(
            return_code,
            state_of_listener,
            stringbuffer.toString());
        return result;
    }


    /*
     * 
     * Checks the output of a listener reload
     */    

    private static boolean
        checkListenerReloadOutput(String[] stat_output) {
        // Returns true at the first line containing either marker; an empty array gives false.
        // Every element must be non-null, because indexOf is called on each line.
        final String expmsg1 = "TNS-00511";
        final String expmsg2 = "The command completed successfully";
        int j = 0;
        for (j = 0; j < stat_output.length; j++) {
            if (((stat_output[j].indexOf(expmsg1)) != -1) ||
                ((stat_output[j].indexOf(expmsg2)) != -1)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 
     * Method : checkListenerStartOutput
     * @param stat_output the output of the start command
     */

    private static boolean
        checkListenerStartOutput(String[] stat_output) {
        // Same scan as the reload check, but the first marker is TNS-01106; used by startListener
        // only when lsnrctl exits with code 1.
        final String expmsg1 = "TNS-01106";
        final String expmsg2 = "The command completed successfully";
        int j = 0;
        
        for (j = 0; j < stat_output.length; j++) {
            if (((stat_output[j].indexOf(expmsg1)) != -1) ||
                ((stat_output[j].indexOf(expmsg2)) != -1)) {
                return true;
            }
        }
        return false;
    }
    
/**
 * 
 * Method to get the runtime exec call output for Stat Command
 * @param listener_status output of the status command to be parsed 
 * @param token the text to look for
 * @return true if any line contains the token
 */

    private static boolean
        checkListenerStatOutput(String[] listener_status, String token) {

      // Plain substring search for the token over all lines, stopping at the first hit; elements
      // must be non-null. checkListener uses it both for the completion text and for the TNS-12541
      // message.
      int j = 0;
        for (j = 0; j < listener_status.length; j++) {
            if (((listener_status[j].indexOf(token)) != -1)) {
		Trace.out("checkListenerStatOutput: returning true");
                return true;
            }
        }
	Trace.out("checkListenerStatOutput: returning false");
        return false;
    }

    /**
     * Method checkListenerStopOutput
     * @param stat_output the output of the stop command
     */
    private static boolean
        checkListenerStopOutput(String[] stat_output) {
        // Uses the same two markers as checkListenerReloadOutput; stopListener consults it only
        // when the exit code is 1 and stopMsg is true.
        final String expmsg1 = "TNS-00511";
        final String expmsg2 = "The command completed successfully";
        int j = 0;
        for (j = 0; j < stat_output.length; j++) {
            if (((stat_output[j].indexOf(expmsg1)) != -1) ||
                ((stat_output[j].indexOf(expmsg2)) != -1)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 
     * This is to check if there is any error message when communicating with 
     * sqlplus
     * @param output the output of the command
     * @return true if output contains the error
     */    
    public static boolean containsError(String[] output) {
        // The three idx variables only receive indexOf results; the first line containing "ORA-",
        // "MGR-" or "TNS-" ends the scan with true. Example: {"Connected.", "ORA-01034: ..."}
        // gives true, and an empty array gives false.
        int idx1 = -1, idx2 = -1, idx3 = -1;
        for (int index = 0; index < output.length; index++) {
            if (((idx1 = output[index].indexOf("ORA-")) != -1) ||
                ((idx2 = output[index].indexOf("MGR-")) != -1) ||
                ((idx3 = output[index].indexOf("TNS-")) != -1)) {
                return true;
            }
        }
        return false;
    }


    /**
     * This method creates the Oracle Service when nec.
     *
     * @param createOracleServiceOperation the createOracleServiceOperation
     * @return result code
     */    
    public static CreateOracleServiceResult
        createOracleService(CreateOracleServiceOperation createOracleServiceOperation) {

        // Registers the instance through oradim under the upper-cased instance name, adds -pfile
        // only when the parameter file exists, and for versions reported as pre-10i runs a second
        // oradim call that switches the start mode from m to a.
        String oracle_home = createOracleServiceOperation.getOracleHome();
        String service_name = createOracleServiceOperation.getInstanceName();
        int return_code = SUCCESS;
        // The native system supplies the parameter file path; its existence decides whether -pfile
        // is appended.
        String pfile = getPfile(oracle_home, service_name);
        String[] oradim_cmd;
        if (new File(pfile).exists()) {
            oradim_cmd = new String[] {
                            oracle_home + 
                            FILE_SEPARATOR +
                            "bin" +
                            FILE_SEPARATOR +
                            "oradim", "-new", "-sid",
                            service_name.toUpperCase(),
                            "-startmode", "m", "-pfile", pfile};
        }
        else {
            oradim_cmd = new String[] {
                            oracle_home + 
                            FILE_SEPARATOR +
                            "bin" +
                            FILE_SEPARATOR +
                            "oradim", "-new", "-sid",
                            service_name.toUpperCase(),
                            "-startmode", "m"};
        }
        Trace.out("1.createOracleService cmd=" + commandLine(oradim_cmd));
        String[] environ = null;

        String[] input = null;

        Vector stdout_vec = new Vector();
        Vector stderr_vec = new Vector();

        // A null environment and null input are passed to RuntimeExec here, unlike the listener
        // and sqlplus paths, which use buildEnvironment.
        return_code = runCommand(input, oradim_cmd, environ, stdout_vec,
                                 stderr_vec);

        // before 10i the service is then switched to automatic start mode
        if ((return_code == SUCCESS) && (Version.isPre10i(
            createOracleServiceOperation.getVersion()))) {
            Trace.out(
                "ParallelServerImpl:createOracleService succeeded");
            Trace.out(
                "ParallelServerImpl:createOracleService output=" +
                stdout_vec.toString());
            Trace.out(
                "ParallelServerImpl:createOracleService error=" +
                stderr_vec.toString());
            // The vectors are cleared, so the returned output holds only the second oradim
            // command's lines; the first command's lines survive only in the trace.
            stdout_vec.removeAllElements();
            stderr_vec.removeAllElements();
            oradim_cmd = new String[] {
                            oracle_home + 
                            FILE_SEPARATOR +
                            "bin" +
                            FILE_SEPARATOR +
                            "oradim", "-edit", "-sid",
                            service_name.toUpperCase(),
                            "-startmode", "a"};
            Trace.out("2.createOracleService cmd=" + commandLine(oradim_cmd));
            return_code = runCommand(input, oradim_cmd, environ, stdout_vec,
                                     stderr_vec);
        }
        // Any non-zero exit code is mapped to FAILURE (1), so callers see only the two codes.
        if (return_code == SUCCESS) {
            return_code = SUCCESS;
        } else {
            return_code = FAILURE;
        }
        // Combined output is laid out with stderr lines first, then stdout; for example, 2 error
        // lines and 3 output lines give a 5-element array with output starting at index 2.
        String[] return_output = new String[stdout_vec.size() +
                                 stderr_vec.size()];
        int start_index_for_stdout = stderr_vec.size();
        if (stderr_vec.size() > 0) {
            stderr_vec.copyInto(return_output);
        }
        for (int index = 0; index < stdout_vec.size(); index++) {
            return_output[start_index_for_stdout + index] =
                (String) stdout_vec.elementAt(index);
        }
        CreateOracleServiceResult result = new CreateOracleServiceResult(
            return_code, return_output);
        return result;
    }

    /**
     *
     * This method deletes the Oracle Service.
     *
     * @param    deleteOraService the delete operation
     * @return result code 
     */    
    public static DeleteOracleServiceResult
        deleteOracleService(DeleteOracleServiceOperation deleteOraService) {

        // Removes the service with a single "oradim -delete -sid <NAME>" call; unlike creation, no
        // version check or second step follows.
        String oracle_home = deleteOraService.getOracleHome();
        String service_name = deleteOraService.getInstanceName();
        int return_code = SUCCESS;


        String[] oradim_cmd = new String[] {
            oracle_home + FILE_SEPARATOR + "bin" +
            FILE_SEPARATOR + "oradim", "-delete", "-sid",
            service_name.toUpperCase()};

        String[] environ = null;

        String[] input = null;

        Vector stdout_vec = new Vector();
        Vector stderr_vec = new Vector();

        return_code = runCommand(input, oradim_cmd, environ, stdout_vec,
                                 stderr_vec);
        // Normalises the exit code to SUCCESS or FAILURE as in createOracleService.
        if (return_code == SUCCESS) {
            return_code = SUCCESS;
        } else {
            return_code = FAILURE;
        }
        // Same stderr-then-stdout merge as in createOracleService.
        String[] return_output = new String[stdout_vec.size() +
                                 stderr_vec.size()];
        int start_index_for_stdout = stderr_vec.size();
        if (stderr_vec.size() > 0) {
            stderr_vec.copyInto(return_output);
        }
        for (int index = 0; index < stdout_vec.size(); index++) {
            return_output[start_index_for_stdout + index] =
                (String) stdout_vec.elementAt(index);
        }
        DeleteOracleServiceResult result = new DeleteOracleServiceResult(
            return_code, return_output);
        return result;

    }

    /**
     * Gets the listeners configured for an instance
     *
     * @param operation the GetListenerOperation
     * @return the listener names
     */    
    public static GetListenerResult getListener(GetListenerOperation operation) {
        // Returns the listener names that the network configuration under the given ORACLE_HOME
        // records for the instance.
        int return_code = SUCCESS;
        String[] listener_names = null;
        Config config = null;
        String[] status_string;

        String oraclehome = operation.getOracleHome();
	/* Service name */
        String servicename = operation.getInstanceName();
        status_string = new String[2];
        status_string[0] = null;
        status_string[1] = null;


	// Any exception from Config, the enumeration or the trace line sets FAILURE here, but the null
	// test below then decides the final code.
	try {
	  config = new Config(oraclehome, AUTH_SIMPLE, status_string);
	  listener_names=    Listener.enumListeners(config,servicename);
	   Trace.out ("The first listener name is "+listener_names[0]+" "+listener_names.length );
	}
	catch (Exception e) {
	      return_code = FAILURE;
	}

	// Only whether a names array was obtained decides the code: an exception raised after
	// enumListeners returned still ends as SUCCESS with those names.
	if (listener_names == null) {
	   return_code = FAILURE;
	}
	else return_code = SUCCESS;

	    Trace.out("Returning from GetListener");

        return new GetListenerResult(return_code, listener_names);
    }

    /**
     * Joins the arguments with single spaces for trace output only; no quoting is added, so
     * {"oradim", "-new", "-sid", "ORCL"} becomes "oradim -new -sid ORCL".
     */
    private static String commandLine(String[] cmd) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cmd.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(cmd[i]);
        }
        return sb.toString();
    }

    /**
     * Asks the platform's NativeSystem for the parameter file path of the instance;
     * createOracleService and start check whether that file exists before using it.
     */
    private static String getPfile(String oracle_home, String service_name) {
        SystemFactory factory = new SystemFactory();
        NativeSystem native_system = factory.CreateSystem();
        String pfile = native_system.getPfileName(oracle_home, service_name);
        Trace.out("pfile is " + pfile);
        return pfile;
    }

    /**
     * Gets the error Message when communicating with 
     * sqlplus
     * @param error_output the output from sqlplus
     * @return sqlplus error messages
     */
    private static String[] getSQLPlusError(String[] error_output) {
        // Two passes: matching lines are packed in their original order into a scratch array as
        // long as the input, and the first k are then copied out. Example: 5 lines with "ORA-" in
        // the second and fourth give a 2-element result.
        String[] sqlplus_error = new String[error_output.length];
        int j = 0, k = 0;
        for (j = 0; j < error_output.length; j++) {
            if (((error_output[j].indexOf("ORA-")) != -1) ||
                ((error_output[j].indexOf("MGR-")) != -1) ||
                ((error_output[j].indexOf("TNS-")) != -1)) {
                sqlplus_error[k++] = error_output[j];
            }
        }
        String[] return_sqlplus_error = new String[k];
        for (j = 0; j < k; j++) {
            return_sqlplus_error[j] = sqlplus_error[j];
        }
        return return_sqlplus_error;
    }


    /**
     * This method reloads the listener 
     *
     * @param  operation the reload operation
     * @return  result code
     */    
    public static ReloadListenerResult
        reloadListener(ReloadListenerOperation operation) {
        // Runs "lsnrctl reload <listener>" with the rebuilt environment and treats a failing exit
        // as success if the output shows either marker tested by checkListenerReloadOutput.
        int proc_status = SUCCESS;
        int returncode = SUCCESS;
        String[] listenerCommand = new String[3];

        listenerCommand[0] =
            operation.getOracleHome() + FILE_SEPARATOR + "bin" +
            FILE_SEPARATOR + "lsnrctl";
        listenerCommand[1] = "reload";
        listenerCommand[2] = operation.getListenerName();
        Trace.out(
            "Inside ParallelServerImpl.reloadListener: listenername= " +
            listenerCommand[2]);

        String[] environment = buildEnvironment(operation.getEnvironment(),
                                                operation.getOracleHome());
        Vector stdout_vec = new Vector();
        Vector stderr_vec = new Vector();
        // runCommand puts stderr lines into stdout_vec as well, so the error array built below is
        // empty and the output array carries all lines.
        returncode = runCommand( (String[]) null, listenerCommand, environment,
                                stdout_vec, stderr_vec);
	Trace.out("ParallelServerImpl.reloadListener: Out of runListenerCommand "+
		returncode);
        String[] output_listener_register = new String[stdout_vec.size()];

        if (stdout_vec.size() > 0) {
            stdout_vec.copyInto(output_listener_register);
        }
        String[] error_listener_register = new String[stderr_vec.size()];
        if (stderr_vec.size() > 0) {
            stderr_vec.copyInto(error_listener_register);
        }

        // Only exit code 1 triggers the output check; exit code 0 or any other value leads to
        // SUCCESS.
        if (returncode == FAILURE) {

            if (checkListenerReloadOutput(output_listener_register)) {
                proc_status = SUCCESS;
            } else {
                proc_status = FAILURE;
            }
        } else {
            proc_status = SUCCESS;
        }
	Trace.out("Status of listener reloading "+proc_status);
        ReloadListenerResult result = new ReloadListenerResult(proc_status,
            output_listener_register, error_listener_register);
         Trace.out("ParallelServerImpl.startListener :Returning from reloadListener ");
        return result;
    }
    /**
     * Runs the command through RuntimeExec, feeding the optional input lines, and collects its
     * stdout followed by its stderr into outputVector. errorVector is not written, and the tool's
     * exit value is returned unchanged. Being static synchronized, it shares the class lock with
     * runListenerCommand.
     */
    private static synchronized int runCommand(String[] input,
                                               String[] commandArray,
                                               String[] environArray,
                                               Vector outputVector,
                                               Vector errorVector) {
        // The input lines go to RuntimeExec together with the command and environment.
        RuntimeExec rt_exec = new RuntimeExec(commandArray, input,
                                              environArray);

        int returnValue = rt_exec.runCommand();

        String[] output = rt_exec.getOutput(); //stdout
        String[] error = rt_exec.getError(); //stderr
        // Lines are appended after any elements the caller's vector already holds.
        for (int index = 0; index < output.length; index++) {
            outputVector.addElement(output[index]);
        }
        // stderr lines are collected together with stdout
        for (int index = 0; index < error.length; index++) {
            outputVector.addElement(error[index]);
        }
        return returnValue;
    }

   /**
     * this method will run the listener command by using Runtime.exec()
     */

    private static synchronized int runListenerCommand(String[] input,
                                               String[] commandArray,
                                               String[] environArray,
                                               Vector outputVector,
                                               Vector errorVector) {

        // Launches the command with Runtime.exec, writes the optional input, reads stdout line by
        // line up to the lsnrctl completion line, waits for the process and destroys it. It
        // returns FAILURE if exec throws, otherwise the process exit value, which stays 0 if the
        // wait is interrupted. Stderr is never read, and errorVector is not written.
        Process child;
        int returnValue = 0;
        Runtime rtime = Runtime.getRuntime();


        if (commandArray[0] == null) {
            Trace.out(
            "runCommand: null command passed");
        }
        // An empty array, unlike null, gives the child an empty environment in Runtime.exec rather
        // than the parent's.
        if (environArray == null) {
            Trace.out("runCommand: null environ passed");

            environArray = new String[0];

        }
        Trace.out("runListenerCommand: environ = ");
        for (int index = 0; index < environArray.length; index++) {

            Trace.out(" " + index + ":" + environArray[index]);

        }

        Trace.out("runListenerCommand: command = ");
        for (int index = 0; index < commandArray.length; index++) {

            Trace.out(" " + index + ":" + commandArray[index]);

        }

        try {

            // Any IOException from exec is reported as FAILURE before any output is read.
            child = rtime.exec(commandArray, environArray);

        } catch (IOException ex) {
            Trace.out("exec exception:" + ex.getMessage());

            ex.printStackTrace();

            return FAILURE;
        }
        try {

            // Each element is written as given, without adding line endings, so callers must
            // include their own separators; stdin is closed afterwards so the child sees end of
            // input.
            if (input != null) {

                OutputStream os = child.getOutputStream();

                OutputStreamWriter isw = new OutputStreamWriter(os);

                for (int index = 0; index < input.length; index++) {
		    isw.write(input[index]);
		    Trace.out("runListenerCommand: Input line is "+ input[index]);
		    isw.flush();
                }
                os.close();
            }
            Trace.out("runListenerCommand: submitted input");
            InputStream is = child.getInputStream();

             BufferedReader rdr_input = new BufferedReader(new InputStreamReader(is));
            String str_input = null;

            int intialCapacity = 1024, string_size_input = 0;

               char[] char_buffer = new char[intialCapacity];

            char[] char_buffer_error = new char[intialCapacity];
            int intIndex = 0;
            // read stdout until lsnrctl reports completion
            while ((str_input = rdr_input.readLine()) != null) {
              // insertElementAt with an increasing index appends the lines in order, after any
              // earlier elements.
              outputVector.insertElementAt(str_input,intIndex++);
              Trace.out("Out put line is: " + str_input);
             if (str_input.compareTo("The command completed successfully") == 0)
               { break; }
             }
            is.close();

            try {

                Trace.out(
                    "runListenerCommand: Waiting for the process");
                // Waiting only begins after stdout has been read or left at the completion line;
                // an interruption leaves returnValue at 0.
                returnValue = child.waitFor();
                Trace.out("runListenerCommand: process returns " +
                          returnValue);

            } catch (InterruptedException e) {
                Trace.out(
                    "runListenerCommand: interrupted awaiting process");

            }
        } catch (IOException e) {
            Trace.out(
                "runListenerCommand: reading exception:" + e.getMessage());

        }

        // Runs on every path after a successful exec, including read errors.
        child.destroy();
        Trace.out("Returning from runListenerCommand");
        return returnValue;
    }


  /**
     * Starts the instance through sqlplus
     */    
    public static StartInstanceResult
        start(StartInstanceOperation startInstanceOperation)  {
        // Starts the instance by piping connect, startup and exit lines into sqlplus. The result
        // is FAILURE if sqlplus exits non-zero or if any output line contains an ORA-, MGR- or
        // TNS- code; in that case only those lines are returned.
        int return_code = SUCCESS;

        String[] sqlpluscommand_array = new String[3];


        String sqlpluscommand;
        sqlpluscommand =
            startInstanceOperation.getOracleHome() + FILE_SEPARATOR + "bin" +
            FILE_SEPARATOR + "sqlplus";

        String mountoptions = startInstanceOperation.getMountOptions(); 
        String pfile_option = "";
	String pfile = getPfile(startInstanceOperation.getOracleHome(),startInstanceOperation.getInstanceName());	
	// A null option string becomes empty, so the startup line holds only the optional PFILE
	// clause.
	if (mountoptions == null) mountoptions = "";
	Trace.out("start options is ["+mountoptions+"]");
	// A PFILE clause is added only if the caller's options lack one, compared case-insensitively,
	// and the resolved file exists. Example: options "mount" and an existing /u01/initORCL.ora
	// give "startup mount PFILE=/u01/initORCL.ora".
	if (mountoptions.toUpperCase().indexOf("PFILE=") == -1 && pfile != null) {
	   if (new File(pfile).exists ()) pfile_option = "PFILE=" + pfile;
	}
	Trace.out("start pfileOPtion is ["+pfile_option+"]");
	
        // The order of these three input lines matters: sqlplus must connect before startup and
        // then exit so that the process ends.
        sqlpluscommand_array[0] = startInstanceOperation.getCredentials().getConnectString() +
           LINE_SEPARATOR;
        sqlpluscommand_array[1] = "startup " + mountoptions
                                   + " " + pfile_option + LINE_SEPARATOR;
        sqlpluscommand_array[2] = "exit " + LINE_SEPARATOR;
        String[] sqlPlusError = null;
        String[] environ = buildEnvironment(startInstanceOperation.getEnvironment(),
	startInstanceOperation.getOracleHome());

        Vector vec_output = new Vector();
        Vector vec_error = new Vector();

        // sqlplus is launched with no arguments; the input array carries the whole session.
        return_code = runCommand(sqlpluscommand_array,
                                 new String[]  {
                                 sqlpluscommand}, environ,
                                 vec_output, vec_error);
        if (return_code == SUCCESS) return_code = SUCCESS;
        else return_code = FAILURE;
        int output_len = vec_output.size();
        sqlPlusError = new String[output_len+vec_error.size()];
        int index = vec_error.size();
        if (vec_error.size() > 0)
            vec_error.copyInto(sqlPlusError);
        for (int i = 0; i < output_len; i++) {
            sqlPlusError[index + i] = (String) vec_output.elementAt(i);
        }

        // sqlplus can exit with 0 even when a statement failed, so the scan for error prefixes can
        // turn a 0 exit into FAILURE and shrink the returned lines to the error lines only.
        if (containsError(sqlPlusError)) {
            return_code = FAILURE;
            sqlPlusError = getSQLPlusError(sqlPlusError);
            Trace.out("start instance failed");
        }
        return new StartInstanceResult(return_code, sqlPlusError);
    }

    /*****************************************************************************
        startAgent: Starts the Agent Daemon
    ******************************************************************************/

    public static StartAgentResult
      startAgent(StartAgentOperation startAgentOperation)  {

    // Launches "agentctl start" and reports FAILURE only if exec throws or the process has already
    // exited with a non-zero value when it is checked.
    Process child = null;
    int retVal = SUCCESS;  
    BufferedInputStream stdErrStream, stdOutStream;
    BufferedOutputStream stdInStream;
    String[] environArray = new String[1];
     String cmdLine; 
     String oracle_home = startAgentOperation.getOracleHome();

     environArray[0] = ("ORACLE_HOME="+oracle_home);
  
      cmdLine = oracle_home + File.separator + "bin" + File.separator + "agentctl start";
     Trace.out(" startAgent: cmdLine1 "+cmdLine);

    stdErrStream = stdOutStream = null;
    stdInStream = null;
    /*
     * 
     * Execute command and read data
     * from its stdout stream
     */
    try {
	// The child is started with the daemon's own environment.
	child = Runtime.getRuntime().exec(new String[] {oracle_home + File.separator + "bin" +
					File.separator + "agentctl", "start"});
	stdOutStream = new BufferedInputStream(child.getInputStream());
	stdErrStream = new BufferedInputStream(child.getErrorStream());
	stdInStream = new BufferedOutputStream(child.getOutputStream());
	   
	if(child != null) Trace.out("\n WAITING for AGENTCTL TO EXIT");
	try {
	      Trace.out("\n Trying to get the exitValue of the process");
	      // exitValue is read at once, without waiting; while the child is still running it
	      // throws, and retVal stays SUCCESS.
	      retVal = child.exitValue();
	      Trace.out("\n Exit value from agentctl process = "+retVal);
	      if(retVal == 0) retVal = SUCCESS;
	      else retVal = FAILURE;
	    } catch( IllegalThreadStateException illtdexception) {
		// catches when the child is still alive
	    }
        }
      catch (IOException e) {
          retVal = FAILURE;
       }
      finally {
       // Stream closes are wrapped in a catch-all, so a close failure, or an exec failure that
       // left the streams null, cannot change the returned code.
       try {

           stdOutStream.close();
           stdErrStream.close();
           stdInStream.close();

       }
       catch (Throwable t) {}

	}
	/*
	 * 
	 * Return response.
	 */
    StartAgentResult result = new StartAgentResult (retVal);
    Trace.out("End of StartAgentCommand on Daemon Side");
    return result;
}

    /*****************************************************************************
     * Method  : startListener
     * Description : Starts the listener
     * @param startListenerOperation  startlistener operation 
     * @param startMsg strict 
     ******************************************************************************/
    public static StartListenerResult
        startListener(StartListenerOperation startListenerOperation,
                      boolean               startMsg) {
        // Runs "lsnrctl start <listener>" through runListenerCommand, which stops reading at the
        // completion line. An exit code of 1 counts as success only when startMsg is true and the
        // output contains TNS-01106 or the completion text.
        int proc_status = SUCCESS;
        int returncode = SUCCESS;
        String[] listenerCommand = new String[3];

        listenerCommand[0] =
            startListenerOperation.getOracleHome() + FILE_SEPARATOR + "bin" +
            FILE_SEPARATOR + "lsnrctl";
        listenerCommand[1] = "start";
        listenerCommand[2] = startListenerOperation.getListenerName();
        Trace.out(
            "Inside ParallelServerImpl.startListener: listenername= " +
            listenerCommand[2]);

        String[] environment = buildEnvironment(startListenerOperation.getEnvironment(),
                                                startListenerOperation.
                                                getOracleHome());
	Vector stdout_vec = new Vector();
        Vector stderr_vec = new Vector();
        // runListenerCommand never writes stderr_vec, so the error array below is always empty.
        returncode = runListenerCommand( (String[]) null, listenerCommand, environment,
                               stdout_vec,stderr_vec);
	Trace.out("ParallelServerImpl.startListener: Out of runListenerCommand "+returncode);	       
      
        String[] output_listener_register = new String[stdout_vec.size()];

        if (stdout_vec.size() > 0) {
            stdout_vec.copyInto(output_listener_register);
        }
        String[] error_listener_register = new String[stderr_vec.size()];
        if (stderr_vec.size() > 0) {
            stderr_vec.copyInto(error_listener_register);
        }
	// Exit codes other than 1, including 0, give SUCCESS without looking at the output.
	if (returncode == FAILURE) {

               if ((checkListenerStartOutput(output_listener_register)) &&
                   startMsg == true) {
                proc_status = SUCCESS;
            } else {
                proc_status = FAILURE;
            }
        } else {
            proc_status =  SUCCESS;
        }
	 Trace.out("Status of listener starting "+proc_status);
        StartListenerResult result = new StartListenerResult(proc_status, output_listener_register,error_listener_register );
        Trace.out("ParallelServerImpl.startListener :Returning from startListener ");
        return result;
    }

   /**
    * Stop the database.
     * @param    stopInstanceOperation the stop operation
    */    
    public static StopInstanceResult
        stop(StopInstanceOperation stopInstanceOperation) {
        // Shuts the instance down by piping connect, "shutdown <options>" and exit lines into
        // sqlplus, then applies the same exit-code and error-prefix checks as start.
        int return_code = SUCCESS;
        String[] getMountStatusCommand = new String[1];

        // Despite its name, this array holds only the sqlplus path, which is the whole command;
        // the shutdown itself comes from the input lines.
        getMountStatusCommand[0] =
            stopInstanceOperation.getOracleHome() + 
            FILE_SEPARATOR +
            "bin" +
            FILE_SEPARATOR +
            "sqlplus";
        String[] sqlpluscommand_array = new String[3];
        sqlpluscommand_array[0] = stopInstanceOperation.getCredentials().
            getConnectString() + LINE_SEPARATOR;
        // The shutdown options are inserted as given, with no null or content check.
        sqlpluscommand_array[1] = "shutdown " +
                                  stopInstanceOperation.getShutdownOptions() +
                                  LINE_SEPARATOR;
        sqlpluscommand_array[2] = "exit " + LINE_SEPARATOR;
       
        String[] environment = buildEnvironment(stopInstanceOperation.getEnvironment(),
                                                stopInstanceOperation.
                                         getOracleHome());
     for (int i = 0; i < environment.length; i++)
     Trace.out("ParallelServerImpl: stop env[" +i + "]=" +environment[i]);
        Vector stdout_vec = new Vector();
        Vector stderr_vec = new Vector();

        // Output lines from runCommand include stderr, so the merge below places everything after
        // an empty stderr section.
        return_code = runCommand(sqlpluscommand_array,
                                 getMountStatusCommand, environment,
                                 stdout_vec, stderr_vec);
   if (return_code == SUCCESS)  return_code = SUCCESS;
   else return_code = FAILURE;

    String[] sqlPlusError = new String[stdout_vec.size() +
         stderr_vec.size()];
  Trace.out("ParallelServerImpl: output length " + stdout_vec.size());
  Trace.out("ParallelServerImpl: error length " + stderr_vec.size());

       int start_index = stderr_vec.size();
       if (stderr_vec.size() > 0)
         stderr_vec.copyInto(sqlPlusError);
  Trace.out("ParallelServerImpl: error=" + stderr_vec.toString());
  Trace.out("ParallelServerImpl: error=" + stdout_vec.toString());

       for (int index = 0; index < stdout_vec.size(); index++) {
         sqlPlusError[start_index + index] = (String)
     stdout_vec.elementAt(index);
        }

       // Any ORA-, MGR- or TNS- line makes the result FAILURE and narrows the returned lines to
       // those error lines, even after a 0 exit.
       if ((containsError(sqlPlusError))) {
           return_code = FAILURE;
           sqlPlusError = getSQLPlusError(sqlPlusError);
           Trace.out("stop instance failed");
       }

        return new StopInstanceResult(return_code, sqlPlusError);
   }




   /**
    * This method stops the listener
     *
    * @param    stopListenerOperation the stop operation
    * @param    stopMsg strict
    */    
    public static StopListenerResult
        stopListener(StopListenerOperation stopListenerOperation,
                     boolean               stopMsg) {
        // Runs "lsnrctl stop <listener>" through runCommand. An exit code of exactly 1 counts as
        // success only when stopMsg is true and the output contains TNS-00511 or the completion
        // text.
        int proc_status = SUCCESS;
	int returncode = SUCCESS;

        String[] listenerCommand1 = new String[3];

        listenerCommand1[0] =
            stopListenerOperation.getOracleHome() + FILE_SEPARATOR + "bin" +
            FILE_SEPARATOR + "lsnrctl";
        listenerCommand1[1] = "stop";
        listenerCommand1[2] = stopListenerOperation.getListenerName();

        
        String[] environment = buildEnvironment(stopListenerOperation.getEnvironment(),
                                                stopListenerOperation.
                                                getOracleHome());
         Vector stdout_vec = new Vector();
        Vector stderr_vec = new Vector();
        // Unlike startListener, this uses runCommand, so output is read to the end and stderr
        // lines are merged into stdout_vec.
        returncode = runCommand( (String[]) null, listenerCommand1, environment,
                               stdout_vec,stderr_vec);
        String[] output_listener_unregister = new String[stdout_vec.size()];

        if (stdout_vec.size() > 0) {
            stdout_vec.copyInto(output_listener_unregister);
        }
        String[] error_listener_unregister = new String[stderr_vec.size()];
        if (stderr_vec.size() > 0) {
            stderr_vec.copyInto(error_listener_unregister);
        }
        // When stopMsg is false, exit code 1 is always FAILURE; any other exit code is SUCCESS.
        if (returncode == 1) {
            if (checkListenerStopOutput(output_listener_unregister) &&
                stopMsg == true) {
                proc_status = SUCCESS;
            } else {
                proc_status = FAILURE;
            }
        } else {
            proc_status = SUCCESS;
        }

       
        StopListenerResult result = new StopListenerResult(proc_status, output_listener_unregister,
                                                             error_listener_unregister);
        return result;
    }

         
}
