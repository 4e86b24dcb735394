package oracle.ops.mgmt.nativesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The group of a software home, as the platform reads it from the home's own tool, and the
 * commands that the platform runs. */
public class UnixSystemTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsTheGroupOfTheHome() throws Exception
  {
    File home = new File(System.getenv("ORACLE_HOME"));
    String group = Files.readAttributes(home.toPath(), PosixFileAttributes.class).group().getName();
    assertEquals(group, new SystemFactory().CreateSystem().getOracleGroup(home.getPath()));
  }

  @Test
  public void reportsTheGroupToolsErrorText() throws Exception
  {
    File tool = new File(tmp.newFolder("bin"), "osdbagrp");
    Files.write(tool.toPath(), "#!/bin/sh\necho no group >&2\nexit 1\n".getBytes());
    tool.setExecutable(true);
    try
    {
      new SystemFactory().CreateSystem().getOracleGroup(tmp.getRoot().getPath());
      fail("a failed group tool gave a group");
    }
    catch (NativeException e)
    {
      assertEquals("no group ", e.getMessage());
    }
  }

  /** A command that writes a pipe's worth before it reads its input still ends, with all of it. */
  @Test(timeout = 30000)
  public void runsACommandThatWritesBeforeItReadsItsInput()
  {
    char[] input = new char[200000];
    Arrays.fill(input, 'x');
    RuntimeExec exec = new RuntimeExec(new String[] {"sh", "-c", "yes | head -c 200000; wc -c"},
                                       new String[] {new String(input)}, null);
    assertEquals(0, exec.runCommand());
    String[] output = exec.getOutput();
    assertEquals(100001, output.length);
    assertEquals("200000", output[100000].trim());
  }
}
