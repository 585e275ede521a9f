package app.tree;

/**
 * Thrown when a command cannot go on, e.g. when the key or password it needs
 * is not given.
 */
public class CommandException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * This carries no message and no cause.
	 */
	public CommandException() {
		super();
	}
}
