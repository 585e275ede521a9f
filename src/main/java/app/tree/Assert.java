package app.tree;

/** Checks of the arguments a caller must give. */
public final class Assert {

	private Assert() {
	}

	/** Refuses a missing value, with the message. */
	public static void require(Object value, String message) {
		if (value == null)
			throw new IllegalArgumentException(message);
	}

	/**
	 * The same as require: only null is refused.
	 */
	public static void check(Object value, String message) {
		require(value, message);
	}
}
