package app.tree;

/** The two methods a profile's items follow; each has its own level and switches in a {@link ProfileSettings}. */
public enum Method {
	/**
	 * Declaration order fixes ordinal() and the order of values().
	 */
	PILAR, NIST
}
