package app.tree;

/**
 * Thrown when an action is cancelled or refused before it completes, e.g. a
 * project that is not loaded because its dialog was cancelled.
 */
public class ActionException extends java.io.IOException {
	private static final long serialVersionUID = 1L;

	/**
	 * No message and no cause. Callers tell it apart from other IOExceptions by its type alone.
	 */
	public ActionException() {
		super();
	}
}
