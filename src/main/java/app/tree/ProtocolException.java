package app.tree;

/**
 * Thrown when the key of an encrypted file does not check out: the password
 * given does not match the digest stored in the file, or none can be asked for.
 */
public class ProtocolException extends CodedException {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries no message or cause.
	 */
	public ProtocolException() {
		super();
	}
}
