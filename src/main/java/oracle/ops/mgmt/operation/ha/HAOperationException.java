/*
 * Signals a failed HA operation, built either from a message key and cause or from prepared
 * message strings.
 */
package oracle.ops.mgmt.operation.ha;

import oracle.ops.util.NestedException;

public class HAOperationException extends NestedException
{

    public HAOperationException(String info, Exception e)
    {
        super("Prkp", info, e);
    }

    public HAOperationException(String[] info)
    {
        super(info);
    }
}
