package app.tree;

/** A category's own binding to an item. */
class PrimaryBinding extends BindingEntry {

	PrimaryBinding(TreeNode5 key, TreeItem target) {
		super(key, target);
	}

	@Override
	boolean isShared() {
		return false;
	}
}
