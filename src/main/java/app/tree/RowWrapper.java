package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A row of the project editor's tree table. Its kind tells what it shows: 0 the root, 1 the branch
 * of nodes, 2 a node, 3 a target under a node, 4 the branch of targets, 5 a target, 6 a node under
 * a target. A row under another one also holds the value of the row it stands under.
 */
class RowWrapper extends DefaultMutableTreeNode {
	private final int kind;
	/**
	 * The value of the row this one stands under; null for rows built with the two-argument
	 * constructor.
	 */
	private final Object owner;

	RowWrapper(int kind, Object value) {
		this(kind, value, null);
	}

	RowWrapper(int kind, Object value, Object owner) {
		super(value);
		this.kind = kind;
		this.owner = owner;
	}

	int getKind() {
		return kind;
	}

	Object getValue() {
		return getUserObject();
	}

	/** The value of this row. */
	Object getOther() {
		return getUserObject();
	}

	/** The value of this row (level 0) or of the row it stands under (level 1). */
	Object getNode(int level) {
		// Any level other than 0 gives the owner.
		return level == 0 ? getUserObject() : owner;
	}

	/** The node this row is about: its own value or the one it stands under. */
	Object getCategory() {
		// The row's own value wins when both are nodes; null when neither is a MindMapNode.
		return getUserObject() instanceof MindMapNode ? getUserObject()
				: owner instanceof MindMapNode ? owner : null;
	}

	@Override
	public String toString() {
		// A row without a value is shown with an empty label.
		return getUserObject() == null ? "" : getUserObject().toString();
	}
}
