package app.tree;

/** The tag the second constructors of the assignment browser's mouse handlers take; it is never made, callers pass null. */
final class AssignmentBrowserAccessTag {
	/**
	 * Private and never called, so no instance can exist.
	 */
	private AssignmentBrowserAccessTag() {
	}
}
