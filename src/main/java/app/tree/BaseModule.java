package app.tree;

/** The name of the base module the member filters run in, as {@link Ranked} keeps its base path; set at class load. */
final class BaseModule {
	private static String name = "";

	private BaseModule() {
	}

	/**
	 * Returns the stored name; the field is only set by its initializer, so it is never null.
	 */
	static String isBaseModule() {
		return name;
	}
}
