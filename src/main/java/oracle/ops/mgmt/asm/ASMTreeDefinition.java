package oracle.ops.mgmt.asm;

import oracle.ops.mgmt.rawdevice.OCRTreeDefinitionHA;

/**
 * The registry keys of the storage manager's instances and their recovery logs.
 */
public class ASMTreeDefinition extends OCRTreeDefinitionHA
{
  public String getASMRootKey()
  {
    return "DATABASE.ASM";
  }

  public String getASMLogKey()
  {
    return getLogRootKey() + "." + "ASM";
  }
}
