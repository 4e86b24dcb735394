/*
 * Holds the exit status, standard output lines and error lines of a finished HA command. The
 * constructor copies both arrays. The text getters keep only lines that pass isOracleMessage, join
 * them with the line separator and trim the result. The raw getters return the stored arrays
 * themselves.
 */
package oracle.ops.mgmt.operation.ha;

import java.io.Serializable;

import oracle.ops.mgmt.operation.OperationResult;
import oracle.ops.mgmt.trace.Trace;

public class HAOperationResult extends OperationResult implements Serializable
{
    static final long serialVersionUID = 5874155268849245170L;
    
    private String[] m_output = null;

    private String[] m_error = null;

    public HAOperationResult(int exitStatus, String[] output, String[] error)
    {
        super(exitStatus);

        if (output != null)
        {
            m_output = new String[output.length];
            for (int i = 0; i < output.length; i++)
            {
                m_output[i] = output[i];
            }
        }

        if (error != null)
        {
            m_error = new String[error.length];
            for (int i = 0; i < error.length; i++)
            {
                m_error[i] = error[i];
            }
        }
    }
    
    public String getError()
    {
        // Returns null only when no error array was given; an array with no matching line yields
        // an empty string.
        if(m_error == null)
            return null;
        
        String returnVal = "";
        for (int i = 0; i < m_error.length; i++)
        {
            if(isOracleMessage(m_error[i]))
                returnVal += m_error[i].trim()+System.getProperty("line.separator");
        }
        return returnVal.trim();
    }
    
    public String [] getErrorRaw()
    {
        return m_error;
    }

    public String [] getOutput()
    {
        return m_output;
    }
    
    public String getOutputAll()
    {
	String outLine = getOutputSingle();
	// Both parts are filtered and may be null or empty. For output "A" and error "B" the result is
	// "A", the line separator, then "B"; when both are null it is an empty string.
	String errLine = getError();

	Trace.out("outLine is ["+outLine+"]");
	Trace.out("errLine is ["+errLine+"]");
	String returnVal = "";
	if( ((outLine!=null) && (errLine!=null)) ){
	    returnVal = outLine+System.getProperty("line.separator")+
			    errLine;
	} else if( ((outLine != null) && (errLine == null)) ){
	    returnVal = outLine;
	} else if( ((outLine == null) && (errLine != null)) ){
	    returnVal = errLine;
	}

	return returnVal.trim();
    }

    public String getOutputSingle()
    {
	if(m_output == null)
	    return null;

	String returnVal = "";
	for (int i = 0; i < m_output.length; i++)
	{
	    if(isOracleMessage(m_output[i]))
		returnVal += m_output[i].trim()+System.getProperty("line.separator");
	}
	return returnVal.trim();
    }
    
    private boolean isOracleMessage(String line)
    {
        // Null entries are skipped by both text getters rather than raising an exception.
        if(line == null)
            return false;
        
        // if line contains ":ora."
        if(line.indexOf(":ora.")!= -1)
        {
            return true;
        }
        
        //check if is starts with "CRS-9999-"
        // scan line till first non uppercase character
        int i; 
        // Traced cases: "XY-1 done" stops at i = 2 on '-' and matches; "xy-1" stops at i = 0 and
        // fails; "ABC" ends with i equal to the length and fails, since no character follows.
        for(i=0; i < line.length(); i++)
        {
            if (!Character.isUpperCase(line.charAt(i)))
                break;
        }
        // if number of uppercase >0 AND the next char is '-'
        // then this is an oracle message 
        if((i >0) && i < line.length() && line.charAt(i)=='-')
            return true;
        else
            return false;
    }
}
