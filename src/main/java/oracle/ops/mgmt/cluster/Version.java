package oracle.ops.mgmt.cluster;

import java.io.Serializable;

import oracle.ops.mgmt.trace.Trace;

/**
 * Five-part version string, major.minor.release.patchset.os, defaulting to 10.0.0.0.0.
 */
public class Version implements Serializable {
  /**
   * Fixed so that serialized Version objects stay readable as long as the fields are compatible.
   */
  static final long serialVersionUID = 6472177181665279479L;
  
  protected String majorVersion        = "10";
  protected String minorVersion        = "0";
  protected String releaseVersion      = "0";
  protected String patchSetVersion     = "0";
  protected String osVersion           = "0";
  
  public Version() {
  }
  
  /**
   * Compares the string forms of two versions.
   * 
   * @param compareTo The object to compare to
   * @return true if the string forms are equal, false otherwise
   */
  public boolean equals(Version compareTo) {
    Trace.out("PRINTING FROM VERSION" + compareTo.toString() + " ");
    Trace.out(this.toString());
    // Compares only the dotted strings. A Version92 and a plain Version with the same five parts
    // are therefore equal. A null argument throws here.
    if(compareTo.toString().compareTo(this.toString()) == 0) {
      Trace.out("Version.java: RETURNING TRUE");
      return true;
    } else {
      Trace.out("Version.java: RETURNING FALSE");
      return false;
    }
  }
  
  /**
   * Create a Version 9.2.0.0.0 object.
   * 
   * @return A Version 9.2.0.0.0 object
   */
  public static Version get92Version() {
    // Returned as the base type, so callers see 9.2.0.0.0 only through the overridden getters and
    // toString.
    return new Version92();
  }
  
  /**
   * Method to try and get the database version (major)
   * @return A string representation of the major version
   */
  public String getMajorVersion() {
    return majorVersion;
  }
  
  /**
   * Method to try and get the database version (minor)
   * @return A string representation of the minor version
   */
  public String getMinorVersion() {
    return minorVersion;
  }
  
  /**
   * Method to try and get the database version (os)
   * @return A string representation of the os version
   */
  public String getOsVersion() {
    return osVersion;
  }
  
  /**
   * Method to try and get the database version (patchset, aka P)
   * @return A string representation of the patchset version
   */
  public String getPatchSetVersionVersion(){
    return patchSetVersion;
  }
  
  /**
   * Method to try and get the database version (release)
   * @return A string representation of the release version
   */
  public String getReleaseVersion() {
    return releaseVersion;
  }
  
  /**
   * Checks whether the given version's major version is 9 or lower.
   * @param compareTo the version to check
   * @return true if the major version is 9 or lower
   */
  public static boolean isPre10i(Version compareTo) {
    // Goes through the getter, so subclasses that override it are honored. A non-numeric major
    // version throws NumberFormatException.
    if(Integer.valueOf(compareTo.getMajorVersion()).intValue() <=9) {
      Trace.out("isPre10i.java: Returning TRUE");
      return true;
    } else {
      Trace.out("isPre10i.java: Returning FALSE");
      return false;
    }
  }
  
  
  public String toString() {
    return majorVersion
    + "." + minorVersion 
    + "." + releaseVersion 
    + "." + patchSetVersion 
    + "." + osVersion;
  }
}
