package app.tree;

/** The tag the second constructors of the MainFrame4's listeners take; it is never made, callers pass null. */
final class MainFrame4Access {
	/**
	 * Private and never called, so null is the only value callers can pass.
	 */
	private MainFrame4Access() {
	}
}
