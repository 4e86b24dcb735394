package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nativesystem.SystemFactory;

/**
 * Loads the clusterware library that holds the natives of this package, and reads the status
 * that a native call left in its result.
 */
final class HASLibrary
{
  /**
   * Loads the library once; gives the failure text, or null when it is loaded.
   */
  static String load()
  {
    try
    {
      new SystemFactory().CreateSystem().loadSRVMHASNativeLibrary();
      return null;
    }
    catch (NativeException ne)
    {
      return ne.getMessage();
    }
  }

  /**
   * Gives the failure text of a native call, or null when it succeeded.
   */
  static String failure(NativeResult result)
  {
    if (result.getStatus())
      return null;
    return (result.getOSString() == null) ? "" : result.getOSString();
  }
}
