package app.tree;

import java.util.Locale;

/** The service level of a category: none, basic, medium or high, from lowest to highest. */
public enum Tier {
	/**
	 * Declaration order is the ranking: max compares ordinals, and fromValue(int) reads them.
	 */
	VOID(Score.ANY), BASICA(Score.L2), MEDIA(Score.L3), ALTA(Score.L4);

	private final Score level;

	Tier(Score level) {
		this.level = level;
	}

	/** The maturity level the tier asks for; ANY for none. */
	public Score getLevel() {
		return level;
	}

	/** The higher of two levels; a null one gives way to the other. */
	public static Tier max(Tier a, Tier b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		// Equal tiers return the first argument.
		return a.compareTo(b) >= 0 ? a : b;
	}

	/** The level with this number (0 for none); VOID when out of range. */
	public static Tier fromValue(int value) {
		Tier[] all = values();
		// The number is the ordinal; for example, 2 gives MEDIA and 7 gives VOID.
		return value >= 0 && value < all.length ? all[value] : VOID;
	}

	/** The level a stored text names, by name (in any case) or by number; VOID for none or an unknown text. */
	public static Tier fromValue(String text) {
		if (text == null || text.trim().isEmpty())
			return VOID;
		String t = text.trim();
		for (Tier tier : values()) {
			// Upper-casing in the root locale keeps names like "media" matching in every default
			// locale.
			if (tier.name().equals(t.toUpperCase(Locale.ROOT)))
				return tier;
		}
		try {
			// Numbers that are not valid ordinals, as well as texts that are neither a name nor a
			// number, fall to VOID.
			return fromValue(Integer.parseInt(t));
		} catch (NumberFormatException e) {
			return VOID;
		}
	}
}
