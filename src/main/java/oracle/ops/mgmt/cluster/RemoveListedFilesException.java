package oracle.ops.mgmt.cluster;

import oracle.ops.util.NestedException;

/** Thrown when removing listed files encounters errors.
 *  This exception can contain a list of files that it couldn't remove
 */

public class RemoveListedFilesException extends NestedException
{
  /**
   * Unlike HostnameException(String), every constructor here passes "Prkc" ahead of msg.
   */
  public RemoveListedFilesException(String msg)
  {
    super("Prkc",msg);
  }
  
  public RemoveListedFilesException(String msg,Object[] params)
  {
    super("Prkc",msg,params);
  }
  
  public RemoveListedFilesException(String msg,Object[] params,Exception e)
  {
    super("Prkc",msg,params,e);
  }
  
  /**
   * txts are carried along with params, e.g. the names of files that could not be removed.
   */
  public RemoveListedFilesException(String msg,Object[] params,String[] txts)
  {
    super("Prkc",msg,params,txts);
  }

  public RemoveListedFilesException(String msg,String[] txts) 
  {
    super("Prkc",msg,txts);
  }
}
