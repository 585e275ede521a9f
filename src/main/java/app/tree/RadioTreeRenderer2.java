/*
 * Draws each row of a JTree as a radio button when its node holds a Section, and as a plain label
 * otherwise; the button is checked when that Section equals the one the ListTreePanel currently
 * has selected. The same two components are reused for every row, so each call sets their colors,
 * text and check state again.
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

// A custom renderer which can show radio buttons and labels:
class RadioTreeRenderer2 implements TreeCellRenderer {
	RadioTreeRenderer2(final ListTreePanel panel) {
		this.panel = panel;
		label = new JLabel();
		label.setOpaque(true);
		label.setBackground(Theme.getBackground());
		label.setForeground(Theme.getForeground());
		radioButton = new JRadioButtonMenuItem();
		radioButton.setOpaque(true);
		radioButton.setBackground(Theme.getBackground());
		radioButton.setForeground(Theme.getForeground());
	}
	@Override
	public Component getTreeCellRendererComponent(JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {
		// Both components are recolored before the branch, so whichever one is returned shows this
		// row's selection state.
		applyColors(radioButton, selected);
		applyColors(label, selected);
		try {
			// A value that is not a DefaultMutableTreeNode throws here; the catch then falls
			// through to the label.
			final DefaultMutableTreeNode dtn = (DefaultMutableTreeNode)value;
			Object o = dtn.getUserObject();
			if (o instanceof Section) {
				final Section item = (Section)o;
				radioButton.setSelected(item.equals(
						ListTreePanel.selectedOf(panel)));
				radioButton.setText(value.toString());
				return radioButton;
			}
		} catch (Exception iex) {
			// Just show label with no radio button:
		}
		label.setText(value.toString());
		return label;
	}
	/**
	 * Blue on white when selected, dark gray on white otherwise; on each render these replace the
	 * theme colors set in the constructor.
	 */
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
	private final JRadioButtonMenuItem radioButton;
	final ListTreePanel panel;
}
