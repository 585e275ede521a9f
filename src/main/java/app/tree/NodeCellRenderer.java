/*
 * Renders rows of the options tree. A node whose user object is a JCheckBox or JRadioButton is
 * drawn by that very button, so its checked state shows directly. Any other node falls back to one
 * shared themed label showing the node's text.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class NodeCellRenderer implements TreeCellRenderer
{
	private final JLabel label;

	NodeCellRenderer()
	{
		this.label = new JLabel();
		label.setOpaque(true);
		label.setBackground(Theme.backgroundColor());
		label.setForeground(Theme.foregroundColor());
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean isLeaf, int row,
			boolean focused)
	{
		try
		{
			Object userObject = ((DefaultMutableTreeNode) value).getUserObject();

			if (userObject instanceof JCheckBox)
			{
				JCheckBox checkBox = (JCheckBox) userObject;
				return checkBox;
			}
			else
			{
				if (userObject instanceof JRadioButton)
				{
					JRadioButton radioButton = (JRadioButton) userObject;
					return radioButton;
				}
			}
		}
		catch (Exception exception)
		{
		}

		// This point is reached for plain nodes, and also when the cast fails, for instance when
		// the value is not a DefaultMutableTreeNode.
		label.setText(value.toString());

		return label;
	}
}
