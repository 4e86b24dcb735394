/*
 * Holds a username, a password and a role code, which default to empty strings and SYSDBA.
 * getConnectString builds from them a string of the form user/password, with an optional " as "
 * role suffix.
 */
package oracle.ops.mgmt.database;

import java.io.Serializable;

/** The credentials are used to pass a database username
 *  and password info to the remote server for use in
 *  authentication.
 */
public class Credentials
  implements Serializable
{
  static final long serialVersionUID = -2319266505351491246L;
  public static final int ROLE_NONE = 0;
  public static final int ROLE_SYSDBA = 1;
  public static final int ROLE_SYSOPER = 2;
  public String m_password = "";
  public String m_username = "";
  /**
   * Because of this default, an instance from the no-arg constructor connects as sysdba unless
   * setRole changes it.
   */
  public int m_role = ROLE_SYSDBA;

  public Credentials()
  {
  }

  public Credentials(String username, String password, int role)
  {
    this.m_username = username;
    this.m_password = password;
    this.m_role = role;
  }

  public String getConnectString()
  {
    String connect = this.m_username + "/" + this.m_password;
    // Example: ("u", "p", ROLE_SYSOPER) gives "u/p as sysoper", and ROLE_NONE gives plain "u/p".
    if (this.m_role != ROLE_NONE)
    {
      connect += " as ";
      // A role code other than 0, 1 or 2 still appends " as " but no role name, giving e.g. "u/p
      // as ".
      if (this.m_role == ROLE_SYSDBA)
        connect += "sysdba";
      else if (this.m_role == ROLE_SYSOPER)
        connect += "sysoper";
    }
    return connect;
  }

  public String getPassword()
  {
    return this.m_password;
  }

  public int getRole()
  {
    return this.m_role;
  }

  public String getUserName()
  {
    return this.m_username;
  }

  public void setPassword(String password)
  {
    this.m_password = password;
  }

  public void setRole(int role)
  {
    this.m_role = role;
  }

  public void setUserName(String username)
  {
    this.m_username = username;
  }
}
