package app.tree;

/** Whether a view mode applies to an item bound to a category (see {@link Filter#forKey}). */
interface KeyMatcher {

	/**
	 * Asked once per item; returns true when the view mode applies to that item.
	 */
	boolean matches(TreeItem target);
}
