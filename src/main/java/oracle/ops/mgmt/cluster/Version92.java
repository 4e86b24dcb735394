package oracle.ops.mgmt.cluster;

import java.io.Serializable;

/**
 * Fixed 9.2.0.0.0 version.
 */
public class Version92 extends Version implements Serializable {
  /**
   * These private fields shadow the protected parent fields, which still hold 10.0.0.0.0. Every
   * getter and toString is overridden so that callers see these values instead.
   */
  private String majorVersion        = "9";
  private String minorVersion        = "2";
  private String releaseVersion      = "0";
  private String patchSetVersion     = "0";
  private String osVersion           = "0";
  public Version92() {
    
  }
  
  /**
   * Returns the database (major) version, which for this
   * object is always 9
   * 
   * @return 9
   */
  public String getMajorVersion() {
    return majorVersion;
  }
  
  /**
   * Returns the database (minor) version, which for this
   * object is always 2
   * 
   * @return 2
   */
  public String getMinorVersion() {
    return minorVersion;
  }
  
  /**
   * Returns the database (os) version, which for this
   * object is always 0
   * 
   * @return 0
   */
  public String getOsVersion() {
    return osVersion;
  }
  
  /**
   * Returns the database (patchset) version, which for this
   * object is always 0
   * 
   * @return 0
   */
  public String getPatchSetVersionVersion(){
    return patchSetVersion;
  }
  
  /**
   * Returns the database (release) version, which for this
   * object is always 0
   * 
   * @return 0
   */
  public String getReleaseVersion() {
    return releaseVersion;
  }
  
  
  /**
   * Needed because the parent toString reads the parent's fields; without it, equals would compare
   * against 10.0.0.0.0.
   */
  public String toString() {
    return majorVersion
    + "." + minorVersion 
    + "." + releaseVersion 
    + "." + patchSetVersion 
    + "." + osVersion;
  }
}
