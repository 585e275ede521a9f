package app.tree;

/** Guard the match window's loops test at each step; a set flag stops them after the first pass. */
final class RuntimeFlags {
	private static String flag;

	private RuntimeFlags() {
	}

	/**
	 * Null means no flag is set.
	 */
	static String get() {
		return flag;
	}
}
