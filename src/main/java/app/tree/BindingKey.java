package app.tree;

import java.util.List;

/**
 * A key for cached bindings.
 */
class BindingKey {

    /** For access to the enclosing class */
    final BindingTable owner;
    /** Key elements */
    private final List<String> parts;

    BindingKey(BindingTable context, List keyList) {
        this.owner = context;
        this.parts = keyList;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        try {
            BindingKey r = (BindingKey)obj;
            return parts.equals(r.parts);
        } catch(Exception ex) {
            // ClassCastException
            return false;
        }
    }

    @Override
    public int hashCode() {
        return parts.hashCode();
    }

    /**
     * Writes the key elements as a String.
     */
    @Override
    public String toString() {
        return parts.toString();
    }

}
