package app.tree;

/** The base path that attribute expressions are read under, as {@link Ranked} keeps its own; set at class load. */
final class Expression {
	/**
	 * Static, so one base path serves every expression read.
	 */
	private static String basePath = "";

	private Expression() {
	}

	static String getBasePath() {
		return basePath;
	}
}
