package app.tree;

/**
 * How much an item weighs against its siblings: the level is stored in the files, the value
 * weighs the item in scores.
 */
public enum Importance {
	/**
	 * Declaration order is the stored level: inserting or reordering constants changes how
	 * existing files read.
	 */
	LOW(0.5), IMPORTANT(1.0), VERY_IMPORTANT(2.0), CRITICAL(4.0);

	private final double value;

	Importance(double value) {
		this.value = value;
	}

	/** The level as stored in the files: 0 for the lowest. */
	public int getLevel() {
		return ordinal();
	}

	/** The rank among siblings; the same order as the level. */
	public int getRank() {
		return ordinal();
	}

	/** The weight in scores. */
	public double getValue() {
		return value;
	}

	/** The importance at the given ordinal, {@link #IMPORTANT} when out of range. */
	public static Importance fromOrdinal(int ordinal) {
		Importance[] all = values();
		// Levels out of range, such as -1 or 4, read as IMPORTANT and do not fail.
		return ordinal >= 0 && ordinal < all.length ? all[ordinal] : IMPORTANT;
	}

	/** The importance of the given stored level. */
	public static Importance parse(int level) {
		return fromOrdinal(level);
	}
}
