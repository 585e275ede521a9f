/*
 * Turns clicks on a MultiSelectTreePanel tree into changes of the panel's topic selection.
 * Afterwards the tree's own selection is emptied, so the panel's selection is the only state left
 * and SelectionTreeCellRenderer shows it as ticks. The panel's limit decides how each clicked
 * topic changes that selection.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Handle <code>TreeSelectionEvent</code>s. */
class TreeSelectionHandler4 implements TreeSelectionListener
{
	final MultiSelectTreePanel model;

	private TreeSelectionHandler4(MultiSelectTreePanel model)
	{
		this.model = model;
	}

	TreeSelectionHandler4(MultiSelectTreePanel model, SelectionPanelTag tag)
	{
		this(model);
	}

	/** Updates the panel's selection for each newly selected topic. */
	@Override
	public void valueChanged(TreeSelectionEvent event)
	{
		final String[] strings = WindowLayout.getKeys();
		final TreePath[] paths = event.getPaths();

		if (paths == null)
		{
			return;
		}

		for (int i = 0; i < paths.length; i++)
		{
			try
			{
				if (strings == null)
				{
					return;
				}

				// Removed paths are ignored, including those produced by the clearing at the end
				// of this method.
				if (event.isAddedPath(i))
				{
					Object lastComponent = ((DefaultMutableTreeNode) paths[i]
							.getLastPathComponent()).getUserObject();

					if (!(lastComponent instanceof Topic))
					{
						continue;
					}
					
					// The clicked topic is stored in the panel first, and every branch below reads
					// it back through getSelectedFrom.
					MultiSelectTreePanel.setSelectedIn(model, (Topic) lastComponent);

					// A limit of one: the clicked topic replaces the selection
					if (MultiSelectTreePanel.getLimitFrom(model) == 1)
					{
						MultiSelectTreePanel.getSelectionFrom(model).clear();
						MultiSelectTreePanel.getSelectionFrom(model).add(MultiSelectTreePanel.getSelectedFrom(model));
					}
					else
					{
						// Example with limit 2 and recent [a, b]: clicking c gives [a, b, c], then
						// index 0 is dropped, leaving [b, c]. Clicking b instead removes it,
						// leaving [a]. The selection is then replaced by the recent list.
						if (MultiSelectTreePanel.getLimitFrom(model) > 1)
						{
							// Toggle the topic in the recent list and drop the oldest beyond the limit
							if (MultiSelectTreePanel.getRecentFrom(model).contains(MultiSelectTreePanel.getSelectedFrom(model)))
							{
								MultiSelectTreePanel.getRecentFrom(model).remove(MultiSelectTreePanel.getSelectedFrom(model));
							}
							else
							{
								MultiSelectTreePanel.getRecentFrom(model).add(MultiSelectTreePanel.getSelectedFrom(model));
							}

							if (MultiSelectTreePanel.getRecentFrom(model).size() > MultiSelectTreePanel.getLimitFrom(model))
							{
								MultiSelectTreePanel.getRecentFrom(model).remove(0);
							}

							MultiSelectTreePanel.getSelectionFrom(model).clear();
							MultiSelectTreePanel.getSelectionFrom(model).addAll(MultiSelectTreePanel.getRecentFrom(model));
						}
						else
						{
							// With a limit of zero or less, the topic toggles directly in the
							// selection with no cap.
							if (MultiSelectTreePanel.getSelectionFrom(model).contains(MultiSelectTreePanel.getSelectedFrom(model)))
							{
								MultiSelectTreePanel.getSelectionFrom(model).remove(MultiSelectTreePanel.getSelectedFrom(model));
							}
							else
							{
								MultiSelectTreePanel.getSelectionFrom(model).add(MultiSelectTreePanel.getSelectedFrom(model));
							}
						}
					}
				}
			}
			catch (Exception exception)
			{
				// A failure on one path is logged and the loop continues with the next path.
				DebugLog.log((Object) exception);
			}
		}

		// Clear the tree's own selection
		MultiSelectTreePanel.getTreeFrom(model).removeSelectionPaths(
				MultiSelectTreePanel.getTreeFrom(model).getSelectionPaths());

		MultiSelectTreePanel.getTreeFrom(model).repaint();
	}
}
