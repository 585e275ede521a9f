/*
 * Keeps string keys and their values in two parallel lists matched by index, so iteration follows
 * insertion order and lookups scan linearly.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KeyValueMap {
    
    private final List<String> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    
    /**
     * An existing key keeps its position, and only its value changes.
     */
    public void put(String key, Object value) {
        int index = this.keys.indexOf(key);
        if (index < 0) {
            this.keys.add(key);
            this.values.add(value);
        } else this.values.set(index, value);
    }
    
    public int size() {
        return keys.size();
    }
    
    public Collection<String> keys() {
        return keys;
    }
    
    /**
     * A missing key gives index -1, and its exception is caught to return null, so absent keys and
     * null values look alike.
     */
    public Object get(String key) {
        try {
            return values.get(keys.indexOf(key));
        } catch (Exception e) {
            return null;
        }
    }
    
    public boolean containsKey(String key) {
        return keys.contains(key);
    }

    static List getKeyList(KeyValueMap map) {
        return map.keys;
    }
    
}
