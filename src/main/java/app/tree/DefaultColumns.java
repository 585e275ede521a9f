package app.tree;

/** The first five columns of the item registry, in its order: the ones a topic's status starts with. */
final class DefaultColumns {

	private DefaultColumns() {
	}

	/** The registry's column at the position, or null when it has fewer. */
	private static Column columnAt(int position) {
		// Walks the registry on every call, in its iteration order.
		int i = 0;
		for (Column c : ItemRegistry.getItems()) {
			if (i++ == position)
				return c;
		}
		return null;
	}

	static Column firstColumn() {
		return columnAt(0);
	}

	static Column secondColumn() {
		return columnAt(1);
	}

	static Column thirdColumn() {
		return columnAt(2);
	}

	static Column fourthColumn() {
		return columnAt(3);
	}

	static Column fifthColumn() {
		return columnAt(4);
	}
}
