/*
 * Requests crs_setperm on one resource for a user or group string. The constructor normalises the
 * mode, and getUserString builds the user argument from that mode. run passes the object to
 * HAOperationImpl.setperm and traces the output.
 */
package oracle.ops.mgmt.operation.ha;

import java.io.Serializable;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

public class HASetPermOperation extends HAOperation implements Serializable{

    static final long serialVersionUID = 8025830119548957015L;
    
    String m_mode = null;
 
    String m_user = null;
    
    public HASetPermOperation(String resourceName, String mode, String userGroup, Version version)
         throws HAOperationException
    {
 		super( HA_SETPERM, resourceName, version);
 		// Only "-u" and "-o" are kept; null or any other value becomes "-o", so getMode never
 		// returns null.
 		m_mode = ("-u".equals(mode) || "-o".equals(mode)) ? mode : "-o";
 		m_user = userGroup;
    }
    
    public String getMode()
    {
        return m_mode;
    }
    
    public String getUserString()
    {
        // With mode "-u" and user "dba" this yields "user:dba:r-x". With "-o" the user string is
        // returned unchanged, including null.
        if( m_mode.equals("-u") )
            return ("user:"+m_user+":r-x");
        else return m_user;
    }

    public OperationResult run()
    {
        Trace.out("Executing the HA operation " + m_verb + " " + m_resourceName);
        HAOperationResult this_result = HAOperationImpl.setperm(this);

        Trace.out("Returned from executing the HA Operation");

        String[] output = this_result.getOutput();
        if (output != null)
        {
            for (int i = 0; i < output.length; i++)
            {
                Trace.out("OUTPUT> " + output[i]);
            }
        }
        else
        {
            Trace.out("No output from the HA Operation");
        }

        String error = this_result.getError();
        if (error != null)
        {
            Trace.out("ERROR> " + error);
        }
        else
        {
            Trace.out("No error from the HA Operation");
        }

        return this_result;
    }
}
