package app.tree;

/** The priority of an action, from none to high. */
public enum Slot2 {
	NONE, LOW, MEDIUM, HIGH;

	/** The value at the position; positions out of range give NONE. */
	public static Slot2 fromValue(int value) {
		return SettingValues.fromValue(Slot2.class, value, NONE);
	}

	/** The value written as its name (in any case) or its position; unknown text gives NONE. */
	public static Slot2 fromValue(String text) {
		// Null text is treated like unknown text, so the result is NONE and never null.
		Slot2 found = text == null ? null : SettingValues.parse(Slot2.class, text);
		return found == null ? NONE : found;
	}
}
