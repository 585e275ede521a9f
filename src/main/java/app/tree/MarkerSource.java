package app.tree;

/** The guard the table header handlers test at a step; it is not null while they run normally. */
final class MarkerSource {

	/**
	 * Empty and never reassigned, so every caller gets the same non-null array.
	 */
	private static final String[] markers = new String[0];

	private MarkerSource() {
	}

	static String[] currentMarkers() {
		return markers;
	}
}
