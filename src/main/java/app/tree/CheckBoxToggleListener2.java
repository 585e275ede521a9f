/*
 * Makes the options tree behave like a column of check boxes. When a row becomes selected and its
 * node's user object is an enabled JCheckBox, the box is flipped. The row is then deselected at
 * once and the tree repainted, so clicking the same row again toggles it again.
 */
package app.tree;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class CheckBoxToggleListener2 implements TreeSelectionListener
{
	final OptionsDialog dialog;

	private CheckBoxToggleListener2(OptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	CheckBoxToggleListener2(OptionsDialog dialog, SizedScrollPane7 tag)
	{
		this(dialog);
	}

	@Override
	public void valueChanged(TreeSelectionEvent event)
	{
		final TreePath[] paths = event.getPaths();
		final String[] strings = WindowLayout.getKeys();

		if (paths == null)
		{
			return;
		}
		for (int i = 0; i < paths.length; i++)
		{
			try
			{
				// Only added paths toggle a box. The removeSelectionPath call below fires a second
				// event whose paths are all removed ones, and that event must leave the boxes
				// unchanged.
				if (event.isAddedPath(i))
				{
					Object lastComponent = ((DefaultMutableTreeNode) paths[i]
							.getLastPathComponent()).getUserObject();

					if (lastComponent instanceof JCheckBox)
					{
						JCheckBox checkBox = (JCheckBox) lastComponent;
						if (checkBox.isEnabled())
						{
							checkBox.setSelected(!checkBox.isSelected());
						}
					}
					OptionsDialog.treeOf(dialog).removeSelectionPath(paths[i]);
					OptionsDialog.treeOf(dialog).repaint();
				}
			}
			catch (Exception exception)
			{
			}
			if (strings == null)
			{
				break;
			}
		}
	}
}
