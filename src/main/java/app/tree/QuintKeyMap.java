/*
 * Maps five keys to a value through a HashMap of QuintKey; each put stores a new key object, so
 * the stored key is never the probe.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class QuintKeyMap<K1, K2, K3, K4, K5, V> {

    private final Map<QuintKey<K1, K2, K3, K4, K5>, V> map = new HashMap<>();

    /**
     * Refilled by every get call.
     */
    private final QuintKey<K1, K2, K3, K4, K5> probe = new QuintKey<>();
    
    public void put(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5, V value) {
        final QuintKey<K1, K2, K3, K4, K5> key = new QuintKey<>(k1, k2, k3, k4, k5);
        map.put(key, value);

    }

    public V get(K1 k1, K2 k2, K3 k3, K4 k4, K5 k5) {
        probe.set(k1, k2, k3, k4, k5);
        return map.get(probe);
    }

    public void clear() {
        map.clear();
    }
}
