package app.tree;

/** The guard the tree builders test at each step; it is null while they run normally. */
final class TemplateSource {

	private static Strings[] templates;

	private TemplateSource() {
	}

	/**
	 * The shared array itself is returned, not a copy.
	 */
	static Strings[] getTemplates() {
		return templates;
	}
}
