/*
 * Declares the static native entry points for OCR key operations. The class has no state and no
 * Java logic, so every call goes directly into a native library, which must be loaded first or the
 * JVM throws UnsatisfiedLinkError. Each method receives an OCRResult from the caller, and the read
 * methods also return their data as a String or a String array.
 */
package oracle.ops.mgmt.nativesystem;

import oracle.ops.mgmt.rawdevice.OCRResult;

public class OCRNative
{
   public native static void initializeOCRLevel(int bcType, OCRResult result);
   public native static void terminateOCR(OCRResult result);
   public native static void createKey(String keyName, int bcType, 
                                       String login, String asmPartitionName,
                                       String mode, OCRResult result);
   public native static String[] getKeyValues(String keyName, OCRResult result);
   public native static String getKeyValue(String keyName, OCRResult result);
   /**
    * Differs from setKeyValue only by the extra keyType argument. setKeyValues takes a String
    * array instead of a single keyValue.
    */
   public native static void setTypeKeyValue(String keyName, String keyValue,
                                             int keyType, int keySize,
                                             String nodes, String port,
                                             String diskGroup, OCRResult result);
   public native static void setKeyValue(String keyName, String keyValue,
                              int keySize, String nodes,
                              String port, String diskGroup, OCRResult result); 
   public native static void setKeyValues(String keyName, String[] keyValues, 
                              int keySize, String nodes,
                              String port, String diskGroup, OCRResult result);
   public native static void linkKey(String srcKeyName, String dstKeyName, OCRResult result);
   public native static void copyRecurse(String srcKeyName, String dstKeyName,
                               int bcType, OCRResult result);
   public native static void deleteKey(String keyName, boolean deleteAll, OCRResult result);
   public native static String[] listSubKeys(String key, OCRResult result);
   public native static void openKey(String keyName, OCRResult result);
   /**
    * Unlike openKey and the other key calls, closeKey takes no key name, only the OCRResult.
    */
   public native static void closeKey(OCRResult result);
   public native static boolean keyExists(String key, OCRResult result); 
}
