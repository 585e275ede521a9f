package app.tree;

/** Guard the actions' loops test at each step; null while they run normally. */
final class Children {
	private static String key;

	private Children() {
	}

	static String randomKey() {
		// The field is private and never assigned in this class, so this returns null.
		return key;
	}
}
