package oracle.ops.mgmt.command.file;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * Result of the native test for a directory; the native call fills the status and the text.
 */
public class DirNativeResult extends NativeResult
{
}
