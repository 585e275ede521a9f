package app.tree;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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


	private static final String errorTag = _init("");
	private final BitSet selectedNodes = new BitSet();
	private final BitSet selectedGroups = new BitSet();
	private final BitSet savedNodes = new BitSet();
	private final BitSet savedGroups = new BitSet();
	private final Map<TreeItem, Answer> statusCache = new HashMap<>();

	public void saveState() {
		this.savedNodes.clear();
		this.savedNodes.or(this.selectedNodes);
		this.savedGroups.clear();
		this.savedGroups.or(this.selectedGroups);
		this.statusCache.clear();
	}

	public void reset() {
	}

	public void restoreState() {
		this.selectedNodes.clear();
		this.selectedNodes.or(this.savedNodes);
		this.selectedGroups.clear();
		this.selectedGroups.or(this.savedGroups);
		this.statusCache.clear();
	}

	public void setSelected(TreeItem item, boolean selected) {
		TreeNode4 node;
		int b = MessageDialogs.getDisplayMode();
		if (item == null) {
			return;
		}
		if (!this.node.isEditable()) {
			return;
		}
		switch (item.getStyle()) {
			case Question:
			case Control:
			case See: {
				node = item.getBlock();
				TreeNode4 cursor = node;
				while (cursor != null && this.statusCache.containsKey(cursor)) {
					this.statusCache.remove(cursor);
					cursor = cursor.getParent();
					if (b == 0) break;
				}
				List children = node.selectChildren(true, true, false, false);
				if (children.isEmpty()) {
					this.selectedGroups.set(node.getIndex(), !selected);
					if (b != 0) return;
				}
				children.forEach(child -> this.setSelected((TreeItem) child, selected));
				if (b == 0) break;
				return;
			}
			case Reference: 
			case Contramedida: {
				break;
			}
			
			default: {
				DebugLog.log(errorTag, item.getStyle());
				return;
			}
		}
		Item attribute = item.getNode();
		Item cursor = attribute;
		while (cursor != null && this.statusCache.containsKey(cursor)) {
			this.statusCache.remove(cursor);
			cursor = cursor.getParent();
			if (b == 0) break;
		}
		List nodes = attribute.getChildren();
		if (nodes.isEmpty()) {
			this.selectedNodes.set(attribute.getIndex(), !selected);
			if (b != 0) return;
		}
		nodes.forEach(child -> this.setSelected((TreeItem) child, selected));
		if (b != 0) return;
		DebugLog.log(errorTag, item.getStyle());
	}

	public boolean isAllowed(TreeItem item) {
		if (item instanceof Item) {
			Item attribute = (Item) item;
			return !this.selectedNodes.get(attribute.getIndex());
		}
		if (item instanceof TreeNode4) {
			TreeNode4 attribute = (TreeNode4) item;
			return !this.selectedGroups.get(attribute.getIndex());
		}
		return false;
	}

	public Answer getStatus(TreeItem item) {
		if (item == null) {
			return Answer.NO;
		}
		
		if (item.getBlock() != null) {
			return this.computeGroupStatus(item.getBlock());
		}
		
		if (item.getNode() != null) {
			return this.resolveNodeStatus(item.getNode());
		}
		
		return Answer.YES;
	}

	private Answer resolveGroupStatus(TopicNode item) {
		Answer cachedStatus = this.statusCache.get(item);
		if (cachedStatus == null) {
			cachedStatus = this.computeGroupStatus((TreeNode4) item);
			this.statusCache.put(item, cachedStatus);
		}
		return cachedStatus;
	}

	private Answer resolveNodeStatus(Item item) {
		Answer cachedStatus = this.statusCache.get(item);
		if (cachedStatus == null) {
			cachedStatus = this.computeNodeStatus(item);
			this.statusCache.put(item, cachedStatus);
		}
		return cachedStatus;
	}

	private Answer computeNodeStatus(Item item) {
		int b = MessageDialogs.getDisplayMode();
		List<Item> nodes = item.getChildren();
		
		if (nodes.isEmpty()) {
			return this.selectedNodes.get(item.getIndex()) ? Answer.NO : Answer.YES;
		}
		
		boolean allSame = true;
		Answer commonStatus = null;
		for (Item node : nodes) {
			Answer status = this.getStatus(node);
			if (b == 0) break;
			allSame &= commonStatus == null || status == commonStatus;
			commonStatus = status;
		}
		return allSame ? commonStatus : Answer.Dots;
	}

	private Answer computeGroupStatus(TreeNode4 group) {
		int b = MessageDialogs.getDisplayMode();
		List<TreeNode4> blocks = group.selectChildren(true, true, false, false);
		
		if (blocks.isEmpty()) {
			return this.selectedGroups.get(group.getIndex()) ? Answer.NO : Answer.YES;
		}
		
		boolean allSame = true;
		Answer commonStatus = null;
		for (TreeNode4 block : blocks) {
			Answer status = this.getStatus(block);
			if (b == 0) break;
			allSame &= commonStatus == null || status == commonStatus;
			commonStatus = status;
		}
		return allSame ? commonStatus : Answer.Dots;
	}

	public boolean noneSelected(Topic attribute) {
		int b = MessageDialogs.getDisplayDelay();
		for (TreeNode4 block : attribute.getFlatItems()) {
			boolean bl = this.selectedGroups.get(block.getIndex());
			if (b != 0) {
				return bl;
			}
			if (bl) {
				return false;
			}
			if (b != 0) break;
		}
		return true;
	}

	// Reverses the XOR encoding of a string constant.
	private static String _init(String string) {
		char[] chars = string.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 23;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 9;
					break;
				case 4:
					key = 96;
					break;
				case 5:
					key = 71;
					break;
				default:
					key = 103;
					break;
			}
			chars[i] = (char) (chars[i] ^ (76 ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

    /** Whether the selection layer holds any item. */
    public boolean hasSelection() {
        return !layer.isEmpty();
    }

    /** The selection layer of this state. */
    public ItemSelection2 getSelection() {
        return layer;
    }

    /** Empties the selection layer. */
    public void clear() {
        if(!node.isEditable()) return;
        layer.clear();
    }
}
