package app.tree;

import java.util.List;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Toggles the groups of a {@link CategoryTree} as they are clicked; a category toggles all its
 * groups at once. Each click works once: the selection is dropped again.
 */
class SelectionHandler2 implements TreeSelectionListener {
	final CategoryTree tree;

	/**
	 * The tag is not kept.
	 */
	SelectionHandler2(CategoryTree tree, ViewStub tag) {
		this.tree = tree;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void valueChanged(TreeSelectionEvent e) {
		TreePath[] paths = e.getPaths();
		if (paths == null) {
			return;
		}
		Set<Category3> keys = CategoryTree.keysOf(tree);
		for (int i = 0; i < paths.length; i++) {
			// Only newly added paths toggle. The removals caused by clearing the selection below
			// are skipped, so they do not toggle again.
			if (!e.isAddedPath(i)) {
				continue;
			}
			Object o = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
			if (o instanceof Category3) {
				// If the remove succeeds the group was on and is now off; otherwise it is added.
				if (!keys.remove(o)) {
					keys.add((Category3) o);
				}
			} else if (o instanceof Category) {
				List<Category3> groups = (List<Category3>) CategoryTree.getGroupMap().get(o);
				if (groups == null) {
					continue;
				}
				// A category whose groups are all on turns them all off. With some or none on, it
				// turns them all on.
				if (keys.containsAll(groups)) {
					keys.removeAll(groups);
				} else {
					keys.addAll(groups);
				}
			}
		}
		// The selection is cleared so that clicking the same row again fires a new change.
		tree.removeSelectionPaths(tree.getSelectionPaths());
		tree.repaint();
	}
}
