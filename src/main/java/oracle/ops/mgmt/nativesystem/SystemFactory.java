package oracle.ops.mgmt.nativesystem;

/**
 * Gives the NativeSystem of the platform this program runs on.
 */
public class SystemFactory
{
  public NativeSystem CreateSystem()
  {
    if (DeterminePlatform.getOSGroup().equals("WINDOWS"))
      return new WindowsSystem();
    return new UnixSystem();
  }
}
