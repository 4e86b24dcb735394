package oracle.ops.util.resource;

/**
 * Message ids of the Prku facility. The exceptions write their ids in place, so none is declared
 * here.
 */
public interface PrkuMsgID
{
}
