package oracle.ops.mgmt.rawdevice;

import oracle.ops.mgmt.asm.ASMTreeDefinition;
import oracle.ops.mgmt.trace.Trace;

/* Logs a copy of an OCR key before it is changed and
 * restores the key from that copy when recovering
 */
public class SRVMRecover
   implements OCRKeyLiterals
{
   private final String m_logRootKey;
   private OCR m_ocr;
   private OCRTreeDefinitionHA m_ocrTreeDef;
   private static SRVMRecover s_srvmRecover = null;
   private Integer m_allSubkeys = new Integer(0);

    private SRVMRecover(OCR ocr) throws OCRException
    {
      // m_ocr is used for all OCR operations later
      m_ocr           = null;
      m_ocrTreeDef    = null;
      m_ocr           = ocr;

      m_ocrTreeDef = new OCRTreeDefinitionHA();
      m_logRootKey = m_ocrTreeDef.getLogRootKey();

      Trace.out("SRVMRecover: Came in");

      try
      {
         // Create the log root key; it may already exist
         m_ocr.createKey(m_logRootKey, 6, "DATABASE", null);
      } 
      catch (OCRException e)
      {
         Trace.out(e.getMessage());
      }

      m_ocr.openKey(m_logRootKey);
      Trace.out("SRVMRecover: Successful in opening "+m_logRootKey);
      m_ocr.openKey("DATABASE");

      Trace.out("SRVMRecover: Done with init");
    }

    // Saves a copy of the key under its log component and marks
    // the log as valid. Only one thread runs this at a time.
    public synchronized void beginLog(String key, int opType)
       throws OCRException
    {
      String name;
      String data;
      String op;
      String valid;
      Integer ALL_SUBKEYS = new Integer(0);

      Trace.out("SRVMRecover:beginLog: Came in");

      // Recover any pending log before doing anything
      recover(key);

      String logKey = getLogComponent(key, ALL_SUBKEYS);
      ALL_SUBKEYS = m_allSubkeys;
      m_ocr.openKey("DATABASE");

      // Build the valid, name, data and op keys for the logKey
      valid = logKey + "." + "VALID";
      name = logKey + "." + "KEY_NAME";
      data = logKey + "." + "DATA";
      op = logKey + "." + "OP_TYPE";

      // Remove any earlier log entries; failures are ignored
      try
      {
         m_ocr.deleteKey(name,true);
         m_ocr.deleteKey(data,true);
         m_ocr.deleteKey(op,true);
         m_ocr.deleteKey(valid,true);
      }
      catch (OCRException e)
      {
      }

      Trace.out("SRVMRecover:beginLog: Done deleting earlier keys");

      m_ocr.setKeyValue(name, key, 6, m_logRootKey, null);
      Trace.out("SRVMRecover:beginLog: Done creating "+name);

      // Save a copy of the key only if it exists
      if (m_ocr.keyExists(key) == true)
      {
         m_ocr.createKey(data, 6, m_logRootKey, null);
         Trace.out("SRVMRecover:beginLog: Done creating "+data);

         m_ocr.setKeyValue(op, Integer.toString(opType), 3,
                           6,m_logRootKey, null);
         Trace.out("SRVMRecover:beginLog: Done creating "+op);

         m_ocr.copyRecurse(key, data, ALL_SUBKEYS);
         Trace.out("SRVMRecover:beginLog: Done copy recurse");
      }

      m_ocr.createKey(valid, 6, m_logRootKey, null);
      Trace.out("SRVMRecover:beginLog: Done");
    }

    public synchronized void endLog(String key)
       throws OCRException
    {
      String valid;
      Integer ALL_SUBKEYS = new Integer(0);

      String logKey = getLogComponent(key, ALL_SUBKEYS);
      m_ocr.openKey("DATABASE");

      valid = logKey + "." + "VALID";

      Trace.out("SRVMRecover: Begin end log for "+logKey);
      m_ocr.deleteKey(valid, false);
      Trace.out("SRVMRecover: Done end log");
    }

    private String getLogComponent(String key, Integer ALL_SUBKEYS)
            throws OCRException
    {
      String tmpKey = null;

      Trace.out("SRVMRecover:getLogComponent: Came in ["+key+"]");

      // Keys under the node root
      if (key.startsWith(m_ocrTreeDef.getNodeRootKey()) == true)
      {
        Trace.out("SRVMRecover:getLogComponent: Log component ["+m_ocrTreeDef.getLogNodeAppsCompKey()+"]");
        m_allSubkeys = new Integer(3);
        return m_ocrTreeDef.getLogNodeAppsCompKey();
      }

      if (key.startsWith(m_ocrTreeDef.getVRangeRootKey()) == true)
      {
        Trace.out("SRVMRecover:getLogComponaent: Log component ["+m_ocrTreeDef.getLogVRangeCompKey()+"]");
        m_allSubkeys = new Integer(4);
        return m_ocrTreeDef.getLogVRangeCompKey();
      }

      if (key.startsWith(m_ocrTreeDef.getDBRootKey()) == true)
      {
        m_allSubkeys = new Integer(2);

        tmpKey = key.substring(m_ocrTreeDef.getDBRootKey().length()+1);

        // Use the first component below the database root
        int firstDot = tmpKey.indexOf(".");

        if (firstDot == -1)
        {
          Trace.out("SRVMRecover:getLogComponaent: Log component ["+m_logRootKey+"."+tmpKey+"]");
          return m_logRootKey + "." + tmpKey;
        }
        else
        {
          Trace.out("SRVMRecover:getLogComponaent: Log component ["+m_logRootKey+"."+tmpKey.substring(0,firstDot)+"]");
          return m_logRootKey + "." + tmpKey.substring(0,firstDot);
        }
      }

      if ((m_ocrTreeDef instanceof ASMTreeDefinition) )
     {
        if (key.startsWith(((ASMTreeDefinition) m_ocrTreeDef).getASMRootKey()) == true)
       {
          String asmroot = ((ASMTreeDefinition) m_ocrTreeDef).getASMRootKey();
          String logasmroot = ((ASMTreeDefinition) m_ocrTreeDef).getASMLogKey();
          m_allSubkeys = new Integer(3);
          int startIndex = asmroot.length() +1;
          Trace.out("startIndex="+startIndex);
          tmpKey = null;
          if (key.length() >= startIndex )
          {
              tmpKey = key.substring(startIndex);
          }
        
          if (tmpKey == null)
          {
          Trace.out("SRVMRecover:getLogComponent: Log component ["+logasmroot+"]");
          return logasmroot;
          }
          else 
          {
             int firstDot = tmpKey.indexOf(".");

             if (firstDot == -1)
             {
                Trace.out("SRVMRecover:getLogComponent: Log component ["+logasmroot+"."+tmpKey+"]");
                return logasmroot + "." + tmpKey;
             }
             else
             {
               // Look for a second dot after the first one
               firstDot = tmpKey.indexOf(".", firstDot + 1);
               if (firstDot == -1)
               {
                 Trace.out("SRVMRecover:getLogComponent: Log component ["+logasmroot+"."+tmpKey+"]");
                 return logasmroot + "." + tmpKey;
               }
               Trace.out("SRVMRecover:getLogComponaent: Log component ["+logasmroot+"."+tmpKey.substring(0,firstDot)+"]");
               return logasmroot + "." + tmpKey.substring(0,firstDot);
              
             }
          }


       }
     }
      // If we don't know about it throw exception
      throw new OCRException();
    }

    public static synchronized SRVMRecover init(OCR ocr) 
        throws OCRException
    {

      if (s_srvmRecover == null)
      {
        s_srvmRecover = new SRVMRecover(ocr);
      }

      return s_srvmRecover;
    }

    public synchronized void recover(String key)
    throws OCRException
    {
      String logKey;
      String valid;
      String name;
      String data;
      Integer ALL_SUBKEYS = new Integer(0);

    
      Trace.out("SRVMRecover:recover: Enter ["+key+"]");

      logKey = getLogComponent(key, ALL_SUBKEYS);
      ALL_SUBKEYS = m_allSubkeys;
      m_ocr.openKey("DATABASE");

      valid  = logKey + "." + "VALID";
      name  = logKey + "." + "KEY_NAME";
      data  = logKey + "." + "DATA";

      // If there is nothing to recover return
      if (m_ocr.keyExists(valid) == false)
      {
        Trace.out("SRVMRecover:recover: There is nothing to recover");
        return;
      }

      Trace.out("SRVMRecover:recover: There is something to recover");

      String keyName = m_ocr.getKeyValue(name);
      Trace.out("SRVMRecover:recover: recover key : ["+keyName+"]");

      // Remove the current copy of the key
      if (m_ocr.keyExists(keyName) == true)
      {
        m_ocr.openKey(keyName);
        m_ocr.deleteKey(keyName,true);
      }

      if (m_ocr.keyExists(data) == true)
      {

        /* Restore the key from the saved copy */ 
        m_ocr.createKey(keyName, 5, null, null);
        m_ocr.copyRecurse(data, keyName, ALL_SUBKEYS);
      }
      
      /* Finally mark the log as no longer valid */
      m_ocr.deleteKey(valid, false);
   }

   public synchronized void setTreeDefinition(OCRTreeDefinitionHA treeDef) 
   {
       m_ocrTreeDef = treeDef;
   }
}
