package app.tree;

import java.awt.event.ActionEvent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import javax.swing.AbstractAction;

/** Row menu entry that opens the row and every row below it. */
class ExpandItem extends AbstractAction {
	private final Runnable job;

	ExpandItem(TableMouseHandler3 h) {
		this("Expand", () -> expand(TreeTablePanel2.getTree(h.owner), TableMouseHandler3.getRow(h)));
	}

	ExpandItem(TableMouseHandler5 h) {
		this("Expand", () -> expand(TreeTablePanel3.getTree(h.owner), TreeTablePanel3.getTable(h.owner).getSelectedRow()));
	}

	private ExpandItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}

	/** Expands the tree's row and all rows under it. */
	static void expand(JTree tree, int row) {
		// A row of -1, meaning nothing is selected, or a row past the end does nothing.
		if (row < 0 || row >= tree.getRowCount())
			return;
		TreePath top = tree.getPathForRow(row);
		// The count is read on each pass, because expanding a row adds rows below it.
		for (int i = row; i < tree.getRowCount(); i++) {
			TreePath path = tree.getPathForRow(i);
			// A subtree's rows directly follow its top row, so the first row outside it ends the
			// walk.
			if (i > row && !top.isDescendant(path))
				break;
			tree.expandRow(i);
		}
	}
}
