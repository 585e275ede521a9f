package app.tree;

/**
 * An element of the asset tree as the views, reports and exports see it: a key,
 * a label and the names built from them.
 */
public abstract class AssetElement {

    /** Guard the callers' loops test at each step; null while they run normally. */
    private static String marker;

    /**
     * All seven accessors return the same static marker, and none of them changes it.
     */
    public static String marker() {
        return marker;
    }

    public static String getMarker() {
        return marker;
    }

    public static String currentMarker() {
        return marker;
    }

    public static String checkState() {
        return marker;
    }

    public static String getMode() {
        return marker;
    }

    public static String getCode() {
        return marker;
    }

    public static String release() {
        return marker;
    }

    public abstract String getKey();

    public abstract String getLabel();

    public abstract String getFullName();

    public abstract String getDisplayName();

    public abstract int getIndex();

    /**
     * By default the name is the key and the text is the label.
     */
    public String getName() {
        return getKey();
    }

    public String getText() {
        return getLabel();
    }

    /** The element as shown in messages: its display name. */
    public String describe() {
        return getDisplayName();
    }

    /** The texts a naming format shows for the element: its name, then its text. */
    public String getPrimaryText() {
        // A subclass that overrides getName or getText changes these texts as well.
        return getName();
    }

    public String getSecondaryText() {
        return getText();
    }
}
