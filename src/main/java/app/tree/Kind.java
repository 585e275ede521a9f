package app.tree;

/** The category of an action's settings, from none to high. */
public enum Kind {
	/**
	 * fromValue(int) goes by declaration order, from 0 for NONE to 3 for HIGH; reordering or
	 * inserting constants changes what stored numbers mean.
	 */
	NONE, LOW, MEDIUM, HIGH;

	/** The value at the position; positions out of range give NONE. */
	public static Kind fromValue(int value) {
		return SettingValues.fromValue(Kind.class, value, NONE);
	}

	/** The value written as its name (in any case) or its position; unknown text gives NONE. */
	public static Kind fromValue(String text) {
		Kind found = text == null ? null : SettingValues.parse(Kind.class, text);
		return found == null ? NONE : found;
	}
}
