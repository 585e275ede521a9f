package app.tree;

/** Guard the table handlers' loops test at each step; null while they run normally. */
final class GuardToken {
	/**
	 * Nothing in this class assigns it, so current() gives null here.
	 */
	private static String current;

	private GuardToken() {
	}

	static String current() {
		return current;
	}
}
