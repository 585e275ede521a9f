package app.tree;

/** Guard table the selection panels test before a step, as {@link WindowLayout} keeps one for the windows; never null. */
final class FlowFlags {
	/**
	 * One shared empty array, so callers always get a table with no entries.
	 */
	private static final String[] state = new String[0];

	private FlowFlags() {
	}

	static String[] current() {
		return state;
	}
}
