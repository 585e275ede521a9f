package app.tree;

/**
 * Counts the neighbours of an outline node: its children, parents and
 * siblings in the tree, and the links that reach it or leave it.
 */
public class Analyzer {
	private final DocumentViewer owner;

	/**
	 * An analyzer made this way has no document; getOwner then gives null.
	 */
	public Analyzer() {
		this(null);
	}

	public Analyzer(DocumentViewer owner) {
		this.owner = owner;
	}

	/** The document whose nodes are counted, or null when not bound to one. */
	DocumentViewer getOwner() {
		return owner;
	}

	public int countChildren(MindMapNode node) {
		return node.getChildren().size();
	}

	/** The number of nodes above the node, up to the root. */
	public int countParents(MindMapNode node) {
		int count = 0;
		// Walks up to the root, so a root gives 0 and a child of the root gives 1.
		for (MindMapNode p = node.getParent(); p != null; p = p.getParent())
			count++;
		return count;
	}

	/** The number of other children of the node's parent. */
	public int countSiblings(MindMapNode node) {
		MindMapNode parent = node.getParent();
		// A root has no siblings. Otherwise the node is one of its parent's children, hence the
		// minus one.
		return parent == null ? 0 : parent.getChildren().size() - 1;
	}

	public int countIncoming(MindMapNode node) {
		return node.getIncomingLinks().size();
	}

	public int countOutgoing(MindMapNode node) {
		return node.getOutgoingLinks().size();
	}
}
