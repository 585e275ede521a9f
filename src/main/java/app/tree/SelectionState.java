package app.tree;

import java.util.BitSet;

public abstract class SelectionState {
    //---- Constructor ----

    SelectionState(final TreeNode5 n) {
        super();
        node = n;
        document = node.getOwner();
        layer = new ItemSelection2(document);

        //  Bit 1 holds the selected state; a new state starts selected:
        flags.set(1);
        savedFlags.or(flags);
    }

    //---- Attributes ----

    /**
     * The current flags; bit 1 is the selected state.
     */
    protected final BitSet flags = new BitSet();

    /**
     * The node this state belongs to.
     */
    protected final TreeNode5 node;

    /**
     * The document owning the node.
     */
    protected final DocumentViewer document;

    /**
     * The selection layer of this state.
     */
    protected final ItemSelection2 layer;

    public TreeNode5 getNode() {
        return node;
    }

    /**
     * Saved copy of the flags, for restoring them later.
     */
    private final BitSet savedFlags = new BitSet();

    /**
     * Reset to null when the flags are restored.
     */
    Answer pending = null;

    /**
     * Save current state for later restoration.
     */
    void snapshotFlags() {
        //  Save state at beginning of enumeration operation:
        savedFlags.clear();
        savedFlags.or(flags);
    }

    //---- Task Management ----

    /**
     * Preserve current state in the saved bitSet.
     */
    void saveFlags() {
        savedFlags.clear();
        savedFlags.or(flags);
    }

    //---- Events ----

    /**
     * Restore viewed state from saved bitSet.
     */
    void restoreFlags() {
        flags.clear();
        flags.or(savedFlags);
        pending = null;
    }

    //---- Access ----

    /**
     * @return The item that this state describes.
     */
    public abstract TreeItem getSource();

    /**
     * Get viewed state.
     * @return true if selected, otherwise false.
     */
    public boolean isSelected() {
        return flags.get(1);
    }

    /**
     * Get negative of viewed state.
     * @return true if not selected, otherwise false.
     */
    public boolean isDeselected() {
        return !flags.get(1);
    }

    //---- Edit Access ----

    /**
     * Set the selected state.
     * @param value true to select, false to deselect.
     */
    public abstract void setSelected(final boolean value);

    /**
     * Select this item if the node is editable.
     */
    public void select() {
        if(!node.isEditable()) return;
        flags.set(1, true);
    }

    /**
     * Deselect this item if the node is editable.
     */
    public void deselect() {
        if(!node.isEditable()) return;
        flags.set(1, false);
    }

    /**
     * Toggle the selected state if the node is editable.
     */
    public void toggleSelected() {
        if(!node.isEditable()) return;
        flags.set(1, !flags.get(1));
    }

    //---- Selection Support ----

    /**
     * @return true if the node's resolver accepts the source, false otherwise
     */
    public boolean isSelectable() {
        return node.getResolver().accepts(getSource());
    }

    //---- Layer Support ----

    /**
     * Replace the contents of the layer with those of the given selection.
     * @param newSelection The selection to copy from.
     */
    public void setLayer(final ItemSelection2 newSelection) {
        if(newSelection==null) return;
        if(layer.equals(newSelection)) return;
        if(!node.isEditable()) return;
        layer.clear();
        layer.addAllFrom(newSelection);
    }

    /**
     * @return The selection layer of this state.
     */
    public ItemSelection2 getLayer() {
        return layer;
    }
}
