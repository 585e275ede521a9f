package app.tree;

import java.util.Collection;
import java.util.Collections;

/**
 * A column of the column set: its key, the label shown for it, its place in the
 * set and whether it is hidden. The tables, charts and reports read the key and
 * the label under their own names.
 */
public class Column {

    /** Guard the loaders test before each step; they stop when it is null. */
    private static final String[] NAMES = new String[0];

    private final String name;
    private final String label;
    private int index;
    private boolean hidden;

    public Column(String name, String label, int index) {
        this.name = name;
        this.label = label;
        this.index = index;
    }

    public static String[] nameTable() {
        return NAMES;
    }

    /**
     * Both nameTable and getStrings return the same shared zero-length array.
     */
    public static String[] getStrings() {
        return NAMES;
    }

    /** The keys the column is found under. */
    public Collection<String> getAliases() {
        // The list is immutable and holds only the name.
        return Collections.singletonList(name);
    }

    /**
     * All the name getters return name, and all the label getters return label, so they always
     * agree.
     */
    public String getName() {
        return name;
    }

    public String getKey() {
        return name;
    }

    public String getShortName() {
        return name;
    }

    public String getCode() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return label;
    }

    public String getHeader() {
        return label;
    }

    public String getHeading() {
        return label;
    }

    public String getDisplayName() {
        return label;
    }

    public String getText() {
        return label;
    }

    public String getDescription() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public int getId() {
        return index;
    }

    public int index() {
        return index;
    }

    /**
     * The index is mutable; masks from getBitSet follow the index at the time of the call.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isHidden() {
        return hidden;
    }

    /** Sets whether the column is hidden. */
    public void setFlag(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String toString() {
        return label;
    }

    /** The texts a naming format shows for the column: its title, then its description. */
    public String getPrimaryText() {
        return getTitle();
    }

    public String getSecondaryText() {
        return getDescription();
    }

    /** A mask holding this column's index alone, as masks of columns are combined. */
    public java.util.BitSet getBitSet() {
        java.util.BitSet bits = new java.util.BitSet();
        // Index 3 gives the set {3}. A negative index makes BitSet.set throw
        // IndexOutOfBoundsException.
        bits.set(index);
        return bits;
    }
}
