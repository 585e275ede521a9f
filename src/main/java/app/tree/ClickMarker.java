package app.tree;

/** Guard the schedule window's table listeners test at each step; never null while they run normally. */
final class ClickMarker {
	private static final int[] marks = new int[0];

	private ClickMarker() {
	}

	/**
	 * Every call returns the same zero-length array, so no caller can write into it.
	 */
	static int[] getMarks() {
		return marks;
	}
}
