package app.tree;

import java.util.ArrayList;
import java.util.List;

/** A map that keeps its keys and values in two parallel lists, in the order they were put. */
class ParallelMap<K, V> {
	private final List<K> keys = new ArrayList<>();
	private final List<V> values = new ArrayList<>();

	/** Puts the value under the key, replacing the value of a key already present. */
	public V put(K key, V value) {
		// indexOf compares with equals and scans the whole list, so each lookup takes time
		// proportional to the number of keys.
		int index = keys.indexOf(key);
		if (index >= 0)
			return values.set(index, value);
		keys.add(key);
		values.add(value);
		return null;
	}

	public V get(K key) {
		int index = keys.indexOf(key);
		return index < 0 ? null : values.get(index);
	}

	/** The values in the order their keys were first put. */
	public List<V> getValues() {
		// The live list, not a copy.
		return values;
	}
}
