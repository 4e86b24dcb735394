/*
 * Extends the database key layout with keys for cluster aliases, services, node applications, VIP
 * ranges, logs and system settings. It overrides getDBKey and getDBInstanceNameKey to lowercase
 * names, and because the inherited builders call these through virtual dispatch, keys such as
 * getDBEnabledKey and getInstanceEnvKey come out lowercased too. Node and service names are
 * lowercased in their own builders, while netmask and IP range values go in as given. Unlike the
 * parent, a null name here throws NullPointerException from toLowerCase.
 */
package oracle.ops.mgmt.rawdevice;

import oracle.ops.mgmt.cluster.Constants;

/**
  OCR关键字为 (数据库名、instance名、服务名和节点名均为小写):

 SYSTEM.local_only
 SYSTEM.css.diskfile
 DATABASE.DATABASES.数据库名.DB_CLU_ALIAS.IP
 DATABASE.DATABASES.数据库名.INSTANCE.instance名
 DATABASE.DATABASES.数据库名.SERVICE.服务名.INSTANCES.instance名
 DATABASE.NODEAPPS.节点名.VIP.IP
 DATABASE.VIP_RANGE.netmask.IP范围
 DATABASE.LOG.NODEAPPS
 DATABASE.LOG.VIP_RANGE
*/

public class OCRTreeDefinitionHA extends OCRTreeDefinition
                                 implements
                                  Constants,
                                  OCRKeyLiterals
{
  /**
   * A fixed key outside the DATABASE tree, not derived from any name.
   */
  public String getCSSVoteDiskKey()
  {
    return "SYSTEM.css.diskfile";
  }

  public String getDBCluaIPKey(String sDatabaseKey_)
  {
    return getDBCluaKey(sDatabaseKey_) + "." + "IP";
  }

  public String getDBCluaInterfacesKey(String sDatabaseKey_)
  {
    return getDBCluaKey(sDatabaseKey_) + "." + "INTERFACES";
  }

  /**
   * This is the private base for the alias keys; database "ORCL" yields
   * DATABASE.DATABASES.orcl.DB_CLU_ALIAS, so getDBCluaIPKey gives
   * DATABASE.DATABASES.orcl.DB_CLU_ALIAS.IP.
   */
  private String getDBCluaKey(String sDatabaseKey_)
  {
    return getDBKey(sDatabaseKey_) + "." + "DB_CLU_ALIAS";
  }

  public String getDBCluaNetMaskKey(String sDatabaseKey_)
  {
    return getDBCluaKey(sDatabaseKey_) + "." + "NETMASK";
  }

  /**
   * The override lowercases the instance name, and getDBInstanceKey already lowercases the
   * database through getDBKey; ("ORCL","Orcl1") gives DATABASE.DATABASES.orcl.INSTANCE.orcl1.
   */
  public String getDBInstanceNameKey(String sDatabaseKey_, String sInstanceName_)
  {
    return getDBInstanceKey(sDatabaseKey_)
                 + "." + sInstanceName_.toLowerCase();
  }
  
  /**
     相对数据库
   */
  public String getDBKey(String sDatabaseKey_)
  {
    // The no-argument toLowerCase follows the default locale, so some letters can map differently
    // on hosts with different locales.
    return getDBRootKey() + "." + sDatabaseKey_.toLowerCase();
  }

  public String getDBNameKey(String sDatabaseKey_)
  {
    return getDBKey(sDatabaseKey_) + "." + "DB_NAME";
  }

  public String getDBRoleKey(String sDatabaseKey_)
  {
    return getDBKey(sDatabaseKey_) + "." + "ROLE";
  }

  /**
   相对数据库服务
  */
  public String getDBServiceEnabledKey(
      String sDatabaseKey_, String sServiceName_)
  {
    return getDBServiceNameKey(
                sDatabaseKey_, sServiceName_) + "." + "ENABLED";
  }


  public String getDBServiceEnvKey(String sDatabaseKey_, String sServiceName_)
  {
    return getDBServiceNameKey(
                sDatabaseKey_, sServiceName_) + "." + "ENVIRONMENT";
  }

  public String getDBServiceInstEnabledKey(
              String sDatabaseKey_, String sServiceName_, String sInstanceName_)
  {
    return getDBServiceInstNameKey(sDatabaseKey_, sServiceName_,
                        sInstanceName_) + "." + "ENABLED";
  }


  public String getDBServiceInstNameKey(
              String sDatabaseKey_, String sServiceName_, String sInstanceName_)
  {
    // Trace: ("ORCL","Sales","ORCL1") gives DATABASE.DATABASES.orcl.SERVICE.sales.INSTANCES.orcl1,
    // with all three names lowercased along the way.
    return getDBServiceInstancesKey(
            sDatabaseKey_, sServiceName_) + "." + sInstanceName_.toLowerCase();
  }

  public String getDBServiceInstTypeKey(
              String sDatabaseKey_, String sServiceName_, String sInstanceName_)
  {
    return getDBServiceInstNameKey(sDatabaseKey_, sServiceName_,
                            sInstanceName_) + "." + "TYPE";
  }

    /**
    相对数据库服务instances
     */
  public String getDBServiceInstancesKey(
              String sDatabaseKey_, String sServiceName_)
  {
    return getDBServiceNameKey(
                sDatabaseKey_, sServiceName_) + "." + "INSTANCES";
  }

   /**
   相对数据库服务
   */
  public String getDBServiceKey(String sDatabaseKey_)
  {
    return getDBKey(sDatabaseKey_) + "." + "SERVICE";
  }

  public String getDBServiceNameKey(
                   String sDatabaseKey_, String sServiceName_)
  {
     // The service name is lowercased here and the database name by getDBKey, so ENABLED,
     // ENVIRONMENT, TAFPOLICY and INSTANCES keys all sit under lowercase segments.
     return getDBServiceKey(sDatabaseKey_) + "." + sServiceName_.toLowerCase();
  }

  public String getDBServiceTAFKey(
                    String sDatabaseKey_, String sServiceName_)
  {
    return getDBServiceNameKey(sDatabaseKey_, sServiceName_) + "." + "TAFPOLICY";
  }


  /**
   相对数据库启动选项
   */
  public String getDBStartOptKey(String sDatabaseKey_)
  {
    return getDBKey(sDatabaseKey_) + "." + "START_OPTIONS";
  }

  /**
   相对只在本地节点运行oracle bit
   */
  public String getLocalOnlyKey()
  {
    return "SYSTEM.local_only";
  }

  /**
   相对伴随集群oracle组件
   */
  public String getLogNodeAppsCompKey()
  {
    // Both log keys share the DATABASE.LOG root, one ending in NODEAPPS and the other in
    // VIP_RANGE.
    return getLogRootKey() + "." + "NODEAPPS";
  }


  /**
     日志根
   */
  public String getLogRootKey()
  {
    return "DATABASE.LOG";
  }

  /**
     相对VIP范围
   */
  public String getLogVRangeCompKey()
  {
    return getLogRootKey() + "." + "VIP_RANGE";
  }

  /**
   相对node
   */
  public String getNodeEnvKey(String sNodeName_)
  {
    return getNodeKey(sNodeName_) + "." + "ENVIRONMENT";
  }
  public String getNodeKey(String sNodeName_)
  {
    // The node name is lowercased, so "NODE1" gives DATABASE.NODEAPPS.node1, and the VIP,
    // ORACLE_HOME and ENVIRONMENT keys build on this.
    return getNodeRootKey() + "." + sNodeName_.toLowerCase();
  }
  public String getNodeOHomeKey(String sNodeName_)
  {
    return getNodeKey(sNodeName_) + "." + "ORACLE_HOME";
  }

  /**
   集群node根
   */
  public String getNodeRootKey()
  {
    return "DATABASE.NODEAPPS";

  }

  public String getNodeVIPIPKey(String sNodeName_)
  {
    return getNodeVIPKey(sNodeName_) + "." + "IP";
  }


  public String getNodeVIPInterfacesKey(String sNodeName_)
  {
    return getNodeVIPKey(sNodeName_) + "." + "INTERFACES";
  }


  public String getNodeVIPKey(String sNodeName_)
  {
    return getNodeKey(sNodeName_) + "." + "VIP";
  }
  public String getNodeVIPNetMaskKey(String sNodeName_)
  {
    return getNodeVIPKey(sNodeName_) + "." + "NETMASK";
  }

  /**
   VIP范围的netmask
   */
  public String getVRangeNetMaskKey(String sNetMask_)
  {
    return getVRangeRootKey() + "." + sNetMask_;
  }
  /**
    相对VIP范围的OCR关键字.
   */
  public String getVRangeIPKey(String sNetMask_,String sIPRange_)
  {
    // The IP range is also appended unchanged, one level below the netmask segment.
    return  getVRangeNetMaskKey(sNetMask_) + "." + sIPRange_;
  }
  /**
   VIP根
  */
  public String getVRangeRootKey()
  {
    return "DATABASE.VIP_RANGE";
  }


}
