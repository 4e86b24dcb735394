package oracle.ops.mgmt.rawdevice;

/**
 * Constants of the registry maintenance command line. It writes its literals in place, so none is
 * declared here.
 */
public interface sConstants
{
}
