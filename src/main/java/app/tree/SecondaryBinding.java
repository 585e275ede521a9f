package app.tree;

/** A binding a category shares with the other categories. */
class SecondaryBinding extends BindingEntry {

	SecondaryBinding(TreeNode5 key, TreeItem target) {
		super(key, target);
	}

	@Override
	boolean isShared() {
		// Always shared.
		return true;
	}
}
