package app.tree;

/** Guard the item table window's loops test at each step, the one {@link Action} keeps; never null while they run normally. */
final class SourceEntry {
	private SourceEntry() {
	}

	/**
	 * Reads the flags through Action on each call; nothing is kept here.
	 */
	static int[] controlFlags() {
		return Action.getFlags();
	}
}
