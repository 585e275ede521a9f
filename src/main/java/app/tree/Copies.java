package app.tree;

/** Counts the rule caches made in this run: one for each copy of a project that is opened. */
final class Copies {

	private static int count;

	private Copies() {
	}

	/**
	 * Synchronized so that copies opened at once on several threads each count.
	 */
	static synchronized void touch() {
		count++;
	}
}
