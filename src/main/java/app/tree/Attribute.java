package app.tree;

/**
 * A path's first value for one section (the "A" value of a {@link PathNode}):
 * a whole number, or one of the marks unknown ({@code ?}), fixed ({@code F}),
 * locked ({@code L}) and none ({@code -}). Blank text holds no value; a value
 * of zero counts as not set, so the section's parent is asked instead.
 * {@link Modifier} and {@link TertiaryScore} are the "B" and "C" values.
 */
public class Attribute {
	static final int PLAIN = 0;
	static final int BLANK = 1;
	static final int NO_VALUE = 2;
	static final int UNKNOWN = 3;
	static final int FIXED = 4;
	static final int LOCKED = 5;

	public static final Attribute DEFAULT = new Attribute("");
	public static final Attribute NONE = new Attribute("-");

	private final int kind;
	private final int value;

	/**
	 * @param text the value as written; {@code null} or blank holds no value
	 * @throws NumberFormatException when the text is neither a mark nor a whole number
	 */
	protected Attribute(String text) {
		// The text is trimmed, so " 3 " reads as 3 and spaces alone read as blank.
		String t = text == null ? "" : text.trim();
		int number = 0;
		// Marks are tested before numbers. F and L match in either case, while - and ? must match
		// exactly.
		if (t.isEmpty())
			kind = BLANK;
		else if (t.equals("-"))
			kind = NO_VALUE;
		else if (t.equals("?"))
			kind = UNKNOWN;
		else if (t.equalsIgnoreCase("F"))
			kind = FIXED;
		else if (t.equalsIgnoreCase("L"))
			kind = LOCKED;
		else {
			kind = PLAIN;
			// Anything else must be a whole number; "3.5" or "x" throws NumberFormatException.
			number = Integer.parseInt(t);
		}
		value = number;
	}

	public static Attribute parse(String text) {
		Attribute parsed = new Attribute(text);
		// Blank text and none map to the shared constants, so each exists as one instance.
		return parsed.kind == BLANK ? DEFAULT : parsed.kind == NO_VALUE ? NONE : parsed;
	}

	public int getValue() {
		return value;
	}

	/** True when no value is held: the text was blank or none. */
	public boolean isDefault() {
		return kind == BLANK || isNone();
	}

	public boolean isEmpty() {
		return kind == BLANK;
	}

	public boolean isNone() {
		return kind == NO_VALUE;
	}

	public boolean isUnknown() {
		return kind == UNKNOWN;
	}

	public boolean isFixed() {
		return kind == FIXED;
	}

	public boolean isLocked() {
		return kind == LOCKED;
	}

	/** True when the value counts as not set: a plain zero or no value at all. */
	public boolean isZero() {
		// Every mark holds 0, but only plain zero, blank and none count as not set; "?", "F" and
		// "L" do not.
		return value == 0 && (kind == PLAIN || isDefault());
	}

	public String toString() {
		switch (kind) {
		case BLANK:
			return "";
		case NO_VALUE:
			return "-";
		case UNKNOWN:
			return "?";
		case FIXED:
			return "F";
		case LOCKED:
			return "L";
		default:
			// A plain value prints as its number, so -2 prints as "-2".
			return Integer.toString(value);
		}
	}
}
