package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the items of the explorer frame's left tree: bold when levels were set on them by
 * hand, grey when they are folded and so take no levels.
 */
class MindMapNodeRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The superclass sets selection colours and the icon first; the lines below change only
		// text, font and foreground.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Accepts the item either wrapped in a DefaultMutableTreeNode or passed directly.
		Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		if (item instanceof MindMapNode) {
			MindMapNode node = (MindMapNode) item;
			setText(node.getLabel());
			// Derived from the tree's font, so only the style changes and the size stays the
			// tree's.
			setFont(tree.getFont().deriveFont(node.hasManualAssets() ? Font.BOLD : Font.PLAIN));
			// Selected rows keep the selection foreground, so their text stays readable.
			if (node.isFolded() && !selected)
				setForeground(Color.GRAY);
		}
		return this;
	}
}
