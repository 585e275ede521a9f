package app.tree;

/** A configuration text that does not follow its grammar. */
public class ParseException extends ParseException2 {

	/**
	 * @param expected what the parser looked for
	 * @param found the token it met instead
	 * @param message the whole message, naming both
	 */
	public ParseException(String expected, String found, String message) {
		// Passes all three arguments on unchanged.
		super(expected, found, message);
	}
}
