/*
 * Draws each row of a CheckedTreePanel's tree with one of two reused components: a check box,
 * ticked when the panel's checked set holds the row's LabeledItem, or a plain label for any other
 * row.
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

// A custom renderer which can show checkboxes and labels: the one of CheckedTreePanel.
class CheckBoxTreeRenderer2 implements TreeCellRenderer {
	/**
	 * The Theme colours set here are overwritten by applyColors on every render call.
	 */
	CheckBoxTreeRenderer2(final CheckedTreePanel panel) {
		this.panel = panel;
		label = new JLabel();
		label.setOpaque(true);
		label.setBackground(Theme.getBackground());
		label.setForeground(Theme.getForeground());
		checkBox = new JCheckBox();
		checkBox.setOpaque(true);
		checkBox.setBackground(Theme.getBackground());
		checkBox.setForeground(Theme.getForeground());
	}
	@Override
	public Component getTreeCellRendererComponent(JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {
		// Both components are recoloured before either is picked, so whichever one is returned
		// matches the selection state.
		applyColors(checkBox, selected);
		applyColors(label, selected);
		// If the row is not a DefaultMutableTreeNode, the cast fails and the error goes to
		// DebugLog; the row then falls through to the label.
		try {
			final DefaultMutableTreeNode dtn = (DefaultMutableTreeNode)value;
			Object o = dtn.getUserObject();
			if (o instanceof LabeledItem) {
				final LabeledItem item = (LabeledItem)o;
				checkBox.setSelected(CheckedTreePanel.checkedOf(panel).contains(item));
				checkBox.setText(value.toString());
				return checkBox;
			}
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
		// Reached for rows whose user object is not a LabeledItem, and after a caught failure.
		label.setText(value.toString());
		return label;
	}
	private void applyColors(JComponent c, boolean selected) {
		if (selected) {
			c.setBackground(Color.blue);
			c.setForeground(Color.white);
		} else {
			c.setBackground(Color.white);
			c.setForeground(Color.darkGray);
		}
	}
	private final JLabel label;
	private final JCheckBox checkBox;
	final CheckedTreePanel panel;
}
