package app.tree;

/**
 * The letter case a localized text is shown in (menus, titles, messages);
 * see {@link Strings#applyCase(String, Enum)}.
 */
public enum TextStyle2 {
	/**
	 * The order of the constants is their ordinal order.
	 */
	Upper, Lower, Title, Sentence
}
