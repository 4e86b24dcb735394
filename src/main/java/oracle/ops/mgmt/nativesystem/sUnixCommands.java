/*
 * Absolute paths of the Unix tools, with their default flags, plus the ssh and scp option strings.
 * Each value is a ready-made command fragment rather than a bare path; LIBRARY_PATH is the one
 * exception.
 */
package oracle.ops.mgmt.nativesystem;

/**
 * This interface contains unix specific commands including the full path
 * after the appropriate packages are installed.
 *
 */
public interface sUnixCommands {
    public static final String SH    = "/usr/bin/sh";

    public static final String SSH_CMD  = "/usr/local/bin/ssh";
    public static final String SCP_CMD  = "/usr/local/bin/scp";
 
    // these are required options for SSH/SCP
    public static final String NO_FALLBACK_TO_RSH =
                               " -o FallBackToRsh=no ";
    /**
     * Each option string has a space on both sides, so it can be joined directly between a command
     * and its arguments.
     */
    public static final String NO_PW_AUTHENTICATION =
                               " -o PasswordAuthentication=no ";
    public static final String STRICT_HOST_KEY_CHECKING =
                               " -o StrictHostKeyChecking=yes ";
    /**
     * Together with PasswordAuthentication=no, this keeps ssh from waiting for a typed password.
     */
    public static final String NUM_PW_PROMPTS =
                               " -o NumberOfPasswordPrompts=0 ";

    public static final String RSH_CMD  = "/usr/bin/rsh";
    public static final String RCP_CMD  = "/usr/bin/rcp";

    public static final String CP       = "/usr/bin/cp -p";
    public static final String MV       = "/usr/bin/mv -f";
    public static final String RM       = "/usr/bin/rm -f";
    /**
     * The -p flag creates any missing parent directories and does not fail when the directory
     * already exists.
     */
    public static final String MKDIR    = "/usr/bin/mkdir -p";
    public static final String RMDIR    = "/usr/bin/rmdir -p -s";
    public static final String RMDIRRECURSE    = "/usr/bin/rm -rf";
    public static final String LN       = "/usr/bin/ln -fs";
    public static final String CAT      = "/usr/bin/cat";
    /**
     * The -k flag makes df report sizes in kilobytes.
     */
    public static final String DF       = "/usr/bin/df -k";
    public static final String TRUE     = "/usr/bin/true";
    /**
     * Holds the name of the environment variable, not a path.
     */
    public static final String LIBRARY_PATH = "LD_LIBRARY_PATH";

    public static final String CPIO_OAC = "/usr/bin/cpio -oac";
    public static final String CPIO_IDMUC = "/usr/bin/cpio -idmuc";

    public static final String CD       = "/usr/bin/cd";
    public static final String ROOT_DIR = "/";

    public static final String HOSTNAME_CMD = "/usr/bin/hostname";
}
