package app.tree;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Copy entry of the relation table: keeps the tags the selected row's item has for the program. */
class MouseHandler extends AbstractAction {
	private final TreeTablePanel2 panel;
	private final Set<LabeledItem> copied = new HashSet<>();

	MouseHandler(TreeTablePanel2 panel) {
		Strings.localize(this, "Copy");
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeItem item = itemAt(panel, TreeTablePanel2.getTable(panel).getSelectedRow());
		// With no row selected, or no item in the row, the earlier copy is kept.
		if (item == null) {
			return;
		}
		ItemSelection2 tags = item.resolveFor(TreeTablePanel2.getProject(panel));
		// Cleared before filling, so the copy holds only this row's tags, or nothing when it has
		// none.
		copied.clear();
		if (tags != null) {
			copied.addAll(tags.getItems());
		}
	}

	/** The tags copied last. */
	Set<LabeledItem> getCopied() {
		return copied;
	}

	/** The item shown in the table's row, or null when the row holds none. */
	static TreeItem itemAt(TreeTablePanel2 panel, int row) {
		// -1 (no selection) gives null without touching the tree.
		if (row < 0) {
			return null;
		}
		TreePath path = TreeTablePanel2.getTree(panel).getPathForRow(row);
		// The row's node must be a DefaultMutableTreeNode; a user object that is not a TreeItem
		// gives null.
		Object o = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return o instanceof TreeItem ? (TreeItem) o : null;
	}
}
