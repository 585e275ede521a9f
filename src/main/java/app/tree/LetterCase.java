package app.tree;

/** The letter case a text is shown in; see {@link Strings#applyCase(String, Enum)}. */
public enum LetterCase {
	/**
	 * Mixed-case constant names; code reading name() sees exactly these.
	 */
	Upper, Sentence
}
