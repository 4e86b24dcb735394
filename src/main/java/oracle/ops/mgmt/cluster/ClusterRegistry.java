/*
 * Creates, deletes, tests and writes registry keys and values on a set of cluster nodes. Each
 * operation builds one command per node through CommandFactory and submits the batch to the
 * ClusterConfig obtained at construction. The *Cluster variants first take a fresh GetActiveNodes
 * snapshot and pass its internal node list to the matching *OnNodes method. Each *OnNodes method
 * then reads every command's NativeResult and collects per-node failure messages. It throws one
 * ClusterException that joins those messages with any submit error; a submit error alone is
 * rethrown unchanged.
 */
package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.command.CommandFactory;
import oracle.ops.mgmt.command.Transactional;
import oracle.ops.mgmt.command.registry.CreateRegKeyCommand;
import oracle.ops.mgmt.command.registry.DeleteRegKeyCommand;
import oracle.ops.mgmt.command.registry.DeleteRegValueCommand;
import oracle.ops.mgmt.command.registry.ExistsRegKeyCommand;
import oracle.ops.mgmt.command.registry.GetRegDataCommand;
import oracle.ops.mgmt.command.registry.RegistryKeyData;
import oracle.ops.mgmt.command.registry.RegistryNativeResult;
import oracle.ops.mgmt.command.registry.SetRegValueCommand;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;

class ClusterRegistry implements Transactional {
  /**
   * Set once by the constructor through ClusterConfig.init and used by every submit, destroy and
   * waitToCleanUp call of this instance.
   */
  private ClusterConfig m_clusterConfig;

  /**
   * Overwritten by each *Cluster call with a new snapshot; the *OnNodes methods take their node
   * list as a parameter and never read this field.
   */
  private GetActiveNodes m_activeNodes = null;

  /**
   * Static and shared by all instances; every message key used in this class ("1000", "1051",
   * "1052", "1053") is looked up in this bundle.
   */
  private static MessageBundle s_msgBundle =
      MessageBundle.getMessageBundle("Prkc");

  ClusterRegistry() throws ClusterException {
    m_clusterConfig = ClusterConfig.init();
  }

  protected synchronized void createRegKeyCluster(String regPath,
                                                  String regKeyName,
                                                  boolean manageTransaction)
    throws ClusterException {
    // A new snapshot is taken on every call, so the target set reflects the nodes active at that
    // moment. A null snapshot aborts with message "1000" before any command is built.
    m_activeNodes = GetActiveNodes.create();
    if (m_activeNodes == null) {
      throw new ClusterException(s_msgBundle.getMessage("1000", true));
    }
    createRegKeyOnNodes(regPath, regKeyName,
                        m_activeNodes.getInternalNodeList(), manageTransaction);
  }

  protected synchronized void createRegKeyOnNodes(String regPath,
                                                  String regKeyName,
                                                  String[] nodeNames,
                                                  boolean manageTransaction)
    throws ClusterException {

    boolean exceptionOccured = false;
    Throwable ex = null;

    // The commands are index-aligned with nodeNames, which lets the result loop below pair cmds[i]
    // with nodeNames[i] in its error messages.
    CreateRegKeyCommand[] cmds = new CreateRegKeyCommand[nodeNames.length];
    for (int i = 0; i < nodeNames.length; i++) {
      cmds[i] = (CreateRegKeyCommand) new CommandFactory().
          CreateCommand(
              new CreateRegKeyCommand(nodeNames[i], regPath, regKeyName),
              0);
    }
    // A submit failure is caught and kept instead of thrown, so the per-node results are still
    // read and folded into a single error.
    try {
      m_clusterConfig.submit(cmds, manageTransaction);
    }
    catch (ClusterException e) {
      exceptionOccured = true;
      ex = e;
      Trace.out(ex.getMessage());
    }

    StringBuffer s = new StringBuffer();
    boolean statusFlag = true;
    boolean nldone = false;
    String[] errorArgs = new String[2];
    // Example: for nodes {a, b, c} where a and c fail and submit threw E, s becomes msg(a) + "\n"
    // + msg(c) + "\n" + E's message.
    for (int i = 0; i < nodeNames.length; i++) {
      NativeResult refinedResult = cmds[i].getResultObject();
      // statusFlag is the AND of all node statuses, so one failing node fails the whole call. With
      // an empty node array it stays true.
      statusFlag &= refinedResult.getStatus();
      if (!refinedResult.getStatus()) {
        Trace.out("Exception occured while executing native code");
        // nldone is false until the first message is written, so a newline goes only between
        // messages and never before the first one.
        if (nldone) {
          s.append("\n");
        }
        // errorArgs is reused for each failing node; "1053" is formatted with the node name and
        // that node's OS error text.
        errorArgs[0] = nodeNames[i];
        errorArgs[1] = refinedResult.getOSString();
        String message = s_msgBundle.getMessage("1053", true, errorArgs);
        s.append(message);
        nldone = true;
        Trace.out(message);
      }
    }
    // The submit exception's text always comes last, after every per-node message.
    if (ex != null) {
      if (nldone) {
        s.append("\n");
      }
      s.append(ex.getMessage());
    }

    // Node failures take precedence: the merged text replaces the submit exception. Only when
    // every node reported success is the kept exception rethrown as is. The cast cannot fail,
    // because ex is assigned only in the ClusterException catch.
    if (!statusFlag) {
      throw new ClusterException(s.toString());
    }
    else if (exceptionOccured) {
      throw (ClusterException) ex;
    }
    Trace.out(regPath + " created successfully");
  }

  /**
   * Takes the same active-node snapshot and null check as createRegKeyCluster, then delegates to
   * the deletion on those nodes.
   */
  protected synchronized void deleteRegKeyCluster(String regPath,
                                                  String regKeyName,
                                                  boolean manageTransaction)
    throws ClusterException {
    m_activeNodes = GetActiveNodes.create();
    if (m_activeNodes == null) {
      throw new ClusterException(s_msgBundle.getMessage("1000", true));
    }
    deleteRegKeyOnNodes(regPath, regKeyName,
                        m_activeNodes.getInternalNodeList(),
                        manageTransaction);
  }

  /**
   * Same submit-then-collect steps and error merging as createRegKeyOnNodes; only the command type
   * differs.
   */
  protected synchronized void deleteRegKeyOnNodes(String regPath,
                                                  String regKeyName,
                                                  String[] nodeNames, boolean manageTransaction)
    throws ClusterException {
    boolean exceptionOccured = false;
    Throwable ex = null;
    RegistryNativeResult nResult = new RegistryNativeResult();
    DeleteRegKeyCommand[] cmds = new DeleteRegKeyCommand[nodeNames.length];
    for (int i = 0; i < nodeNames.length; i++) {
      cmds[i] = (DeleteRegKeyCommand) new CommandFactory().
          CreateCommand(
              new DeleteRegKeyCommand(nodeNames[i], regPath, regKeyName),
              0);
    }
    try {
      m_clusterConfig.submit(cmds, manageTransaction);
    }
    catch (ClusterException e) {
      exceptionOccured = true;
      ex = e;
      Trace.out(ex.getMessage());
    }

    StringBuffer s = new StringBuffer();
    boolean statusFlag = true;
    boolean nldone = false;
    String[] errorArgs = new String[2];
    for (int i = 0; i < nodeNames.length; i++) {
      NativeResult refinedResult = cmds[i].getResultObject();
      statusFlag &= refinedResult.getStatus();
      if (!refinedResult.getStatus()) {
        Trace.out("Exception occured while executing native code");
        if (nldone) {
          s.append("\n");
        }
        errorArgs[0] = nodeNames[i];
        errorArgs[1] = refinedResult.getOSString();
        String message = s_msgBundle.getMessage("1053", true, errorArgs);
        s.append(message);
        nldone = true;
        Trace.out(message);
      }
    }
    if (ex != null) {
      if (nldone) {
        s.append("\n");
      }
      s.append(ex.getMessage());
    }

    if (!statusFlag) {
      throw new ClusterException(s.toString());
    }
    else if (exceptionOccured) {
      throw (ClusterException) ex;
    }
    Trace.out(regPath + " deleted successfully");
  }

  /**
   * Takes the same active-node snapshot and null check as the other *Cluster methods; regKeyName
   * is passed on as the value to delete.
   */
  protected synchronized void deleteRegValueCluster(String regPath,
                                                    String regKeyName,
                                                    boolean manageTransaction)
    throws ClusterException {
    m_activeNodes = GetActiveNodes.create();
    if (m_activeNodes == null) {
      throw new ClusterException(s_msgBundle.getMessage("1000", true));
    }
    deleteRegValueOnNodes(regPath, regKeyName, m_activeNodes.getInternalNodeList(),
                          manageTransaction);
  }

  /**
   * Uses the same collect-and-merge error handling as createRegKeyOnNodes, with
   * DeleteRegValueCommand as the per-node command.
   */
  protected synchronized void deleteRegValueOnNodes(String regPath,
                                                    String regKeyName,
                                                    String[] nodeNames,
                                                    boolean manageTransaction)
    throws ClusterException {
    boolean exceptionOccured = false;
    Throwable ex = null;
    DeleteRegValueCommand[] cmds = new DeleteRegValueCommand[nodeNames.length];
    for (int i = 0; i < nodeNames.length; i++) {
      cmds[i] = (DeleteRegValueCommand) new CommandFactory().
          CreateCommand(
              new DeleteRegValueCommand(nodeNames[i], regPath, regKeyName),
              0);
    }
    try {
      m_clusterConfig.submit(cmds, manageTransaction);
    }
    catch (ClusterException e) {
      exceptionOccured = true;
      ex = e;
      Trace.out(ex.getMessage());
    }

    StringBuffer s = new StringBuffer();
    boolean statusFlag = true;
    boolean nldone = false;
    String[] errorArgs = new String[2];
    for (int i = 0; i < nodeNames.length; i++) {
      NativeResult refinedResult = cmds[i].getResultObject();
      statusFlag &= refinedResult.getStatus();
      if (!refinedResult.getStatus()) {
        Trace.out("Exception occured while executing native code");
        if (nldone) {
          s.append("\n");
        }
        errorArgs[0] = nodeNames[i];
        errorArgs[1] = refinedResult.getOSString();
        String message = s_msgBundle.getMessage("1053", true, errorArgs);
        s.append(message);
        nldone = true;
        Trace.out(message);
      }
    }
    if (ex != null) {
      if (nldone) {
        s.append("\n");
      }
      s.append(ex.getMessage());
    }

    if (!statusFlag) {
      throw new ClusterException(s.toString());
    }
    else if (exceptionOccured) {
      throw (ClusterException) ex;
    }
    Trace.out(regPath + " delete value successfully");
  }

  /**
   * Forwards to ClusterConfig.destroy; unlike the registry operations, this method does not take
   * the instance lock.
   */
  protected void destroy() {
    m_clusterConfig.destroy();
  }

  /**
   * Returns true only when every node reports the key. A node whose native call failed makes the
   * method throw rather than return false.
   */
  protected synchronized boolean existsRegKeyOnNodes(String regPath,
      String[] nodeNames,
      boolean manageTransaction) throws
      ClusterException {

    boolean exceptionOccured = false;
    Throwable ex = null;

    boolean isKeyPresent = false;
    ExistsRegKeyCommand[] cmds =
        new ExistsRegKeyCommand[nodeNames.length];
    for (int i = 0; i < nodeNames.length; i++) {
      cmds[i] =
          (ExistsRegKeyCommand) new CommandFactory().CreateCommand(
          new
          ExistsRegKeyCommand(nodeNames[i], regPath), 0);
    }
    try {
      m_clusterConfig.submit(cmds, manageTransaction);
    }
    catch (ClusterException e) {
      exceptionOccured = true;
      ex = e;
      Trace.out(ex.getMessage());
    }

    StringBuffer s = new StringBuffer();
    boolean statusFlag = true;
    boolean nldone = false;
    String[] errorArgs = new String[2];

    statusFlag = true;
    // Both flags start true because they are ANDed per node. If submit does not throw on an empty
    // node array, the loop never runs and the method returns true.
    isKeyPresent = true;

    for (int i = 0; i < nodeNames.length; i++) {
      NativeResult refinedResult = cmds[i].getResultObject();

      // the key counts as present only if it exists on every node
      isKeyPresent &= cmds[i].getKeyExists();
      statusFlag &= refinedResult.getStatus();
      if (!refinedResult.getStatus()) {
        Trace.out("Exception occured while executing native code");
        if (nldone) {
          s.append("\n");
        }
        errorArgs[0] = nodeNames[i];
        errorArgs[1] = refinedResult.getOSString();
        String message = s_msgBundle.getMessage("1053", true, errorArgs);
        s.append(message);
        nldone = true;
        Trace.out(message);
      }
    }

    if (ex != null) {
      if (nldone) {
        s.append("\n");
      }
      s.append(ex.getMessage());
    }

    if (!statusFlag) {
      throw new ClusterException(s.toString());
    }
    else if (exceptionOccured) {
      throw (ClusterException) ex;
    }

    Trace.out(regPath + " exists = " + isKeyPresent);

    return isKeyPresent;
  }

  /**
   * Reads one value from a single node. The manageTransaction argument is not passed on, because
   * submit is always called with true here.
   */
  protected synchronized Object[]
      getRegDataOnNode(String regPath, String regKeyName, int dataType,
                       String nodeName, boolean manageTransaction) throws
      ClusterException {

    boolean exceptionOccured = false, statusFlag = true;
    Throwable ex = null;
    StringBuffer s = new StringBuffer();
    boolean nldone = false;

    Trace.out("Inside getRegDataOnNode in ClusterRegistry");
    GetRegDataCommand[] cmds =
        new GetRegDataCommand[1];

    cmds[0] =
        (GetRegDataCommand) new CommandFactory().CreateCommand(
        new
        GetRegDataCommand(nodeName, regPath, regKeyName, dataType),
        0);

    try {
      m_clusterConfig.submit(cmds, true);
    }
    catch (ClusterException e) {
      exceptionOccured = true;
      ex = e;
      Trace.out(ex.getMessage());
    }

    String[] errorArgs = new String[2];
    // Only one result exists, so no newline is needed before its message; nldone only controls the
    // separator before the submit exception text.
    NativeResult refinedResult = cmds[0].getResultObject();
    statusFlag &= refinedResult.getStatus();

    if (!refinedResult.getStatus()) {
      Trace.out("Exception occured while executing native code");
      errorArgs[0] = nodeName;
      errorArgs[1] = refinedResult.getOSString();
      String message = s_msgBundle.getMessage("1053", true, errorArgs);
      s.append(message);
      nldone = true;
      Trace.out(message);
    }

    if (ex != null) {
      if (nldone) {
        s.append("\n");
      }
      s.append(ex.getMessage());
    }

    if (!statusFlag) {
      throw new ClusterException(s.toString());
    }
    else if (exceptionOccured) {
      throw (ClusterException) ex;
    }

    Trace.out(regPath + " get data successfully");
    // Converts the entry into an Object[]. A string array is returned as it is, while string,
    // integer and binary data are wrapped in a one-element array. Any other dataType returns null
    // after a trace line.
    Object[] regData = null;
    // The data object is read only after both status checks pass, so a failed read never reaches
    // the conversion below.
    RegistryKeyData regEntry = cmds[0].getDataObject();
    Trace.out("Registry key data obtained successfully");
    // data types: 10 string, 11 string array, 12 integer, 13 binary
    switch (dataType) {
      case RegistryKeyData.STRING_TYPE:
        regData = new Object[1];
        regData[0] = regEntry.getStringData();
        break;
      case RegistryKeyData.STRING_ARRAY_TYPE:
        regData = regEntry.
            getStringArrayData();
        break;
      case RegistryKeyData.INTEGER_TYPE:
        regData = new Object[1];
        regData[0] = regEntry.getIntegerData();
        break;
      case RegistryKeyData.BINARY_TYPE:
        regData = new Object[1];
        regData[0] = regEntry.getBinaryData();
        break;
      default:
        Trace.out("Invalid data type");
    } //end switch
    return regData;
  } //end getRegData method

  /**
   * Takes the same active-node snapshot and null check as createRegKeyCluster, then writes the
   * value on those nodes.
   */
  protected synchronized void setRegValueCluster(String regPath,
                                                 String regKeyName,
                                                 Object[] regKeyData,
                                                 int dataType,
                                                 boolean manageTransaction) throws
      ClusterException {
    m_activeNodes = GetActiveNodes.create();

    if (m_activeNodes == null) {
      throw new ClusterException(s_msgBundle.getMessage("1000", true));
    }
    setRegValueOnNodes(regPath, regKeyName, regKeyData, dataType,
                       m_activeNodes.getInternalNodeList(), manageTransaction);
  }

  /**
   * regKeyData holds the value: element 0 for string, integer or binary data, and the whole array
   * for string-array data.
   */
  protected synchronized void setRegValueOnNodes(String regPath,
                                                 String regKeyName,
                                                 Object[] regKeyData,
                                                 int dataType,
                                                 String[] nodeNames,
                                                 boolean manageTransaction) throws
      ClusterException {

    boolean exceptionOccured = false;
    Throwable ex = null;
    Trace.out("Setting registry key value/data on Nodes");
    // Validation runs before any command is built, so a rejected call touches no node. A null
    // array, an empty array or any null element all fail with "1051" naming regPath.
    if (regKeyData == null) {
      String[] errorArgs = new String[1];
      errorArgs[0] = regPath;
      throw new ClusterException(s_msgBundle.getMessage("1051", true,
          errorArgs));
    }

    int ir = regKeyData.length;
    if (ir == 0) {
      String[] errorArgs = new String[1];
      errorArgs[0] = regPath;
      throw new ClusterException(s_msgBundle.getMessage("1051", true,
          errorArgs));
    }
    else {
      for (int i = 0; i < regKeyData.length; ++i) {
        if (regKeyData[i] == null) {
          String[] errorArgs = new String[1];
          errorArgs[0] = regPath;
          throw new ClusterException(s_msgBundle.getMessage("1051", true,
              errorArgs));
        } //end if null
      } //end for
    } //end else

    switch (dataType) {

      case RegistryKeyData.STRING_TYPE:
        break;
      case RegistryKeyData.STRING_ARRAY_TYPE:
        break;
      case RegistryKeyData.INTEGER_TYPE:
        break;
      case RegistryKeyData.BINARY_TYPE:
        break;
      default:
        Trace.out("Registry key data type is invalid");
        if (regKeyData[0] == null) {
          String[] errorArgs = new String[1];
          errorArgs[0] = regPath;
          throw new ClusterException(s_msgBundle.getMessage("1052", true,
              errorArgs));
        }
    } //end switch

    // One SetRegValueCommand per node, index-aligned with nodeNames like the other *OnNodes
    // methods.
    SetRegValueCommand[] cmds = new SetRegValueCommand[nodeNames.length];
    RegistryKeyData regEntry = null;
    for (int i = 0; i < nodeNames.length; i++) {

      cmds[i] = (SetRegValueCommand) new CommandFactory().
          CreateCommand(
              new SetRegValueCommand(nodeNames[i], regPath, regKeyName),
              0);
      // The type and value are set on each command's own data object before submission, so every
      // node is sent the same dataType and value.
      regEntry = cmds[i].getDataObject();
      regEntry.setDataType(dataType);

      // The casts set the caller's contract. STRING needs a String at element 0 and INTEGER needs
      // an Integer there. STRING_ARRAY casts the whole array, so it must be a real String[], since
      // an Object[] holding strings would throw ClassCastException. BINARY needs a Byte at element
      // 0, and an unknown type leaves the data unset.
      switch (dataType) {
        case RegistryKeyData.STRING_TYPE:
          regEntry.setData((String) regKeyData[0]);
          break;
        case RegistryKeyData.STRING_ARRAY_TYPE:
          regEntry.setData((String[]) regKeyData);
          break;
        case RegistryKeyData.INTEGER_TYPE:
          regEntry.setData((Integer) regKeyData[0]);
          break;
        case RegistryKeyData.BINARY_TYPE:
          regEntry.setData((Byte) regKeyData[0]);
      } //end inner switch
    } //end for
    // The batch is submitted only after every command has been filled, so all nodes receive their
    // values in one submit call.
    try {
      m_clusterConfig.submit(cmds, manageTransaction);
    }
    catch (ClusterException e) {
      exceptionOccured = true;
      ex = e;
      Trace.out(ex.getMessage());
    }

    // Same merge rule as createRegKeyOnNodes: per-node failures are joined with newlines, and the
    // submit error is appended last.
    StringBuffer s = new StringBuffer();
    boolean statusFlag = true;
    boolean nldone = false;
    String[] errorArgs = new String[2];
    for (int i = 0; i < nodeNames.length; i++) {
      NativeResult refinedResult = cmds[i].getResultObject();
      statusFlag &= refinedResult.getStatus();
      if (!refinedResult.getStatus()) {
        Trace.out("Exception occured while executing native code");
        if (nldone) {
          s.append("\n");
        }
        errorArgs[0] = nodeNames[i];
        errorArgs[1] = refinedResult.getOSString();
        String message = s_msgBundle.getMessage("1053", true, errorArgs);
        s.append(message);
        nldone = true;
        Trace.out(message);
      }
    } //end for

    if (ex != null) {
      if (nldone) {
        s.append("\n");
      }
      s.append(ex.getMessage());
    }

    if (!statusFlag) {
      throw new ClusterException(s.toString());
    }
    else if (exceptionOccured) {
      throw (ClusterException) ex;
    }
    Trace.out(regPath + " value/data set successfully");

  } //end setRegValue method

  /**
   * The timeout is passed to ClusterConfig unchanged, and any InterruptedException from it reaches
   * the caller.
   */
  protected void waitToCleanUp(int timeout) throws InterruptedException {
    m_clusterConfig.waitToCleanUp(timeout);
  }

  private int m_executionMode = 4;
}
