package app.tree;

import java.util.HashMap;
import java.util.Map;

/** The named values stored in a {@link TwoKeyMap} under one pair of keys. */
class TwoKeyEntry {
	private final String firstKey;
	private final String secondKey;
	/**
	 * One value per name: a later put under the same name replaces the earlier one.
	 */
	private final Map<String, String> values = new HashMap<>();

	/**
	 * The keys are kept, so the group can be read back without the map's key.
	 */
	TwoKeyEntry(String firstKey, String secondKey) {
		this.firstKey = firstKey;
		this.secondKey = secondKey;
	}

	String getFirstKey() {
		return firstKey;
	}

	String getSecondKey() {
		return secondKey;
	}

	/** The value stored under the name, or null. */
	String getValue(String name) {
		return values.get(name);
	}

	void put(String name, String value) {
		values.put(name, value);
	}
}
