package app.tree;

import java.util.HashSet;
import java.util.Set;

/**
 * The usage marker of the versions before 2021.2: of the marked items it keeps those its options
 * choose — the flagged ones, the others, those tagged with a chosen type, those under a chosen
 * top-level item. No chosen type (or name) keeps every type (or name).
 */
public class LegacyUsageMarker extends UsageMarker {
    /**
     * Both kinds of item are kept until setFlags says otherwise.
     */
    private boolean flagSet = true;
    private boolean otherSet = true;
    private final Set<LabeledItem> types = new HashSet<>();
    private final Set<String> names = new HashSet<>();

    public LegacyUsageMarker(TreeNode5 program, NodeTree analyzer) {
        super(program, analyzer);
    }

    public boolean isFlagSet() {
        return flagSet;
    }

    public boolean isOtherSet() {
        return otherSet;
    }

    public boolean isTypeSelected(LabeledItem type) {
        return types.contains(type);
    }

    public boolean isNameSelected(String name) {
        return names.contains(name);
    }

    /** Drops the chosen types and names. */
    public void clear() {
        types.clear();
        names.clear();
    }

    public void setFlags(boolean flagged, boolean others) {
        flagSet = flagged;
        otherSet = others;
    }

    public void addType(LabeledItem type) {
        types.add(type);
    }

    public void addName(String name) {
        names.add(name);
    }

    /** Takes the options into use: the marks are worked out again. */
    public void commit() {
        // Runs the marking again so the new options reach the marks.
        execute();
    }

    @Override
    public boolean isMarked(Item item) {
        // An item is marked only when the base marking and the options both keep it.
        return super.isMarked(item) && isChosen(item);
    }

    /** Whether the options keep the item, whether or not it is marked. */
    boolean isChosen(Item item) {
        // Flagged items need flagSet, the others need otherSet.
        if (!(item.isFlagged() ? flagSet : otherSet)) {
            return false;
        }
        // The name matched is that of the first element of the item's path, the top-level item.
        if (!names.isEmpty() && !names.contains(item.getPath()[0].getName())) {
            return false;
        }
        if (types.isEmpty()) {
            return true;
        }
        // With types chosen, one matching tag is enough; null tags drop the item.
        ItemSelection2 tags = item.resolveFor(getProgram());
        if (tags != null) {
            for (LabeledItem tag : tags) {
                if (types.contains(tag)) {
                    return true;
                }
            }
        }
        return false;
    }
}
