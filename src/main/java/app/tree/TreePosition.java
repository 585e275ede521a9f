package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The type Tree position.
 */
public class TreePosition {
	/** The Node. */
	public final DefaultMutableTreeNode node;
	/** The Index. */
	public final int index;

	TreePosition(DefaultMutableTreeNode node, int index) {
	    this.node = node;
	    this.index = index;
	}
}
