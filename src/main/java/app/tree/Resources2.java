package app.tree;

/**
 * The project's table of evaluated cards: the value of each binding of a node
 * for each column.
 */
public class Resources2 {

    /** Guard the callers test at each step; they stop early when it is null. */
    private static String[] overrides = new String[0];

    public static String[] exist() {
        return overrides;
    }

    public static String[] getNames() {
        return overrides;
    }

    public static String[] getStrings() {
        return overrides;
    }

    public static String[] getPending() {
        return overrides;
    }

    public static String[] getState() {
        return overrides;
    }

    public static String[] getHeaders() {
        return overrides;
    }

    public static String[] getKeys() {
        return overrides;
    }

    public static String[] getOverrides() {
        return overrides;
    }

    public static void setOverrides(String[] value) {
        overrides = value;
    }

    /** The card of the given binding for the given column, or null when the binding has none. */
    public Card resolveCard(AttributeBinding binding, Column column) {
        return binding.getEntry(column);
    }
}
