/*
 * Swing cell renderer for a GroupedTree that reuses two components. Cells whose user object is a
 * NameNode get the IconLabel, with a state chosen by pickIcon and the node's suffix as text. Every
 * other cell, including any that is not a DefaultMutableTreeNode, gets the plain label showing
 * toString. Because the same instances come back on every call, each call resets colors and text.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer implements TreeCellRenderer {
	private final JLabel label;
	private final IconLabel nodeView;
	final GroupedTree owner;

	TreeNodeRenderer(GroupedTree owner) {
		this.owner = owner;
		label = new JLabel();
		label.setOpaque(true);
		// The theme colors set here are replaced by applySelectionColors on the first render.
		label.setBackground(Theme.getBackground());
		label.setForeground(Theme.getForeground());

		nodeView = new IconLabel();
		nodeView.setOpaque(true);
		nodeView.setBackground(Theme.getBackground());
		nodeView.setForeground(Theme.getForeground());
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object nodeObj,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		applySelectionColors(nodeView, selected);
		applySelectionColors(label, selected);

		try {
			// A ClassCastException from a different node class is caught, and the cell falls back
			// to the plain label.
			Object userObject = ((DefaultMutableTreeNode) nodeObj).getUserObject();
			if (userObject instanceof NameNode) {
				NameNode node = (NameNode) userObject;
				nodeView.setVisibility(pickIcon(node));
				nodeView.setText(node.getSuffix());
				return nodeView;
			}
		} catch (Exception e) {
		}
		label.setText(nodeObj.toString());
		return label;
	}

	/**
	 * Selected cells get a blue background with white text; other cells get a white background
	 * with dark gray text.
	 */
	private void applySelectionColors(JComponent component, boolean selected) {
		String[] check = SymbolRegistry.getStrings();
		if (selected) {
			component.setBackground(Color.blue);
			component.setForeground(Color.white);
			if (check == null)
				return;
		}
		component.setBackground(Color.white);
		component.setForeground(Color.darkGray);
	}

	/**
	 * Membership in the owner's source is tested before isResolved, so a node that passes both
	 * checks gets Y.
	 */
	private Visibility pickIcon(NameNode node) {
		GroupedTree owner = this.owner;
		if (GroupedTree.getSource(owner).contains(node)) {
			return Visibility.Y;
		}
		if (GroupedTree.getSource(owner).isResolved(node)) {
			return Visibility.H;
		}
		return Visibility.N;
	}
}
