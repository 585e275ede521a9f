package app.tree;

/** A text that does not follow its grammar: a project, script or configuration file. */
public class ParseException2 extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param expected what the parser looked for
	 * @param found the token it met instead
	 * @param message the whole message, naming both
	 */
	public ParseException2(String expected, String found, String message) {
		// Only the message is stored; expected and found are not kept.
		super(message);
	}

	/** The error to show the user. */
	public Exception getReason() {
		// Returns this exception itself; no cause is unwrapped.
		return this;
	}
}
