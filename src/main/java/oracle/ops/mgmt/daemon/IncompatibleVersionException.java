/*
 * Checked exception with a fixed message that carries the Version given to its constructor,
 * returned unchanged by getVersion.
 */
package oracle.ops.mgmt.daemon;

import oracle.ops.mgmt.cluster.Version;

public class IncompatibleVersionException extends Exception
{
  private Version m_version;

  public IncompatibleVersionException (Version version)
  {
    super("Incompatible version problem");
    m_version = version;
  }

  public Version getVersion()  { return m_version; }
}
