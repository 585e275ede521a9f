package app.tree;

import java.util.Locale;

/** The security level an entry is marked with, from the lowest to the system's highest. */
public enum EntryType {
	/**
	 * Declared from the lowest to the highest level; the codes are the names, so renaming a
	 * constant changes what is saved.
	 */
	UNCLASSIFIED, RESTRICTED, CONFIDENTIAL, SECRET, TOP_SECRET, SYSTEM_HIGH;

	/** The code the level is saved under. */
	public String getCode() {
		return name();
	}

	/** The level's name for display: its words in capitals and lower case. */
	public String getLabel() {
		StringBuilder sb = new StringBuilder();
		for (String word : name().split("_")) {
			if (sb.length() > 0)
				sb.append(' ');
			// Each word keeps its first letter and lowers the rest: TOP_SECRET gives "Top Secret".
			sb.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
		}
		return sb.toString();
	}

	public String getText() {
		return getLabel();
	}

	@Override
	public String toString() {
		return getLabel();
	}

	/** The level with the code or label given (any case, blanks or underscores), or null. */
	public static EntryType parse(String name) {
		if (name == null)
			return null;
		// Blanks and hyphens become underscores and case is ignored: " top secret " and
		// "Top-Secret" both give TOP_SECRET, so labels parse back.
		String key = name.trim().replace(' ', '_').replace('-', '_').toUpperCase(Locale.ROOT);
		for (EntryType type : values()) {
			if (type.name().equals(key))
				return type;
		}
		return null;
	}

	/** As {@link #parse}, but an unknown name is an error. */
	public static EntryType fromName(String name) {
		EntryType type = parse(name);
		if (type == null)
			throw new IllegalArgumentException(name);
		return type;
	}

	/** As {@link #parse}, with {@link #SYSTEM_HIGH} for a missing or unknown name. */
	public static EntryType of(String name) {
		EntryType type = parse(name);
		// A null or unknown name gives SYSTEM_HIGH, the highest level.
		return type == null ? SYSTEM_HIGH : type;
	}
}
