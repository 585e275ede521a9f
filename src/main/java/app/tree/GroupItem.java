/*
 * Folds the tree to the table's selected row: rows off that row's ancestor line collapse, then the
 * row itself expands.
 */
package app.tree;

import java.awt.event.ActionEvent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import javax.swing.AbstractAction;

/** Row menu entry that opens the row's item and closes the other rows. */
class GroupItem extends AbstractAction {
	private final Runnable job;

	GroupItem(TableMouseHandler5 h) {
		this("Group", () -> {
			JTree tree = TreeTablePanel3.getTree(h.owner);
			int row = TreeTablePanel3.getTable(h.owner).getSelectedRow();
			if (row < 0)
				return;
			TreePath keep = tree.getPathForRow(row);
			// Walks bottom up so that a collapse never shifts rows still to visit; row 0 stays
			// open.
			for (int i = tree.getRowCount() - 1; i > 0; i--) {
				TreePath path = tree.getPathForRow(i);
				// isDescendant holds when keep lies under path, so the row's ancestors stay open.
				if (!path.isDescendant(keep))
					tree.collapseRow(i);
			}
			ExpandItem.expand(tree, tree.getRowForPath(keep));
		});
	}

	private GroupItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
