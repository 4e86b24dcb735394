package oracle.ops.mgmt.nativesystem;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import oracle.ops.mgmt.trace.Trace;

/**
  <P> This class uses Java's runtime to execute native
  system commands. </P>
 */
public class RuntimeExec
{
  /**
   * m_output and m_error stay null until runCommand has read the streams. They remain null if the
   * command cannot be started or a stream read fails.
   */
  private String[] m_cmd, m_input, m_env, m_output, m_error;

  private int m_exitValue = 0;

  public RuntimeExec(String[] cmd, String[] input, String[] env)
  {
    m_cmd = cmd;
    m_input = input;
    m_env = env;
  }

  public String[] getError()
  {
    return m_error;
  }

  public int getExitValue()
  {
    return m_exitValue;
  }

  public String[] getOutput()
  {
    return m_output;
  }

  /**
   * runCommand()
   * Runs a process,
   * 1) starts the threads required to read/drain the output streams
   * 2) writes the input to the process
   * 3) awaits the termination of the process
   * 4) the threads finish after getting the EOF and store
   *       the output in their buffers.
   * 5) references are fetched here from the stream readers
   *
   * @return the return code of the process (1 if it could not be run)
   */
  public int runCommand()
  {
    Process process = null;
    // 1 is returned when the command is null, exec fails, or the wait is interrupted.
    int retcode = FAILURE;

    if (m_cmd == null)
    {
      Trace.out("runCommand: null command passed");
      return retcode; // nothing to do!
    }

    Runtime rt = Runtime.getRuntime();

    Trace.out("Calling Runtime.exec() with the command ");

    for (int j = 0;j < m_cmd.length;j++)
    {
      // The credentials that follow -runas are not traced
      Trace.out((j > 0 && m_cmd[j - 1].equals("-runas") ? "****" : m_cmd[j]) + " ");
    }

    try
    {
      if (m_env != null)
      {
        Trace.out("runCommand: m_env = ");
        for (int k = 0; k < m_env.length; k++)
        {
          Trace.out(" " + k + ":" + m_env[k]);
        }
        process = rt.exec(m_cmd, m_env);
      }
      else
        process = rt.exec(m_cmd);
    }
    catch (java.io.IOException e)
    {
      Trace.out("exec exception:" + e.getMessage());
      Trace.out(e);
      return FAILURE;
    }

    // fire up the stream readers
    StreamReader outRdr =
    new StreamReader(process.getInputStream(), "OUTPUT");
    // Both streams are drained on their own threads, started before the input is written, so a
    // process that fills a pipe cannot stall while this thread writes to it or waits on it.
    StreamReader errRdr =
    new StreamReader(process.getErrorStream(), "ERROR");
    errRdr.start();
    outRdr.start();

    // submit the input
    OutputStream os;
    // Each input element is written as is, with no line separator added. Stdin is then closed so
    // the process sees end of file. When there is no input, stdin is left open.
    if (m_input != null) 
    {
      os = process.getOutputStream();
      OutputStreamWriter opw =
      new OutputStreamWriter(os);
      BufferedWriter bw = new BufferedWriter(opw);

      int j;
      try
      {
        for (j = 0; j < m_input.length; j++)
        {
          bw.write(m_input[j]);
          Trace.out("runCommand: Input line is " + m_input[j]);
          bw.flush();
          Trace.out("runCommand: flushed BufferedWriter");
        }
        os.close();
        Trace.out("runCommand: closed input for process");
      }
      catch (IOException ie)
      {
        ie.printStackTrace();
      }
    Trace.out("runCommand: submitted input");
    }

    // synchronize on the process
    try
    {
      Trace.out("runCommand: Waiting for the process");
      retcode = process.waitFor();
      Trace.out("runCommand: process returns " + retcode);
    }
    catch (InterruptedException ie)
    {
      Trace.out("runCommand: interrupted awaiting process");
    }

    // synchronize on the readers
    try
    {
      // The readers are joined before their buffers are fetched, so the buffers hold everything up
      // to end of file.
      errRdr.join();
      outRdr.join();
    }
    catch (InterruptedException ie)
    {
      ie.printStackTrace();
    }

    // handle the output
    m_output = outRdr.getBuffer();
    Trace.out("RunTimeExec: output>");
    if (m_output != null)
    {
      for (int j = 0; j < m_output.length; j++)
      {
        Trace.out(m_output[j]);
      }
    } else
    {
      Trace.out("RuntimeExec.runCommand: output is null");
    }

    m_error = errRdr.getBuffer();
    Trace.out("RunTimeExec: error>");
    if (m_error != null)
    {
      for (int j = 0; j < m_error.length; j++)
      {
        Trace.out(m_error[j]);
      }
    }
    else
    {
      Trace.out("RuntimeExec.runCommand: error is null");
    }

    try
    {
     // exitValue throws if the process is still running, for example after an interrupted wait;
     // m_exitValue then becomes FAILURE. The method returns retcode from waitFor, not m_exitValue.
     m_exitValue = process.exitValue();
    }
    catch (IllegalThreadStateException e)
    {
      Trace.out(e);
      m_exitValue = FAILURE;
    }

    // release the process
    process.destroy();
    Trace.out("Returning from RunTimeExec.runCommand");
    return retcode;
  }

  private static final int FAILURE = 1;
  private static final int SUCCESS = 0;
}
