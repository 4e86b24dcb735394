/*
 * Stand-in for the cluster registry's native library (OCRNative): a tree of dotted keys, each
 * with no value, a value or a list of values, kept in the file that ocrconfig_loc in
 * $ORA_OCRCONFIG_LOC/ocr.loc names and read and written under a file lock, so that every process
 * shares it.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import oracle.ops.mgmt.rawdevice.OCRResult;

public class OCRNative
{
  /** A list value is kept as "[" and its elements joined by this; a value as "=" and itself. */
  private static final String SEPARATOR = "\u0001";
  private static final String NO_VALUE = "-";
  private static final int IO_ERROR = 26;
  private static final Object JVM_LOCK = new Object();

  private interface Work
  {
    Object run(TreeMap<String, String> keys);
  }

  public static void initializeOCRLevel(int level, OCRResult result)
  {
    File file = registry();
    if (file == null)
      fail(result, 30, "No registry location is configured in ocr.loc");
    else if (level == 0 || level == 4)
    {
      synchronized (JVM_LOCK)
      {
        file.getParentFile().mkdirs();
        try (FileChannel channel = open(file); FileLock lock = channel.lock())
        {
          TreeMap<String, String> keys = read(channel);
          if (level == 4 || keys.isEmpty())
          {
            keys.clear();
            keys.put("SYSTEM", NO_VALUE);
            keys.put("DATABASE", NO_VALUE);
            keys.put("SYSTEM.local_only", "=false");
            keys.put("SYSTEM.css", NO_VALUE);
            keys.put("SYSTEM.css.diskfile", "=" + new File(file.getParentFile(), "votedisk"));
            write(channel, keys);
          }
        }
        catch (IOException e)
        {
          fail(result, IO_ERROR, "Cannot create the registry " + file + ": " + e.getMessage());
        }
      }
    }
    else if (!file.exists())
      fail(result, 15, "The registry " + file + " does not exist");
  }

  public static void terminateOCR(OCRResult result)
  {
  }

  public static void createKey(String key, int secType, String ancestor, String user,
                               String group, OCRResult result)
  {
    change(result, keys -> { put(keys, key, null); return null; });
  }

  public static String[] getKeyValues(String key, OCRResult result)
  {
    return (String[]) read(result, keys -> {
        String value = keys.get(key);
        if (value == null || value.equals(NO_VALUE))
          return null;
        if (value.startsWith("="))
          return new String[] {value.substring(1)};
        return value.length() == 1 ? new String[0] : value.substring(1).split(SEPARATOR, -1);
      });
  }

  public static String getKeyValue(String key, OCRResult result)
  {
    return (String) read(result, keys -> {
        String value = keys.get(key);
        if (value == null || value.equals(NO_VALUE))
          return null;
        return value.substring(1).replace(SEPARATOR, ",");
      });
  }

  public static void setTypeKeyValue(String key, String value, int datatype, int secType,
                                     String ancestor, String user, String group,
                                     OCRResult result)
  {
    setKeyValue(key, value, secType, ancestor, user, group, result);
  }

  public static void setKeyValue(String key, String value, int secType, String ancestor,
                                 String user, String group, OCRResult result)
  {
    change(result, keys -> { put(keys, key, "=" + (value == null ? "" : value)); return null; });
  }

  public static void setKeyValues(String key, String[] values, int secType, String ancestor,
                                  String user, String group, OCRResult result)
  {
    change(result, keys -> {
        put(keys, key, "[" + String.join(SEPARATOR, values == null ? new String[0] : values));
        return null;
      });
  }

  public static void linkKey(String key, String target, OCRResult result)
  {
    fail(result, 17, "Links between registry keys are not supported");
  }

  /** Makes dst hold src's value and subtree, in place of what it held. */
  public static void copyRecurse(String src, String dst, int flag, OCRResult result)
  {
    change(result, keys -> {
        if (!keys.containsKey(src))
          return fail(result, 4, "The registry key " + src + " does not exist");
        Map<String, String> copy = new TreeMap<>(keys.subMap(src + ".", src + "/"));
        keys.subMap(dst + ".", dst + "/").clear();
        put(keys, dst, keys.get(src));
        for (Map.Entry<String, String> entry : copy.entrySet())
          keys.put(dst + entry.getKey().substring(src.length()), entry.getValue());
        return null;
      });
  }

  /** Deleting a key that does not exist succeeds. */
  public static void deleteKey(String key, boolean recursive, OCRResult result)
  {
    change(result, keys -> {
        if (!keys.containsKey(key))
          return null;
        if (!recursive && !keys.subMap(key + ".", key + "/").isEmpty())
          return fail(result, 10, "The registry key " + key + " has subkeys");
        keys.subMap(key + ".", key + "/").clear();
        keys.remove(key);
        return null;
      });
  }

  /** The names of the key's children; none for a key that does not exist. */
  public static String[] listSubKeys(String key, OCRResult result)
  {
    return (String[]) read(result, keys -> {
        List<String> names = new ArrayList<>();
        for (String sub : keys.subMap(key + ".", key + "/").keySet())
          if (sub.indexOf('.', key.length() + 1) < 0)
            names.add(sub.substring(key.length() + 1));
        return names.toArray(new String[0]);
      });
  }

  public static void openKey(String key, OCRResult result)
  {
  }

  public static void closeKey(OCRResult result)
  {
  }

  public static boolean keyExists(String key, OCRResult result)
  {
    return Boolean.TRUE.equals(read(result, keys -> keys.containsKey(key)));
  }

  /** Sets a key's value (null keeps the one it has), making it and its parents if absent. */
  private static void put(TreeMap<String, String> keys, String key, String value)
  {
    for (int dot = key.indexOf('.'); dot > 0; dot = key.indexOf('.', dot + 1))
      keys.putIfAbsent(key.substring(0, dot), NO_VALUE);
    if (value != null || !keys.containsKey(key))
      keys.put(key, value == null ? NO_VALUE : value);
  }

  private static Object read(OCRResult result, Work work)
  {
    return access(result, false, work);
  }

  private static Object change(OCRResult result, Work work)
  {
    return access(result, true, work);
  }

  private static Object access(OCRResult result, boolean change, Work work)
  {
    File file = registry();
    synchronized (JVM_LOCK)
    {
      if (file == null || !file.exists())
        return fail(result, 15, "The registry " + file + " does not exist");
      try (FileChannel channel = open(file); FileLock lock = channel.lock(0, Long.MAX_VALUE,
                                                                           !change))
      {
        TreeMap<String, String> keys = read(channel);
        Object out = work.run(keys);
        if (change && result.getStatus())
          write(channel, keys);
        return out;
      }
      catch (IOException e)
      {
        return fail(result, IO_ERROR, "Cannot use the registry " + file + ": " + e.getMessage());
      }
    }
  }

  private static FileChannel open(File file) throws IOException
  {
    return FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.READ,
                            StandardOpenOption.WRITE);
  }

  private static TreeMap<String, String> read(FileChannel channel) throws IOException
  {
    Properties stored = new Properties();
    stored.load(Channels.newInputStream(channel.position(0)));
    TreeMap<String, String> keys = new TreeMap<>();
    for (String name : stored.stringPropertyNames())
      keys.put(name, stored.getProperty(name));
    return keys;
  }

  private static void write(FileChannel channel, TreeMap<String, String> keys)
    throws IOException
  {
    Properties sorted = new Properties()
    {
      @SuppressWarnings({"unchecked", "rawtypes"})
      public Set<Map.Entry<Object, Object>> entrySet()
      {
        return (Set) keys.entrySet();
      }
    };
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    sorted.store(bytes, "cluster registry");
    channel.truncate(0);
    channel.write(ByteBuffer.wrap(bytes.toByteArray()), 0);
  }

  /**
   * The registry file: ocrconfig_loc of ocr.loc in $ORA_OCRCONFIG_LOC, else in the home; null
   * when none is configured.
   */
  static File registry()
  {
    String dir = System.getenv("ORA_OCRCONFIG_LOC");
    File loc = new File(dir != null ? new File(dir) : State.home(), "ocr.loc");
    Properties properties = new Properties();
    try (FileInputStream in = new FileInputStream(loc))
    {
      properties.load(in);
    }
    catch (IOException e)
    {
      return null;
    }
    String file = properties.getProperty("ocrconfig_loc");
    return file == null ? null : new File(file);
  }

  /** Reports a failure with its registry error code and text; null, for a caller to return. */
  private static Object fail(OCRResult result, int code, String text)
  {
    result.setStatus(false);
    try
    {
      Method setCode = OCRResult.class.getDeclaredMethod("setOCRErrCode", int.class);
      Method setText = OCRResult.class.getDeclaredMethod("setOCRResultString", String.class);
      setCode.setAccessible(true);
      setText.setAccessible(true);
      setCode.invoke(result, code);
      setText.invoke(result, text);
    }
    catch (ReflectiveOperationException e)
    {
      result.setOSString(text);
    }
    return null;
  }
}
