/*
 * Stores values under a pair of two keys, kept in one HashMap of Pair keys. put makes a new Pair
 * for each stored key, while get and remove reuse one mutable lookupKey. Calls on one instance
 * therefore must not overlap.
 */
package app.tree;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DualKeyMap<K1, K2, V> {

	private final Map<Pair<K1, K2>, V> entries;
	private final Pair<K1, K2> lookupKey;

	public DualKeyMap() {
		this.entries = new HashMap<Pair<K1, K2>, V>();
		this.lookupKey = new Pair<K1, K2>(null);
	}

	public void put(K1 first, K2 second, V value) {
		// A fresh Pair is needed here because the map keeps this object as its key, and later
		// lookups change lookupKey.
		Pair<K1, K2> composite = new Pair<K1, K2>(first, second);
		entries.put(composite, value);
	}

	public V get(K1 first, K2 second) {
		lookupKey.set(first, second);
		return entries.get(lookupKey);
	}

	public V remove(K1 first, K2 second) {
		lookupKey.set(first, second);
		return entries.remove(lookupKey);
	}

	public Collection<V> values() {
		return entries.values();
	}

	/** The entries, each under the pair of its keys. */
	public Map<Pair<K1, K2>, V> asMap() {
		// Returns the backing map itself, so changes made through it change this map.
		return entries;
	}

	public void clear() {
		entries.clear();
	}

	public int size() {
		return entries.size();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}
}
