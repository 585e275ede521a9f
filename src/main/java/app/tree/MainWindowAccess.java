package app.tree;

/** The tag the second constructors of the MainWindow's listeners take; it is never made, callers pass null. */
final class MainWindowAccess {
	/**
	 * Private and never called, so no instance exists and null is the only value a caller can
	 * pass.
	 */
	private MainWindowAccess() {
	}
}
