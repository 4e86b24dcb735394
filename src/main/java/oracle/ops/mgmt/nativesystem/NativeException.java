/*
 * Native-layer exception whose constructors pass bundle name "Prkn" and a message id to the
 * parent. The no-argument form defaults to "1009", and only the (msgId, Exception) form omits the
 * bundle name.
 */
package oracle.ops.mgmt.nativesystem;

import oracle.ops.util.NestedException;

/**
 * Represent an exception which can be thrown by a native system.
 *
 */
public class NativeException extends NestedException
{
   public NativeException (String msgId) {

      super("Prkn", msgId);

   }

   public NativeException() {
      super("Prkn", "1009");
   }


   public NativeException (String msgId,Object[] Arguments) {

      super("Prkn",msgId, Arguments);
   }

   public NativeException(String msgId, Object[] Arguments, Exception cause) {

      super("Prkn",msgId, Arguments, cause);
   }

   public NativeException (String msgId, Exception e) {
      super(msgId, e);
   }

}
