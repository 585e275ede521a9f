package app.tree;

import javax.swing.Action;

/**
 * One entry of the main window's item tree: a header, a label or an
 * entry that runs an action when it is chosen.
 */
class BrowserItem {

    private final BrowserItem parent;
    private final String text;
    private final String tooltip;
    private final Action action;

    BrowserItem(BrowserItem parent, String text, String tooltip, Action action) {
        this.parent = parent;
        this.text = text;
        // An empty tooltip is stored as null, so callers only need to test for null.
        this.tooltip = tooltip == null || tooltip.isEmpty() ? null : tooltip;
        this.action = action;
    }

    /** The group that holds this entry, or null at the top level. */
    BrowserItem getParentItem() {
        return parent;
    }

    /** The action run when the entry is chosen, or null for headers and labels. */
    Action getAction() {
        return action;
    }

    String getTooltipText() {
        return tooltip;
    }

    @Override
    public String toString() {
        // This is the text shown for the entry.
        return text;
    }
}
