package app.tree;

import java.util.Locale;

/**
 * A maturity level: VOID (nothing in place, worth 0) or L0 to L5, each with
 * its value (its share of full maturity, 0 to 1), or one of the marks that
 * stand where there is no level: ANY (no level asked), NA (not applicable),
 * NS (not set) and UNK (unknown).
 */
public enum Score {
	/**
	 * Declaration order is what compareTo follows, so the marks rank below VOID and the levels run
	 * L0 to L5. max and combine rely on that order. Each code appears once, so fromCode finds at
	 * most one constant.
	 */
	ANY(-1), NA(-2), NS(-3), UNK(-4), VOID(-5), L0(0), L1(1), L2(2), L3(3), L4(4), L5(5);

	/** The highest level. */
	private static final int TOP = 5;

	/** The lowest level. */
	public static final Score WEAKEST = L0;
	/** The levels from 0 to 5. */
	public static final Score[] MATURITY_05 = { L0, L1, L2, L3, L4, L5 };

	private final int code;

	Score(int code) {
		this.code = code;
	}

	/** The level's number, or a negative code for the marks. */
	public int getCode() {
		return code;
	}

	public int getLow() {
		return code;
	}

	/** Whether this is a mark rather than a level. */
	public boolean isSpecial() {
		// VOID has a negative code but counts as a level worth 0, so it is not treated as a mark.
		return code < 0 && this != VOID;
	}

	/** The share of full maturity: the level over the highest; 0 for VOID, -1 for the marks. */
	public float getValue() {
		if (this == VOID) {
			return 0f;
		}
		// For example, L3 gives 3 / 5 = 0.6.
		return isSpecial() ? -1f : (float) code / TOP;
	}

	public float getWeight() {
		return getValue();
	}

	/** The value as a share, for curves. */
	public double getScore() {
		return getValue();
	}

	/** The level's label: its text resource "score.NAME", else its name. */
	public String getLabel() {
		return Strings.getOrDefault("score." + name(), name());
	}

	public String getLabel(DocumentViewer viewer) {
		return getLabel();
	}

	public String label(DocumentViewer viewer) {
		return getLabel();
	}

	public String describe(DocumentViewer viewer) {
		return getLabel();
	}

	public String levelFor(DocumentViewer viewer) {
		return getLabel();
	}

	/** The form a level is saved in, which {@link #parse} reads back. */
	public String toText() {
		return name();
	}

	public String value() {
		return toText();
	}

	public boolean isNotApplicable() {
		return this == NA || this == NS;
	}

	public boolean isIgnored() {
		return this == ANY;
	}

	public boolean isPending() {
		return this == NS;
	}

	public boolean isUnset() {
		return this == NS;
	}

	public boolean isUnrated() {
		return this == ANY || this == NS || this == UNK;
	}

	public boolean isDefinite() {
		return !isSpecial();
	}

	// ── tests on levels that may be missing ──────────────────────────────

	public static boolean isUnset(Score s) {
		return s == null || s.isUnset();
	}

	public static boolean isEmpty(Score s) {
		return s == null || s == ANY;
	}

	public static boolean isEmptyScore(Score s) {
		return isEmpty(s);
	}

	public static boolean isBlank(Score s) {
		return isEmpty(s) || s == NS;
	}

	public static boolean isNone(Score s) {
		return isBlank(s) || s == NA;
	}

	public static boolean isDefined(Score s) {
		return s != null && s.isDefinite();
	}

	/** Whether a level asks for attention: it is unknown or not set. */
	public static boolean isHighlighted(Score s) {
		return s == UNK || s == NS;
	}

	// ── making levels ──────────────────────────────

	/** The level nearest to a share of full maturity; ANY for no number or a negative one. */
	public static Score fromValue(double value) {
		if (Double.isNaN(value) || value < 0) {
			return ANY;
		}
		// For example, 0.5 * 5 = 2.5 rounds to 3, which is L3. Values above 1 are capped first, so
		// the index stays between 0 and 5.
		long level = Math.round(Math.min(value, 1.0) * TOP);
		return MATURITY_05[(int) level];
	}

	public static Score fromDouble(double value) {
		return fromValue(value);
	}

	public static Score of(double value) {
		return fromValue(value);
	}

	/** The level or mark with a code; UNK for an unknown code. */
	/** The level with this name (any case), or null when none has it. */
	public static Score fromName(String name) {
		if (name == null) {
			return null;
		}
		for (Score s : values()) {
			if (s.name().equalsIgnoreCase(name.trim())) {
				return s;
			}
		}
		return null;
	}

	public static Score fromCode(int code) {
		for (Score s : values()) {
			// Codes are unique, so the first match is the only one.
			if (s.code == code) {
				return s;
			}
		}
		return UNK;
	}

	/** Reads a saved level: a name (any case), or a level number; NS for none, UNK for an unknown text. */
	public static Score parse(String text) {
		if (text == null || text.trim().isEmpty()) {
			return NS;
		}
		String t = text.trim();
		try {
			// Upper-casing with Locale.ROOT keeps "void" as "VOID" under locales with other case
			// rules, such as Turkish.
			return valueOf(t.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			try {
				// A number is read as a code, so "3" gives L3 and "-2" gives NA. A number no
				// constant has gives UNK.
				return fromCode(Integer.parseInt(t));
			} catch (NumberFormatException e2) {
				return UNK;
			}
		}
	}

	public static Score of(String text) {
		return parse(text);
	}

	/** The higher of two levels; a missing or marked one gives way to the other. */
	public static Score max(Score a, Score b) {
		if (!isDefined(a)) {
			// When both are missing or marks, b is returned unless it is null; then a is returned,
			// which may itself be null.
			return b == null ? a : b;
		}
		if (!isDefined(b)) {
			return a;
		}
		// On a tie, a is kept.
		return a.compareTo(b) >= 0 ? a : b;
	}

	/** The level of two merged parts: the lower one; a missing or marked one gives way to the other. */
	public static Score combine(Score a, Score b) {
		if (!isDefined(a)) {
			return b == null ? a : b;
		}
		if (!isDefined(b)) {
			return a;
		}
		// The lower level by declaration order wins; on a tie, a is kept.
		return a.compareTo(b) <= 0 ? a : b;
	}
}
