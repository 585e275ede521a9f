package app.tree;

/** The override a window's closing branch leaves behind; none while the program runs normally. */
final class OverrideState {
	/**
	 * A single static value, shared by every window of the program.
	 */
	private static String override;

	private OverrideState() {
	}

	static String get() {
		return override;
	}

	/**
	 * Stores the given value as it is; null leaves no override.
	 */
	static void clearOverride(String value) {
		override = value;
	}
}
