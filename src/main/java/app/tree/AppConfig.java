package app.tree;

/** Guard the attribute and modifier loaders' loops test at each step; null while they run normally. */
final class AppConfig {
	/**
	 * Never assigned in this class; the getter hands it out as it is.
	 */
	private static String debugFlag;

	private AppConfig() {
	}

	static String getDebugFlag() {
		return debugFlag;
	}
}
