package app.tree;

/**
 * A range of levels in percent, as a filter writes it: "a-b", "a", "-b"
 * (no lower bound) or "a-" (no upper bound). A level is scaled by how far
 * it lies outside the range.
 */
public class Context2 {

	/** The bound that stands for no lower bound. */
	static final int NO_LOWER = -99;
	/** The bound that stands for no upper bound. */
	static final int NO_UPPER = 100;

	private final int low;
	private final int high;

	public Context2(int low, int high) {
		this.low = low;
		this.high = high;
	}

	/** Reads a range; a text that holds no number gives the whole range. */
	public Context2(String text) {
		String t = text == null ? "" : text.trim();
		int dash = t.indexOf('-', 1);
		if (t.startsWith("-")) {
			low = NO_LOWER;
			high = number(t.substring(1), NO_UPPER);
		} else if (dash > 0) {
			low = number(t.substring(0, dash), NO_LOWER);
			high = number(t.substring(dash + 1), NO_UPPER);
		} else {
			low = number(t, NO_LOWER);
			high = low == NO_LOWER ? NO_UPPER : low;
		}
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** How far a level lies below (negative) or above (positive) the range; 0 inside it. */
	public double applyScale(int level) {
		if (level < low) {
			return level - low;
		}
		if (level > high) {
			return level - high;
		}
		return 0;
	}

	public int scale(int level) {
		return (int) applyScale(level);
	}

	@Override
	public String toString() {
		if (low == high) {
			return String.valueOf(low);
		}
		return (low == NO_LOWER ? "" : String.valueOf(low)) + "-" + (high == NO_UPPER ? "" : String.valueOf(high));
	}
}
