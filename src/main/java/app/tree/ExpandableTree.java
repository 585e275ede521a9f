/*
 * Wraps an ObjectTreeModel in a JTree and adds bulk expansion operations. It can refresh the model
 * while reopening the open branches, collapse the path of every NamedElement, set expansion to a
 * depth for chosen rows, and open the view level by level until about twenty rows show. All of
 * these go through the model's root, its pathsByObject map and getPath, so the model must keep
 * each object mapped to its current path.
 */
package app.tree;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class ExpandableTree extends JTree {
	private ObjectTreeModel model;

	ExpandableTree(ObjectTreeModel tm) {
		super(tm);
		this.setCellRenderer(new TreeRenderer());
		this.addTreeWillExpandListener(new RootCollapseGuard());
		this.model = tm;
	}

	public void expandAll() {
		// The open paths are captured before refresh and reopened after it, so branches the user
		// had open survive the refresh.
		Enumeration expanded = this.getExpandedDescendants(new TreePath(this.model.getRoot()));
		String[] strings = BaseNode.getStrings();
		this.model.refresh();
		if (expanded != null) {
			while (expanded.hasMoreElements()) {
				this.expandPath((TreePath) expanded.nextElement());
				if (strings == null) {
					break;
				}
			}
		}

	}

	void collapseAll() {
		String[] strings = BaseNode.getStrings();
		// Walks every object-to-path entry in the model and collapses only those whose key is a
		// NamedElement.
		Iterator iterator = this.model.pathsByObject.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Object key = entry.getKey();
			TreePath path = (TreePath) entry.getValue();
			if (key instanceof NamedElement) {
				this.collapsePath(path);
			}

			if (strings == null) {
				break;
			}
		}

	}

	/**
	 * expand limits path length: a node's children are visited only while its path count is below
	 * expand. With no rows given, the selected rows are used; with no selection either, the whole
	 * tree is handled from the root.
	 */
	public void setDepthExpanded(int expand, int[] rows, boolean expanded) {
		String[] strings = BaseNode.getStrings();
		if (rows == null || rows.length == 0) {
			rows = this.getSelectionRows();
		}

		if (rows == null || rows.length == 0) {
			this.setPathDepthExpanded(new TreePath(this.model.getRoot()), expand, expanded);
			if (strings != null) {
				return;
			}
		}

		TreePath[] paths = new TreePath[rows.length];

		for (int i = 0; i < rows.length; ++i) {
			paths[i] = this.getPathForRow(rows[i]);
			if (strings == null) {
				return;
			}
		}

		int count = paths.length;

		for (int i = 0; i < count; ++i) {
			TreePath path = paths[i];
			this.setPathDepthExpanded(path, expand, expanded);
			if (strings == null) {
				break;
			}
		}

	}

	private void setPathDepthExpanded(TreePath path, int expand, boolean expanded) {
		String[] strings = BaseNode.getStrings();
		BaseNode node = (BaseNode) path.getLastPathComponent();
		// JTree.collapsePath also makes the node viewable, so collapsing deep nodes leaves their
		// ancestors open. With expand 3, the root (count 1) and its children (count 2) recurse,
		// and grandchildren (count 3) are collapsed.
		boolean expandChildren = path.getPathCount() < expand;
		// An empty node has nothing to open, so it is collapsed instead of recursed into.
		if (node.isEmpty()) {
			expandChildren = false;
		}

		if (!expandChildren) {
			this.collapsePath(path);
		} else {
			Iterator children = node.childIterator();

			while (children.hasNext()) {
				BaseNode child = (BaseNode) children.next();
				TreePath cp = path.pathByAddingChild(child);
				this.setPathDepthExpanded(cp, expand, expanded);
				if (strings == null) {
					break;
				}
			}
		}

	}

	/**
	 * Adds to the current selection; an object with no path in the model is ignored.
	 */
	public void selectNode(Object obj) {
		TreePath path = this.model.getPath(obj);
		if (path != null) {
			this.addSelectionPath(path);
		}

	}

	/**
	 * Starts at depth 2 and raises the depth by one each round. It stops once 20 rows show, or
	 * when a round adds no rows, which means the tree is fully open to its real depth.
	 */
	public void expandToRowCount() {
		String[] strings = BaseNode.getStrings();
		int expanded = this.getRowCount();
		int depth = 2;

		while (expanded < 20) {
			this.setDepthExpanded(depth, null, false);
			if (expanded == this.getRowCount()) {
				break;
			}

			expanded = this.getRowCount();
			++depth;
			if (strings == null) {
				break;
			}
		}

	}
}
