package app.tree;

/**
 * Display label in the final node
 * of the left tree of a tool window.
 * Shows the labels of the wrapped item.
 */
class ItemLabel3 {
    /** The wrapped item. */
    private final MindMapNode item;

    /**
     * Constructs a new proxy item with the given source.
     *
     * @param that the source item
     */
    public ItemLabel3(final MindMapNode that) {
        item = that;
    }

    /**
     * Returns the proxied item.
     *
     * @return the item
     */
    public MindMapNode getItem() {
        return item;
    }

    /**
     * Returns a string representation of the item's labels.
     * @return the label
     */
    @Override public String toString() {
        return item.getLinkSetHolder().toString();
    }
}
