package app.tree;

/** A file or folder that a job needs is missing or cannot be used; the message is its path. */
public class ExportException extends java.io.IOException {

	/**
	 * The path is the whole message, so it is shown to the user as it is.
	 */
	public ExportException(String path) {
		super(path);
	}
}
