package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders the items of a {@link NodeTree2}: a check box, ticked while the item is
 * selected, for the items that can be chosen, a plain label for the others.
 */
class TreeNodeRenderer5 implements TreeCellRenderer {

	private final JLabel textLabel = new JLabel();
	private final JCheckBox checkBox = new JCheckBox();
	final NodeTree2 tree;

	TreeNodeRenderer5(NodeTree2 tree) {
		this.tree = tree;
		// Opaque, or the background set for each row is not painted.
		textLabel.setOpaque(true);
		checkBox.setOpaque(true);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Nodes are unwrapped so the sets are checked against the item itself; other values are
		// used as they are.
		Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		JComponent c;
		if (NodeTree2.markedOf(tree).contains(item)) {
			checkBox.setSelected(NodeTree2.selectionOf(tree).contains(item));
			checkBox.setText(String.valueOf(item));
			c = checkBox;
		} else {
			textLabel.setText(String.valueOf(item));
			c = textLabel;
		}
		// The same two components serve every row, so the colours are set on each call.
		c.setBackground(selected ? Color.blue : Color.white);
		c.setForeground(selected ? Color.white : Color.darkGray);
		return c;
	}
}
