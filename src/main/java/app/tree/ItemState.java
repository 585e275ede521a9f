package app.tree;

import java.util.Locale;

/**
 * The state an item of the catalog is in for a category and section: undefined until set, one of
 * the answers (kind 1), or not applicable (kind 2).
 */
public enum ItemState {
	/**
	 * PARTLY shares kind 1 with YES and NO.
	 */
	UNDEFINED(0), YES(1), PARTLY(1), NO(1), NOT_APPLICABLE(2);

	private final int kind;

	ItemState(int kind) {
		this.kind = kind;
	}

	/** 0 for the undefined state, 1 for an answer, 2 for a state that takes the item out. */
	public int getKind() {
		return kind;
	}

	/** The name the model files write the state under. */
	public String getName() {
		// Locale.ROOT keeps the casing independent of the default locale, so NOT_APPLICABLE is
		// written "not_applicable".
		return name().toLowerCase(Locale.ROOT);
	}

	/** The state of that name, in any case; null for an unknown one. */
	public static ItemState parse(String name) {
		if (name == null) {
			return null;
		}
		try {
			// Trimmed, and accepts any case. An unknown name gives null instead of throwing.
			return valueOf(name.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static boolean isUndefined(ItemState state) {
		return state == null || state == UNDEFINED;
	}
}
