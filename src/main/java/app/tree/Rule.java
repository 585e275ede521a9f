package app.tree;

/** A rule of a flag scope: it sets the named flag where its selector holds. */
class Rule {
	private final String name;
	private final Selector when;

	/**
	 * Both values are kept as given; neither is checked for null.
	 */
	Rule(String name, Selector when) {
		this.name = name;
		this.when = when;
	}
}
