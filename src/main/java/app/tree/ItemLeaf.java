package app.tree;

/** A leaf of a topic's tree that stands for an item of the catalog. */
public class ItemLeaf extends TreeNode4 {
	private final Topic store;
	private final String text;
	private final Item target;

	public ItemLeaf(Topic store, String text, Item target) {
		this.store = store;
		this.text = text;
		this.target = target;
		// Every leaf is styled as a reference.
		setStyle(Flag.Reference);
	}

	@Override
	public String getText() {
		// The leaf's own text wins. Without it the target's text is used, and with neither the
		// text is null.
		return text != null || target == null ? text : target.getText();
	}

	/** The item the leaf stands for. */
	@Override
	public Item getNode() {
		return target;
	}

	/** A leaf is no block and links to none. */
	@Override
	public TopicNode getBlock() {
		// Callers must handle the null block for leaves.
		return null;
	}

	@Override
	public Topic getStore() {
		return store;
	}
}
