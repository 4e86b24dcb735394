package oracle.ops.mgmt.nativesystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;

/**
 * Reads one process stream to end of file on its own thread. Line terminators are removed by
 * readLine, and the platform default charset is used.
 */
class StreamReader extends Thread
{
  InputStream is ;
  String [] mBuffer ;
  String mStream;

  /**
   * getBuffer returns the buffer of data read from the input stream
   * Note: This is normally called as the final thing when
   * the reading has finished
   */
  String [] getBuffer () { return mBuffer ; }

  /**
   * the constructor saves the input stream to read from
   * and the type of stream
   */
  StreamReader (InputStream inpstrm, String theStream)
  {
    is = inpstrm ;
    mStream = theStream;
  }

  /**
   * run
   * Spawned thread run routine
   * The thread reads the stream line by line until end of file.
   */
  public void run ()
  {
    try
    {
      InputStreamReader isReader = new InputStreamReader (is) ;
      BufferedReader brReader = new BufferedReader (isReader );
      String theLine = null ;
      int j = 0 ;
      Trace.out("In StreamReader.run ");
      Vector readVector = new Vector();
      while ( ( theLine = brReader.readLine() ) != null)
      {
        Trace.out(mStream + ">" + theLine);
        readVector.addElement (theLine);    
      }

      // The buffer is assigned only after end of file. getBuffer therefore returns null until run
      // finishes, and it stays null if reading throws.
      mBuffer= new String[readVector.size()];
      readVector.copyInto(mBuffer);
    } catch (IOException ioe)
    {
      ioe.printStackTrace();  
    }
  }
}
