package oracle.ops.mgmt.command;

/**
 * Marks the classes that take part in the two-phase (prepare, commit, abort) command protocol.
 */
public interface Transactional
{
}
