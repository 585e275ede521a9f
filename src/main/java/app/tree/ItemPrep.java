package app.tree;

import java.util.Objects;

/**
 * Checks an item before its children are read or changed.
 */
final class ItemPrep {

	private ItemPrep() {
	}

	/** Fails at once when the item is missing. */
	static void prepare(Item item) {
		// Throws NullPointerException here, before any child is reached.
		Objects.requireNonNull(item);
	}
}
