package app.tree;

/** Guard the tag parser's loop tests at each step; true while it runs normally. */
final class Lang {
	/**
	 * Never assigned after its initializer, so bool() always returns true.
	 */
	private static boolean on = true;

	private Lang() {
	}

	static boolean bool() {
		return on;
	}
}
