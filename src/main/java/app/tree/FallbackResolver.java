package app.tree;

import java.util.HashMap;
import java.util.Map;

/** Values registered by key, for the names a definition leaves to be filled in. */
public class FallbackResolver {

	private final Map<String, String> values = new HashMap<>();

	public void register(String key, String value) {
		values.put(key, value);
	}

	/** The value registered for a key, or null. */
	public String resolve(String key) {
		// A null key gives null without a lookup.
		return key == null ? null : values.get(key);
	}

	/** The value registered for a key, or the fallback. */
	public String resolve(String key, String fallback) {
		String v = resolve(key);
		// A key registered with a null value gets the fallback too.
		return v != null ? v : fallback;
	}

	/**
	 * The same lookup as resolve with a fallback.
	 */
	public String translate(String key, String fallback) {
		return resolve(key, fallback);
	}
}
