package oracle.ops.mgmt.nodeapps;

/**
* This class represents Node exception.
*/
public class NodeException extends Exception {
    /**
     * Leaves the message null.
     */
    public NodeException() {
        super();
    }

    /**
    * Constructor.
    *
    * @param s     String. The message string queried to set in the Exception object.
    */
    public NodeException(String s) {
        super(s);
    }
}
