package oracle.ops.mgmt.command.registry;

/**
 * This exception is thrown for any native implementation of a registry command
 * that might occur.
 */
public class RegistryNativeException extends Exception
{

  /**
   * Creates an instance of the <code>RegistryNativeException</code>
   * class.
   * 
   * @param errorMessage Message to display for the exception.
   **/
  public RegistryNativeException(String errorMessage)
  {
    // Carries only the message text, with no cause attached.
    super(errorMessage);
  }
}
