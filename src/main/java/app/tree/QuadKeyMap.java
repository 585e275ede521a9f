/*
 * Maps four keys to a value through a HashMap of QuadKey; put stores a fresh key each time, while
 * get refills one shared probe key instead of allocating a new one.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class QuadKeyMap<K1, K2, K3, K4, V> {

    private final Map<QuadKey<K1, K2, K3, K4>, V> map = new HashMap<>();

    private final QuadKey<K1, K2, K3, K4> probe = new QuadKey<>();

    public void put(K1 k1, K2 k2, K3 k3, K4 k4, V value) {
        final QuadKey<K1, K2, K3, K4> key = new QuadKey<>(k1, k2, k3, k4);
        map.put(key, value);

    }

    public V get(K1 k1, K2 k2, K3 k3, K4 k4) {
        probe.set(k1, k2, k3, k4);
        return map.get(probe);
    }

    public int size() {
        return map.size();
    }

}
