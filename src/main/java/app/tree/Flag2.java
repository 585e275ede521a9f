package app.tree;

/** The size of an action, from none to large. */
public enum Flag2 {
	/**
	 * Declaration order sets the positions: NONE 0, SMALL 1, MEDIUM 2, LARGE 3.
	 */
	NONE, SMALL, MEDIUM, LARGE;

	/** The value at the position; positions out of range give NONE. */
	public static Flag2 fromValue(int value) {
		return SettingValues.fromValue(Flag2.class, value, NONE);
	}

	/** The value written as its name (in any case) or its position; unknown text gives NONE. */
	public static Flag2 fromValue(String text) {
		// Null text gives NONE as well.
		Flag2 found = text == null ? null : SettingValues.parse(Flag2.class, text);
		return found == null ? NONE : found;
	}
}
