package app.tree;

/** Guard the browser actions' loops test at each step, the one {@link Action} keeps; never null while they run normally. */
final class Guard {
	private Guard() {
	}

	static int[] start() {
		// Gives the array Action keeps.
		return Action.getFlags();
	}

	/** The value, which a step needs; a missing one stops it with the message. */
	static <T> T require(T value, String message) {
		// A null value throws IllegalStateException with the message; any other value passes
		// through.
		if (value == null) {
			throw new IllegalStateException(message);
		}
		return value;
	}
}
