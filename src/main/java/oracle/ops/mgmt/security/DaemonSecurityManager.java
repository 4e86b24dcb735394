package oracle.ops.mgmt.security;

import java.io.FilePermission;
import java.io.SerializablePermission;
import java.net.SocketPermission;
import java.rmi.RMISecurityManager;
import java.security.Permission;
import java.util.PropertyPermission;

import oracle.ops.mgmt.trace.Trace;

/**
   A security manager that permits operations on hosts and files
   accepted by its SecurityHelper and passes everything else to
   the RMI security manager.
 */

public class DaemonSecurityManager
    extends RMISecurityManager
{
    private SecurityHelper m_securityHelper;
    private boolean m_bLoadLibrary = false;

    /**
     * Accepts from valid hosts are allowed; other hosts go to
     * the default check.
     *
     * @param  host  the host to which the socket is bound.
     * @param  port  the port to which the socket is bound.
    */
       public void checkAccept(String host, int port)
    throws SecurityException
    {
	if (m_securityHelper.isValidHost(host) == false)
        {
	  super.checkAccept(host,port);
        }
    }

    /**
     * Connections to valid hosts are allowed; other hosts go to
     * the default check.
     */

    public void checkConnect(String host, int port)
	throws SecurityException
    {
	if (m_securityHelper.isValidHost(host) == false)
        {
	  super.checkConnect(host,port);
        }
    }

    /**
     * Check the system delete access after determining whether
     * the file being deleted is our service or not
     */
    
    public void checkDelete(String file)
	throws SecurityException
    {
	if (m_securityHelper.isValidFile(file) == false)
        {
	  super.checkDelete(file);
        }
    }

    /**
     * Check the system exec permission after determining whether
     * the command being run is our service or not
     */
    public void checkExec(String cmd)
	throws SecurityException
    {
	if (m_securityHelper.isValidFile(cmd) == false)
        {
	  super.checkExec(cmd);
        }
    }

    /**
     * Library links use the default check
     */

    public void checkLink(String lib)
	throws SecurityException
    {
	  super.checkLink(lib);
    }


    public void checkPermission(Permission perm)
	throws SecurityException
    {
	if (isOkToPermit(perm) == false)
        {
          Trace.out("I can't allow you to do this. Lets ask JVM if it allows");
	  super.checkPermission(perm);
        }
    }

    public void checkPermission(Permission perm, Object context)
	throws SecurityException
    {
	if (isOkToPermit(perm) == false)
        {
          Trace.out("I can't allow you to do this. Lets ask JVM if it allows");
	  super.checkPermission(perm,context);
        }
    }

    public void checkPropertyAccess(String key)
	throws SecurityException
    {
    }

    /**
     * All reads are allowed
     */
    public void checkRead(String file)
	throws SecurityException
    {
    }

    public void checkRead(String file, Object context)
	throws SecurityException
    {
    }

    /**
     * Check the system write access after determining whether
     * the file being written is our service or not.
     */
    public void checkWrite(String file)
	throws SecurityException
    {
	if (m_securityHelper.isValidFile(file) == false)
        {
	  super.checkWrite(file);
        }
    }
                                                                                
    /**
     * Whether a permission can be granted is determined here.
     * This method validates the permission.
     * @param perm the permission to check
     * @return true if the permission is granted
     *	       false otherwise
     */

    private boolean isOkToPermit(Permission perm)
    {
	String name = perm.getName();
	String action = perm.getActions();
	String actionWoArg = action;
	String actionArg = null;
	int  index = action.indexOf(".",0);

	// Extract the operation from action
	if (index != -1)
	{
	  actionWoArg = action.substring(0,index);
	  actionArg = action.substring(index);
	}

	if(m_bLoadLibrary == false)
	{
	  if(perm instanceof FilePermission)
	  {
	    // File reads are granted; other file access only on valid files
	    if (!perm.getActions().equals("read") &&
	        m_securityHelper.isValidFile(name) == false)
	    {
	      return(false);
	    }
	  }
	  else if (perm instanceof SocketPermission)
	  {
	    if (m_securityHelper.isValidHost(name,true) == false)
	    {
	      return(false);
	    }
	  }
	  else if (perm instanceof PropertyPermission)
	  {
	    // Property permissions are granted
	  }
	  else if (perm instanceof SerializablePermission)
	  {
	    // Serializable permissions are granted
	  }
	  else if (perm instanceof RuntimePermission)
	  {
	    // A runtime permission names its operation and has no actions. Creating a manager
	    // leaves the helper's access in place for the setSecurityManager check that follows.
	    if (name.equals("createSecurityManager"))
	    {
	      if (m_securityHelper.isEnabledSecurityAccess() == false)
	      {
	        Trace.out("Intruder is trying to create a Security Manager");
	        return(false);
	      }
	    }

	    if (name.equals("setSecurityManager"))
	    {
	      if (m_securityHelper.isEnabledSecurityAccess() == true)
	      {
		m_securityHelper.setEnabledSecurityAccess(false);
	      }
	      else
	      {
	        Trace.out("Intruder is trying to set a Security Manager");
	        return(false);
	      }
	    }

            if (actionWoArg.equals("accessClassinPackage"))
	    {
	      if ((actionArg == null) ||
                  (actionArg.indexOf("oracle.ops.mgmt") == -1))
              return(false);
	    }

	    if (actionWoArg.equals("loadLibrary"))
	    {
              m_bLoadLibrary = true;
	    }
          }
        }
        else
        {
          // The permission after a loadLibrary is checked as a file
          m_bLoadLibrary = false;
	  if(m_securityHelper.isValidFile(perm.getName()) == false)
          {
            return(false);
          }
        }

	return (true);
    }

    public void setSecurityHelper(SecurityHelper securityHelper)
    {
	m_securityHelper = securityHelper;
    }
}
