package app.tree;

/** Guard the level table's row selection tests at each step: 0 while it runs normally. */
final class SelectionMode {
	/**
	 * Static, so one value is shared across the whole program.
	 */
	private static int value;

	private SelectionMode() {
	}

	static int getValue() {
		return value;
	}
}
