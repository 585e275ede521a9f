package app.tree;

/** The type of the URL-like settings of an action, from none to high. */
public enum Rank2 {
	/**
	 * Saved positions index these constants, so reordering changes what saved values read as.
	 */
	NONE, LOW, MEDIUM, HIGH;

	/** The value at the position; positions out of range give NONE. */
	public static Rank2 fromValue(int value) {
		return SettingValues.fromValue(Rank2.class, value, NONE);
	}

	/** The value written as its name (in any case) or its position; unknown text gives NONE. */
	public static Rank2 fromValue(String text) {
		Rank2 found = parse(text);
		return found == null ? NONE : found;
	}

	/** The value written as its name (in any case) or its position, or null when there is none. */
	public static Rank2 parse(String text) {
		// Null text gives null without calling SettingValues.
		return text == null ? null : SettingValues.parse(Rank2.class, text);
	}
}
