package oracle.ops.mgmt.rawdevice;

/**
 * Registry levels and security types. The implementers write their literals in place, so none is
 * declared here.
 */
public interface RawDeviceConstants
{
}
