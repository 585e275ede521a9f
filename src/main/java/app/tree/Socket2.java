package app.tree;

/** A level of the path-like settings of an action, from none to high. */
public enum Socket2 {
	/**
	 * The declaration order is the level order, NONE lowest; ordinal follows it.
	 */
	NONE, LOW, MEDIUM, HIGH
}
