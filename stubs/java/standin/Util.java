/*
 * Stand-in for the clusterware library's Util natives: privileges, the clusterware home, and the
 * owner and group of a software home.
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;

import oracle.ops.mgmt.nativesystem.NativeResult;

public class Util
{
  /** Only the super-user may change the clusterware's configuration. */
  public static boolean hasHAPrivilege(NativeResult result)
  {
    return id("Uid").equals("0");
  }

  public static String getCRSHome(NativeResult result)
  {
    String home = System.getenv("ORA_CRS_HOME");
    if (home == null)
      State.fail(result, "ORA_CRS_HOME is not set");
    return home;
  }

  /** The owner of the home (of the clusterware home when none is named). */
  public static String getOracleUser(String home, String group, NativeResult result)
  {
    try
    {
      return Files.getOwner(Paths.get(home != null ? home : getCRSHome(result))).getName();
    }
    catch (IOException | RuntimeException e)
    {
      State.fail(result, "Cannot find the owner of " + home + ": " + e);
      return null;
    }
  }

  /** The group of the home. */
  public static String getOracleGroup(String home, NativeResult result)
  {
    try
    {
      Path path = Paths.get(home);
      return Files.readAttributes(path, PosixFileAttributes.class).group().getName();
    }
    catch (IOException | RuntimeException e)
    {
      State.fail(result, "Cannot find the group of " + home + ": " + e);
      return null;
    }
  }

  public static String getCurrentUserPrimaryGroup(NativeResult result)
  {
    String gid = id("Gid");
    try
    {
      for (String line : Files.readAllLines(Paths.get("/etc/group")))
      {
        String[] fields = line.split(":");
        if (fields.length > 2 && fields[2].equals(gid))
          return fields[0];
      }
    }
    catch (IOException e)
    {
    }
    State.fail(result, "No group has the id " + gid);
    return null;
  }

  public static void destroy(NativeResult result)
  {
  }

  /** The effective user or group id of this process ("Uid" or "Gid"). */
  private static String id(String which)
  {
    try
    {
      for (String line : Files.readAllLines(Paths.get("/proc/self/status")))
        if (line.startsWith(which + ":"))
          return line.split("\\s+")[2];
    }
    catch (IOException e)
    {
    }
    return "";
  }
}
