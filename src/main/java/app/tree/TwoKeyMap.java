package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Named values grouped by a pair of keys, the groups in the order their first value came. */
class TwoKeyMap {
	private final Map<List<String>, TwoKeyEntry> entries = new LinkedHashMap<>();

	/** Stores the value under the name, in the group of the two keys. */
	void put2(String firstKey, String secondKey, String name, String value) {
		// A two-element list as key: lists compare by content, so equal key pairs meet in one
		// group. Null keys form a group of their own.
		List<String> key = new ArrayList<>(2);
		key.add(firstKey);
		key.add(secondKey);
		// A group is made on its first value, and that fixes its place in the order.
		entries.computeIfAbsent(key, k -> new TwoKeyEntry(firstKey, secondKey)).put(name, value);
	}

	Collection<TwoKeyEntry> getEntries() {
		return entries.values();
	}
}
