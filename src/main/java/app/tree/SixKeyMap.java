/*
 * Maps six keys to one value through a HashMap keyed by KeyTuple; put stores a new tuple for each
 * entry, while get refills one shared probe tuple.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class SixKeyMap<K1, K2, K3, K4, K5, K6, V> {

    private final Map<KeyTuple<K1, K2, K3, K4, K5, K6>, V> entries = new HashMap<>();
    /**
     * Never stored in the map, since a later set would change its parts and hash under the entry.
     */
    private final KeyTuple<K1, K2, K3, K4, K5, K6> probeKey = new KeyTuple<>();

    public void put(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5, K6 k6, V value) {
        KeyTuple<K1, K2, K3, K4, K5, K6> key = new KeyTuple<>(k1, k2, k3, k4, k5, k6);
        entries.put(key, value);
    }

    public V get(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5, K6 k6) {
        probeKey.set(k1, k2, k3, k4, k5, k6);
        return entries.get(probeKey);
    }

    public void clear() {
        entries.clear();
    }
}
