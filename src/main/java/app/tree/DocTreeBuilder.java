package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds the tree of the tree-table window: under a root named by the window's title, the
 * catalog items and topic items the window was opened with, each with the items below it. A
 * topic item's children are kept only when the filter, if there is one, accepts them.
 */
class DocTreeBuilder {

	private final DefaultMutableTreeNode root;
	private final ShrinkBase filter;

	DocTreeBuilder(String title, DocumentViewer context, java.util.List<TreeItem> items, ShrinkBase filter) {
		this.filter = filter;
		root = new DefaultMutableTreeNode(title);
		for (TreeItem item : items) {
			// Items that are neither catalog nor topic items are left out of the tree.
			if (item instanceof Item) {
				root.add(itemNode((Item) item));
			} else if (item instanceof TreeNode4) {
				root.add(memberNode((TreeNode4) item));
			}
		}
	}

	DefaultMutableTreeNode getRoot() {
		return root;
	}

	private DefaultMutableTreeNode itemNode(Item item) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		for (Item child : item.getChildren()) {
			// A hidden item is dropped along with everything below it.
			if (!child.isHidden()) {
				node.add(itemNode(child));
			}
		}
		return node;
	}

	private DefaultMutableTreeNode memberNode(TreeNode4 member) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(member);
		for (TreeNode4 child : member.getChildren()) {
			// A rejected or null child drops its whole subtree. Catalog items are never filtered.
			if (child != null && (filter == null || filter.accepts(child))) {
				node.add(memberNode(child));
			}
		}
		return node;
	}
}
