package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named key/value maps an outline node keeps (its events and other
 * per-node attributes); the maps handed out are live, so changes to them stay
 * with the node.
 */
public class AttributeStore {

	private final Map<String, Map<String, String>> groups = new LinkedHashMap<String, Map<String, String>>();

	/** Sets the value under the key in the named map. */
	public void put(String group, String key, String value) {
		getMap(group).put(key, value);
	}

	/** The named map, created empty on first use. */
	public Map<String, String> getMap(String group) {
		// A null group name is stored under the null key like any other name.
		Map<String, String> map = groups.get(group);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			// Stored at once, so a map fetched only to read it stays afterwards, in the order of
			// first use.
			groups.put(group, map);
		}
		return map;
	}

	public Map<String, String> getGroup(String group) {
		return getMap(group);
	}

	public Map<String, String> get(String group) {
		return getMap(group);
	}
}
