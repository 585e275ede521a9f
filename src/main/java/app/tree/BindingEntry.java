package app.tree;

/**
 * A binding of a category to an item it is kept for, as the schema export writes it: enabled or
 * not, with the tags it was given.
 */
abstract class BindingEntry {

	private final TreeNode5 key;
	private final TreeItem target;
	/**
	 * Each binding starts with its own empty tag list, which callers change in place through
	 * getTags.
	 */
	private final TagList tags = new TagList();
	/**
	 * A new binding starts enabled.
	 */
	private boolean enabled = true;

	BindingEntry(TreeNode5 key, TreeItem target) {
		this.key = key;
		this.target = target;
	}

	TreeNode5 getKey() {
		return key;
	}

	TreeItem getTarget() {
		return target;
	}

	boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	TagList getTags() {
		return tags;
	}

	/** Whether the binding is shared with the other categories rather than the category's own. */
	abstract boolean isShared();
}
