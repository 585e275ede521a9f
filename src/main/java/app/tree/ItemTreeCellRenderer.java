/*
 * Renders each tag-tree row with the default look, then sets its font to bold when the row's user
 * object is a ClassNode2 held in the owner tree's selected set, and to plain otherwise.
 */
package app.tree;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Draws the tags of a tag tree, the ones chosen in bold. */
class ItemTreeCellRenderer extends DefaultTreeCellRenderer {
	private final ItemTree owner;

	ItemTreeCellRenderer(ItemTree owner) {
		this.owner = owner;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// This runs first so the default text, icon and colours are in place; only the font is
		// changed afterwards, on the returned component.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
		boolean chosen = item instanceof ClassNode2 && ItemTree.getSelectedSet(owner).contains(item);
		Font font = tree.getFont();
		if (font != null) {
			setFont(font.deriveFont(chosen ? Font.BOLD : Font.PLAIN));
		}
		return this;
	}
}
