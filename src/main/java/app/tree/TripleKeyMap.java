/*
 * Maps three keys to a value through a HashMap of TripleKey; get and remove refill one shared
 * probe key, while put stores a fresh one and returns the value it replaced, or null.
 */
package app.tree;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TripleKeyMap<K1, K2, K3, V> {

    private final Map<TripleKey<K1, K2, K3>, V> map = new HashMap<>();

    private final TripleKey<K1, K2, K3> probe = new TripleKey<>();

    public V put(K1 k1, K2 k2, K3 k3, V value) {
        final TripleKey<K1, K2, K3> key = new TripleKey<>(k1, k2, k3);
        return map.put(key, value);
    }

    public V get(K1 k1, K2 k2, K3 k3) {
        probe.set(k1, k2, k3);
        return map.get(probe);
    }

    public V remove(K1 k1, K2 k2, K3 k3) {
        probe.set(k1, k2, k3);
        return map.remove(probe);
    }

    /**
     * Returns the HashMap's live view of the values.
     */
    public Collection<V> values() {
        return map.values();
    }
    

    public void clear() {
        map.clear();
    }
}
