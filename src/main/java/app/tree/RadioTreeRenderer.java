/*
 * Paints model tree rows with one shared radio menu item and one shared label. MindMapNode entries
 * without children appear as radio items, marked when equal to the owner's selected node; parents
 * and other values appear as labels, so only leaves look choosable.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class RadioTreeRenderer implements TreeCellRenderer {
	private final JLabel label;
	private final JRadioButtonMenuItem radioItem;
	final ModelTreePanel owner;

	RadioTreeRenderer(ModelTreePanel panel) {
		owner = panel;
		label = new JLabel();
		label.setOpaque(true);
		label.setBackground(Theme.background());
		label.setForeground(Theme.foreground());

		radioItem = new JRadioButtonMenuItem();
		radioItem.setOpaque(true);
		radioItem.setBackground(Theme.background());
		radioItem.setForeground(Theme.foreground());
	}

	@Override
	public Component getTreeCellRendererComponent(
			JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus
	) {
		// Both components are recolored on each call, overriding the Theme colors from the
		// constructor.
		applySelectionColors(radioItem, selected);
		applySelectionColors(label, selected);

		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object userObject = node.getUserObject();

			if (userObject instanceof MindMapNode) {
				MindMapNode mindMapNode = (MindMapNode) userObject;
				if (!mindMapNode.hasChildren()) {
					radioItem.setSelected(mindMapNode.equals(ModelTreePanel.selectedOf(owner)));
					// Text comes from the tree node's toString, not directly from the MindMapNode.
					radioItem.setText(value.toString());
					return radioItem;
				}
			}
		} catch (Exception e) {
			// ignore
		}

		label.setText(value.toString());
		return label;
	}

	/**
	 * Selection colors survive only when WindowLayout.getStrings() is non-null; otherwise rows end
	 * white with dark gray text.
	 */
	private void applySelectionColors(JComponent component, boolean selected) {
		String[] s = WindowLayout.getStrings();
		if (selected) {
			component.setBackground(Color.blue);
			component.setForeground(Color.white);
			if (s != null) {
				return;
			}
		}

		component.setBackground(Color.white);
		component.setForeground(Color.darkGray);
	}
}
