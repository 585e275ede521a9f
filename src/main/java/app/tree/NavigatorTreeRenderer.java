/*
 * Draws each navigator tree cell in one of two ways: NodeKind values as the default label, and
 * every other value as a shared check box ticked when the owner's selection holds it.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Shows the navigator tree's headings as labels and its other nodes as boxes ticked when chosen. */
class NavigatorTreeRenderer extends DefaultTreeCellRenderer {

	private final NavigatorTree owner;
	/**
	 * One box is reused for every non-heading cell and is refilled on each call, so its text and
	 * tick describe only the cell being painted.
	 */
	private final JCheckBox box = new JCheckBox();

	NavigatorTreeRenderer(NavigatorTree owner) {
		this.owner = owner;
		// Left transparent so the tree's background and selection colours show behind the box.
		box.setOpaque(false);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Tree cells hold their value as the node's user object; the selection is checked against
		// that unwrapped value.
		Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		if (item instanceof NodeKind)
			return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		box.setText(String.valueOf(item));
		box.setSelected(NavigatorTree.getSelection(owner).contains(item));
		return box;
	}
}
