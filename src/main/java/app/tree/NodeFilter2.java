package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/** Says which nodes of a tree are of the kind a tree looks for, as when it folds rows holding only such nodes. */
public interface NodeFilter2 {
	/**
	 * True when the node is of the kind the tree looks for.
	 */
	boolean accepts(DefaultMutableTreeNode node);
}
