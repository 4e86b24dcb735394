package oracle.ops.mgmt.rawdevice;

/**
 * Names of the registry keys. The implementers write their literals in place, so none is declared
 * here.
 */
public interface OCRKeyLiterals
{
}
