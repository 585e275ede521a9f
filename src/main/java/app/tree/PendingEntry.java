/*
 * Immutable record that PendingQueue uses for one queued item, the section it came from and its
 * ordering; static accessors read the fields.
 */
package app.tree;

class PendingEntry {

	private final int priority;
	private final TreeNode5 item;
	private final Section source;
	private final Item ordering;

	public PendingEntry(TreeNode5 item, Section source, Item ordering) {
		// Priority is read from the ordering once, here, and PendingQueue sorts on this stored
		// copy.
		this.priority = ordering.getPriority();
		this.item = item;
		this.source = source;
		this.ordering = ordering;
	}

	static int getPriority(PendingEntry entry) {
		return entry.priority;
	}

	static TreeNode5 getItem(PendingEntry entry) {
		return entry.item;
	}

	static Section getSource(PendingEntry entry) {
		return entry.source;
	}

	static Item getOrdering(PendingEntry entry) {
		return entry.ordering;
	}
}
