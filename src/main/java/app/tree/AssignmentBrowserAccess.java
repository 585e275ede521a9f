package app.tree;

/** The tag the second constructors of the AssignmentBrowser's listeners take; it is never made, callers pass null. */
final class AssignmentBrowserAccess {
	/**
	 * Private and never called, so no instance can exist.
	 */
	private AssignmentBrowserAccess() {
	}
}
