package app.tree;

import java.util.ArrayList;

/** The tags given to a binding, in the order they were given. */
class TagList extends ArrayList<Tag> {
	/**
	 * Duplicates are kept; the list never merges tags with the same text.
	 */
	private static final long serialVersionUID = 1L;
}
