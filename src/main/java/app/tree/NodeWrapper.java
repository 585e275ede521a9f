package app.tree;

/** The user object of a category's node in a tree of categories: it shows and gives the category. */
class NodeWrapper {

	private final TreeNode5 item;

	NodeWrapper(TreeNode5 item) {
		this.item = item;
	}

	TreeNode5 getItem() {
		return item;
	}

	@Override
	public String toString() {
		// The tree shows the category's name as the row's text.
		return item.getName();
	}
}
