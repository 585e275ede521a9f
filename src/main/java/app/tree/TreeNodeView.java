package app.tree;

import java.util.Set;

/**
 * The catalog as one category sees it: the items that apply to the category, limited, when
 * options are set, to the items in one of the chosen states.
 */
public class TreeNodeView {
	private final TreeNode5 treeNode;
	private final NodeTree catalog;
	private Set<?> options;

	private TreeNodeView(TreeNode5 treeNode, NodeTree catalog) {
		this.treeNode = treeNode;
		this.catalog = catalog;
	}

	public static TreeNodeView create(TreeNode5 treeNode, NodeTree catalog) {
		return new TreeNodeView(treeNode, catalog);
	}

	/** The item states to keep, or null or empty for all. */
	public void setOptions(Set<?> options) {
		this.options = options;
	}

	public TreeNode5 getTreeNode() {
		return treeNode;
	}

	public NodeTree getCatalog() {
		return catalog;
	}

	/** Whether the item applies to the category and is in one of the chosen states. */
	public boolean includes(Item item) {
		// The category test comes first: an item outside the category is left out whatever the
		// options.
		if (!item.canAccess(treeNode)) {
			return false;
		}
		if (options == null || options.isEmpty()) {
			return true;
		}
		// The state is taken for this category; an item whose state is not among the options is
		// left out.
		return options.contains(treeNode.getOwner().getStates().getState(item, treeNode, Section.EMPTY));
	}
}
