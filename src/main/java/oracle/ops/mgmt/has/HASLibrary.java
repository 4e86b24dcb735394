package oracle.ops.mgmt.has;

import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nativesystem.SystemFactory;

/**
 * Loads the clusterware library that holds the natives of this package, and turns the status
 * that a native call left in its result into the caller's exception.
 */
final class HASLibrary
{
  /** Makes the exception of a class of this package from a failure text. */
  interface Failure<E extends HASException>
  {
    E make(String text);
  }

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

  /**
   * Gives the value of a native call, or throws the exception made from its failure text; a null
   * result stands for the loading of the library.
   */
  static <T, E extends HASException> T check(T value, NativeResult result, Failure<E> failure)
    throws E
  {
    String text = (result == null) ? load() : failure(result);
    if (text != null)
      throw failure.make(text);
    return value;
  }
}
