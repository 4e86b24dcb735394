package oracle.ops.mgmt.database;

import java.io.Serializable;

import oracle.ops.mgmt.trace.Trace;

/** This class represents an Oracle instance deployed on a
 *  cluster node.  It is used to define the node and SID, and
 *  return status via its enabled/disabled state.
 */
public class Instance implements Serializable {

	/**
	 * Fixed, so serialized Instances stay readable while the fields are unchanged.
	 */
	static final long serialVersionUID = 7489265149859447378L;

	// instance name
	public String m_instname;

	// node name
	public String m_node;

	// variable for oracle instance environment
	public String[] m_env;

	// whether instance is enabled
	public boolean m_enabled;

	/**
	 * Instances start enabled unless the four-argument form says otherwise.
	 */
	public Instance(String instance, String node, String[] env) {
		this(instance, node, env, true);
	}

	public Instance(String instance, String node, String[] env, boolean enabled) {
		m_instname = instance;
		m_node = node;
		// Keeps the caller's array itself, so later changes to it show through getEnv.
		m_env = env;
		m_enabled = enabled;
	}

	public void disable() {
		m_enabled = false;
	}

	public void enable() {
		m_enabled = true;
	}

	public String[] getEnv() {
		return m_env;
	}

	public String getName() {
		return m_instname;
	}

	public String getNode() {
		return m_node;
	}

	public boolean isEnabled() {
		Trace.out("enabled is " + m_enabled);
		return m_enabled;
	}

	public void setEnv(String[] env) {
		m_env = env;
	}

	public void setName(String instance) {
		m_instname = instance;
	}

	public void setNode(String node) {
		m_node = node;
	}
}
