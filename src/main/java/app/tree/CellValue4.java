package app.tree;

/**
 * The value of a cell of a coverage table: the rating (a level, or a range
 * of levels) found for a node, and the rating to fall back on when none
 * was asked for.
 */
public class CellValue4 {

	/** No value at all. */
	public static final CellValue4 NONE = new CellValue4(null, null);
	/** A value that asks for no level. */
	public static final CellValue4 EMPTY = new CellValue4(Score.ANY, false, 0);
	/** A value whose level is unknown. */
	public static final CellValue4 UNKNOWN = new CellValue4(Score.UNK, false, 0);

	/**
	 * Null only in NONE; every other instance has a rating.
	 */
	private final TreeNode4 node;
	private final Rating3 rating;
	private final Rating3 defaultRating;

	/** The value of a node with a rating. */
	public CellValue4(TreeNode4 node, Rating3 rating) {
		this.node = node;
		this.rating = rating;
		// A node's value falls back on its own rating.
		this.defaultRating = rating;
	}

	/** A value of one level; it falls back on the lowest level. */
	public CellValue4(Score level, boolean flagged, int depth) {
		this.node = null;
		this.rating = Rating3.of(level, flagged, depth);
		// The fallback keeps the flag and depth but drops to the weakest level, whatever level was
		// asked for.
		this.defaultRating = Rating3.of(Score.WEAKEST, flagged, depth);
	}

	/** The value of a node that the evaluation does not apply to. */
	public static CellValue4 of(TreeNode4 node) {
		return new CellValue4(node, Rating3.NOT_APPLICABLE);
	}

	public static String format(DisplayMode mode, CellValue4 value) {
		// A missing value or a missing rating, as in NONE, formats as an empty string, not as a
		// level.
		return value == null || value.getRating() == null ? "" : Rating3.formatBy(mode, value.getRating());
	}

	public static String format(Filter filter, CellValue4 value) {
		return value == null || value.getRating() == null ? "" : Rating3.formatBy(filter, value.getRating());
	}

	public Rating3 getRating() {
		return rating;
	}

	public Rating3 getOutcome() {
		return getRating();
	}

	public Rating3 getDefaultRating() {
		return defaultRating;
	}

	/** The lowest level of the rating. */
	public Score getScore() {
		// With no rating, as in NONE, the score is ANY, so getValue and getPrimary still return a
		// number.
		return getRating() == null ? Score.ANY : Rating3.ratingOf(getRating());
	}

	public double getValue() {
		return getScore().getValue();
	}

	/** The value of the lowest level of the rating. */
	public double getPrimary() {
		return getValue();
	}

	/** The value of the highest level of the rating. */
	public double getSecondary() {
		Score high = getRating() == null ? null : getRating().getHigh();
		// With no high level the rating is a single level, so secondary equals primary and
		// isDetailed is false.
		return high == null ? getPrimary() : high.getValue();
	}

	public boolean isEmpty() {
		return getRating() == null || Rating3.isAny(getRating());
	}

	/** A value is detailed when its rating spans more than one level. */
	public boolean isDetailed() {
		// The emptiness test comes first, so NONE and ANY values are never detailed.
		return !isEmpty() && getPrimary() != getSecondary();
	}

	/** A value decides when it is one known level. */
	public boolean isDecisive() {
		return !isEmpty() && !isDetailed() && getScore().isDefinite();
	}
}
