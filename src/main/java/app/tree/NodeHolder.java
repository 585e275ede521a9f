package app.tree;

/**
 * Holds a registry together with its text.
 */
public class NodeHolder {
    private Object value;
    private String text;

    /**
     * Creates a new instance.
     */
    public NodeHolder(SymbolRegistry obj) {
        this.value = obj;
        this.text = obj.toString();
    }

    /**
     * Returns the wrapped object.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Casts the wrapped object to a name node.
     *
     * @return Null if it is not a name node.
     */
    public NameNode getNode() {
        try {
            return (NameNode) value;
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
