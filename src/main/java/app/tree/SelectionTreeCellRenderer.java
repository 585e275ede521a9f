/*
 * Draws rows of a MultiSelectTreePanel tree. A node holding a Topic appears as a check box, ticked
 * when the panel's selection contains that topic, and every other node appears as a plain label.
 * Only two components paint all rows, so each call restyles them and resets their text and state
 * before returning one.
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

class SelectionTreeCellRenderer implements TreeCellRenderer
{
	private final JLabel label;

	private final JCheckBox checkBox;

	final MultiSelectTreePanel model;

	SelectionTreeCellRenderer(MultiSelectTreePanel model)
	{
		this.model = model;

		label = new JLabel();
		label.setOpaque(true);
		label.setBackground(Theme.backgroundColor());
		label.setForeground(Theme.foregroundColor());

		checkBox = new JCheckBox();
		checkBox.setOpaque(true);
		checkBox.setBackground(Theme.backgroundColor());
		checkBox.setForeground(Theme.foregroundColor());
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean isLeaf, int row,
			boolean focused)
	{
		// Both shared components are restyled on every call. Otherwise a row drawn as selected
		// would pass its colors on to the next row painted.
		styleComponent(checkBox, selected);
		styleComponent(label, selected);

		try
		{
			Object userObject = ((DefaultMutableTreeNode) value).getUserObject();

			if (userObject instanceof Topic)
			{
				Topic element = (Topic) userObject;

				// The tick comes from the panel's selection, not from the tree's selection, which
				// TreeSelectionHandler4 clears after every click.
				checkBox.setSelected(model.getSelection().contains(element));
				checkBox.setText(value.toString());

				return checkBox;
			}
		}
		catch (Exception exception)
		{
		}

		label.setText(value.toString());

		return label;
	}

	private void styleComponent(JComponent source, boolean enabled)
	{
		final String[] strings = WindowLayout.getKeys();

		if (enabled)
		{
			source.setBackground(Color.blue);
			source.setForeground(Color.white);

			if (strings != null)
			{
				return;
			}
		}

		source.setBackground(Color.white);
		source.setForeground(Color.darkGray);
	}
}
