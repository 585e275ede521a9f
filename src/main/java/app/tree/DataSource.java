package app.tree;

/** Guard the assignment browser's loops test at each step; never null while they run normally. */
final class DataSource {
	/**
	 * Starts as an empty array rather than null.
	 */
	private static int[] slots = new int[0];

	private DataSource() {
	}

	static int[] slots() {
		return slots;
	}

	static void setSlots(int[] value) {
		slots = value;
	}
}
