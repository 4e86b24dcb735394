package oracle.ops.mgmt.nodeapps;

/**
 * Exceptions that will be thrown by daemon classes.
 **/
public class DaemonException extends Exception
{
    // exit value of the HA command.
    private int m_haCmdExitValue ;
    
    /**
     * Keeps the exit value of the failed HA command together with its output text.
     */
    public DaemonException(int haCmdExitValue, String msg) {
        super(msg); 
        m_haCmdExitValue =  haCmdExitValue;
    }
    
    public DaemonException(String msg) {
        // An exit value of -1 means no command exit value is known.
        this(-1, msg); // -1 is invalid exitVal 
    }
    
    int getHACmdExitVal()
    {
    		return m_haCmdExitValue ;
    }
}
