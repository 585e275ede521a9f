package app.tree;

/** A category of the URL-like settings of an action, from none to high. */
public enum Category5 {
	NONE, LOW, MEDIUM, HIGH;

	/** The value at the position; positions out of range give NONE. */
	public static Category5 fromValue(int value) {
		return SettingValues.fromValue(Category5.class, value, NONE);
	}

	/** The value written as its name (in any case) or its position; unknown text gives NONE. */
	public static Category5 fromValue(String text) {
		Category5 found = parse(text);
		// Both null text and unknown text give NONE here.
		return found == null ? NONE : found;
	}

	/** The value written as its name (in any case) or its position, or null when there is none. */
	public static Category5 parse(String text) {
		// Null text gives null without calling SettingValues.
		return text == null ? null : SettingValues.parse(Category5.class, text);
	}
}
