/*
 * Builds dot-separated OCR key paths for databases and their instances by appending fixed segments
 * to a database key rooted at DATABASE.DATABASES. Most builders chain through getDBKey and
 * getDBInstanceNameKey, so a subclass that overrides either changes every key derived from them.
 */
package oracle.ops.mgmt.rawdevice;

import oracle.ops.mgmt.cluster.Constants;

/**
  OCR关键字以"."分隔, 数据库关键字为:

  DATABASE.DATABASES.数据库名
  DATABASE.DATABASES.数据库名.INSTANCE.instance名
*/
public class OCRTreeDefinition implements 
                                  Constants,
                                  OCRKeyLiterals
{
   /**
     相对数据库OCR关键字
   */

  public String getDBDomainKey(String sDatabaseKey_)
  {
    return getDBKey(sDatabaseKey_) + "." +  "DOMAIN";
  }
  
  public String getDBEnabledKey(String sDatabaseKey_)
  {
    return getDBKey(sDatabaseKey_) + "." + "ENABLED";
  }

  public String getDBEnvKey(String sDatabaseKey_)
  {
    return getDBKey(sDatabaseKey_) + "." + "ENVIRONMENT";
  }

  public String getDBInstanceKey(String sDatabaseKey_)
  {
    return getDBKey(sDatabaseKey_) + "." + "INSTANCE";
  }

  public String getDBInstanceNameKey(String sDatabaseKey_, String sInstanceName_)
  {
    // The instance name is appended as given; database "orcl" with instance "orcl1" gives
    // DATABASE.DATABASES.orcl.INSTANCE.orcl1.
    return getDBInstanceKey(sDatabaseKey_) + "." + sInstanceName_;
  }

  public String getDBKey(String sDatabaseKey_)
  {
    // The database key is inserted without case change, so "orcl" gives DATABASE.DATABASES.orcl,
    // and a null key becomes the text "null".
    return getDBRootKey() + "." + sDatabaseKey_;
  }

  public String getDBOHomeKey(String sDatabaseKey_)
  {
    return getDBKey(sDatabaseKey_) + "." + "ORACLE_HOME";
  }

  /**
   数据库OCR关键字的root key
   */
  public String getDBRootKey()
  {
    return "DATABASE.DATABASES";
  }

  /**
   相对spfile的OCR关键字
   */
  public String getDBSPFileKey(String sDatabaseKey_)
  {
    return getDBKey(sDatabaseKey_) + "." + "SPFILE";
  }

  /**
     相对数据库配置版本的OCR关键字
   */
  public String getDBVersionKey(String sDatabaseKey_)
  {
    return getDBKey(sDatabaseKey_) + "." + "CONFIG_VERSION";
  }

   /**
   相对instances的OCR关键字
   */

  public String getInstanceEnabledKey(
         String sDatabaseKey_, String sInstanceName_)
  {
    return getDBInstanceNameKey(sDatabaseKey_, sInstanceName_) + "." + "ENABLED";
  }

  public String getInstanceEnvKey(
         String sDatabaseKey_, String sInstanceName_)
  {
    return getDBInstanceNameKey(sDatabaseKey_, sInstanceName_) + "." + "ENVIRONMENT";
  }

  /**
   某个instance是运行在哪个OCR关键字相关节点
   */
  public String getInstanceNodeKey(String sDatabaseKey_, String sInstNodeNumber_)
  {
    // The node number fills the instance-name slot, so the result is
    // DATABASE.DATABASES.<db>.INSTANCE.<number>.NODE.
    return getDBInstanceNameKey(
        sDatabaseKey_, sInstNodeNumber_) + "." + "NODE";
  }

   /**
     相对91到92迁移的OCR关键字.
    */
  public String getMigrationKey()
  {
    // This key is fixed and sits outside the DATABASE.DATABASES root.
    return "DATABASEmigration.91to92";
  }


}
