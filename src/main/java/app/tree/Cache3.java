package app.tree;

import java.util.HashMap;
import java.util.Map;

/** A cache of values under a key of three parts, emptied whenever what they were computed from changes. */
class Cache3<A, B, C, V> {

	private final Map<A, Map<B, Map<C, V>>> values = new HashMap<A, Map<B, Map<C, V>>>();

	V get(A a, B b, C c) {
		Map<B, Map<C, V>> byB = values.get(a);
		Map<C, V> byC = byB == null ? null : byB.get(b);
		return byC == null ? null : byC.get(c);
	}

	void put(A a, B b, C c, V value) {
		// Inner maps are made on first use, so a put under a new a or b needs no setup.
		values.computeIfAbsent(a, k -> new HashMap<B, Map<C, V>>()).computeIfAbsent(b, k -> new HashMap<C, V>()).put(c, value);
	}

	/**
	 * Removing a key that is not there does nothing; emptied inner maps stay until clear.
	 */
	void remove(A a, B b, C c) {
		Map<B, Map<C, V>> byB = values.get(a);
		Map<C, V> byC = byB == null ? null : byB.get(b);
		if (byC != null)
			byC.remove(c);
	}

	void clear() {
		values.clear();
	}
}
