/*
 * Records an instance name, a node and output lines; the names default to empty strings and the
 * output to an empty array.
 */
package oracle.ops.mgmt.database;

public class InstanceFailure
{
  private String m_instance = "";
  private String m_node = "";
  private String[] m_output;

  public InstanceFailure()
  {
    this.m_output = new String[0];
  }

  public InstanceFailure(String instance, String node, String[] output)
  {
    this.m_instance = instance;
    this.m_node = node;
    // Copies element by element, so later changes to the caller's array do not show here; a null
    // output throws NullPointerException.
    this.m_output = new String[output.length];
    for (int i = 0; i < output.length; ++i)
      this.m_output[i] = output[i];
  }

  public String getInstance()
  {
    return this.m_instance;
  }

  public String getNode()
  {
    return this.m_node;
  }

  public String[] getOutput()
  {
    return this.m_output;
  }

  public void setInstance(String instance)
  {
    this.m_instance = instance;
  }

  public void setNode(String node)
  {
    this.m_node = node;
  }

  /**
   * Unlike the constructor, this stores the caller's array itself, and getOutput hands out the
   * stored array.
   */
  public void setOutput(String[] output)
  {
    this.m_output = output;
  }
}
