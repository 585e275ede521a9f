package app.tree;

/**
 * The region a template's base layer is set to, stored by its position
 * (a number) or by its name.
 */
public enum Group {
	NONE, LOCAL, REGIONAL, GLOBAL;

	/** The region at the position; positions out of range give NONE. */
	public static Group fromValue(int value) {
		Group[] all = values();
		// Negative or too large positions give NONE.
		return value >= 0 && value < all.length ? all[value] : NONE;
	}

	/** The region written as a position or a name; unknown text gives NONE. */
	public static Group fromValue(String text) {
		Group found = parse(text);
		return found == null ? NONE : found;
	}

	/** The region written as a position or a name, or null when there is none. */
	public static Group parse(String text) {
		if (text == null)
			return null;
		// Surrounding spaces are ignored, and names match in any case.
		String t = text.trim();
		try {
			int value = Integer.parseInt(t);
			// Here a number out of range gives null; fromValue turns that into NONE.
			return value >= 0 && value < values().length ? values()[value] : null;
		} catch (NumberFormatException notNumber) {
			for (Group g : values())
				if (g.name().equalsIgnoreCase(t))
					return g;
			return null;
		}
	}
}
