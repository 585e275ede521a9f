/*
 * Paints category tree rows with one shared check box and one shared label. A node whose user
 * object is a LabeledValue shows as a check box, ticked only when it is the very instance the
 * owner reports as selected; any other node shows as a label.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class CheckBoxTreeRenderer implements TreeCellRenderer {
	private final JLabel label;
	private final JCheckBox checkBox;
	final CategoryTreePanel owner;

	CheckBoxTreeRenderer(CategoryTreePanel panel) {
		owner = panel;
		label = new JLabel();
		label.setOpaque(true);
		label.setBackground(Theme.background());
		label.setForeground(Theme.foreground());

		checkBox = new JCheckBox();
		checkBox.setOpaque(true);
		checkBox.setBackground(Theme.background());
		checkBox.setForeground(Theme.foreground());
	}

	@Override
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus
	) {
		// Both shared components are recolored on every call, so the Theme colors set in the
		// constructor are overwritten by the first paint.
		applySelectionColors(checkBox, selected);
		applySelectionColors(label, selected);

		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object userObject = node.getUserObject();

			if (userObject instanceof LabeledValue) {
				LabeledValue labeled = (LabeledValue) userObject;
				// Identity comparison, not equals: an equal but distinct LabeledValue stays
				// unticked.
				checkBox.setSelected(labeled == CategoryTreePanel.getSelectedFrom(owner));
				checkBox.setText(labeled.toString());
				return checkBox;
			}
		} catch (Exception e) {
			// fall through
		}

		// Also reached when the cast to DefaultMutableTreeNode throws.
		label.setText(value.toString());
		return label;
	}

	/**
	 * Selected rows keep blue with white text only if WindowLayout.getStrings() is non-null;
	 * otherwise every row ends white with dark gray text.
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
