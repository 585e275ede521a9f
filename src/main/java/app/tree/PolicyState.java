package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The profile's state of one topic: whether its flag is set, whether it is
 * enabled, its level, and the values switched on or off for it. It is kept as
 * a text: a flag character, an enabled character (1, t or y for yes), the
 * level digit, then a colon and the values that are on, separated by commas.
 */
class PolicyState {
	private final DocumentViewer host;
	private final String key;
	private boolean active;
	private boolean visible = true;
	private int rank;
	/** Set when the profile's default level marks the topic as failed. */
	boolean failed;
	/** The values set for the topic, on or off, in the order they were set. */
	final Map<String, Boolean> overrides = new LinkedHashMap<>();

	/** A new state with the defaults: flag off, enabled, level 0, no values. */
	PolicyState(DocumentViewer host, String key, EntrySource source) {
		this.host = host;
		this.key = key;
	}

	/** A state read from its text. */
	PolicyState(DocumentViewer host, String key, String flags) {
		// Starts from the defaults, so any part the text leaves out keeps its default.
		this(host, key, (EntrySource) null);
		if (flags == null)
			return;
		// Example: "yn3:a,b" gives flag on, not enabled, level 3, values a and b on.
		int colon = flags.indexOf(':');
		String head = colon < 0 ? flags : flags.substring(0, colon);
		active = ProfileSettings.isAffirmativeAtIndex(head, 0);
		// A one-character head leaves enabled at its default, true.
		visible = head.length() < 2 || ProfileSettings.isAffirmativeAtIndex(head, 1);
		// Only one digit is read, so the level is 0 to 9; a non-digit leaves it at 0.
		if (head.length() > 2 && Character.isDigit(head.charAt(2)))
			rank = head.charAt(2) - '0';
		if (colon >= 0) {
			// Blank tokens, as from "a,,b" or a trailing comma, are skipped.
			for (String token : flags.substring(colon + 1).split(",")) {
				if (!token.trim().isEmpty())
					overrides.put(token.trim(), Boolean.TRUE);
			}
		}
	}

	/** The state as text, read back by the constructor. */
	String flagsString() {
		// Values switched off are not written, so reading the text back drops them.
		StringBuilder sb = new StringBuilder();
		sb.append(active ? 'y' : 'n').append(visible ? 'y' : 'n').append(rank);
		String sep = ":";
		for (Map.Entry<String, Boolean> e : overrides.entrySet()) {
			if (e.getValue()) {
				sb.append(sep).append(e.getKey());
				sep = ",";
			}
		}
		return sb.toString();
	}

	boolean getActive() {
		return active;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	boolean getVisible() {
		return visible;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	void setOverride(String token, boolean on) {
		overrides.put(token, on);
	}

	/** The topic's level; a failed topic is at -2. */
	int getRank() {
		// The stored level is kept while failed is set, and shows again once failed is cleared.
		return failed ? -2 : rank;
	}

	/**
	 * A value switched off and one never set both count as absent.
	 */
	static boolean containsValue(PolicyState state, String token) {
		Boolean on = state.overrides.get(token);
		return on != null && on;
	}

	@Override
	public String toString() {
		return flagsString();
	}
}
