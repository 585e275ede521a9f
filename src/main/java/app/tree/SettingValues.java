package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The choices of an action's settings as they are stored: pairs "name:value"
 * separated by '/', each value an enum constant written by name or by position.
 */
final class SettingValues {
	private SettingValues() {
	}

	/** The constant written as its name (in any case) or its position, or null when there is none. */
	static <E extends Enum<E>> E parse(Class<E> type, String text) {
		// Surrounding spaces are ignored. Example: " low " finds a constant LOW, and "2" finds the
		// third constant.
		String t = text.trim();
		for (E e : type.getEnumConstants()) {
			if (e.name().equalsIgnoreCase(t)) {
				return e;
			}
		}
		try {
			// An out-of-range position gives null, as does text that is neither a name nor a
			// number.
			return fromValue(type, Integer.parseInt(t), null);
		} catch (NumberFormatException notNumber) {
			return null;
		}
	}

	/** The constant at the position, or the fallback when it is out of range. */
	static <E extends Enum<E>> E fromValue(Class<E> type, int value, E fallback) {
		E[] all = type.getEnumConstants();
		// Example: with three constants, 0 to 2 give a constant; -1 and 3 give the fallback.
		return value >= 0 && value < all.length ? all[value] : fallback;
	}

	/** The pairs of a code, in order, or null when a part of it is not a pair "name:value". */
	static Map<String, String> readPairs(String code) {
		if (code == null) {
			return null;
		}
		Map<String, String> pairs = new LinkedHashMap<>();
		// Empty parts are skipped, so "a:1//b:2/" reads as two pairs and an empty code as none.
		for (String part : code.split("/")) {
			if (part.trim().isEmpty()) {
				continue;
			}
			int colon = part.indexOf(':');
			// A part with no colon, or one that starts with it, rejects the whole code.
			if (colon <= 0) {
				return null;
			}
			// Only the first colon splits, so "a:b:c" gives name a and value "b:c"; a repeated
			// name keeps its first place and its last value.
			pairs.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
		}
		return pairs;
	}

	/** The pairs written back as a code. */
	static String writePairs(Map<String, String> pairs) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : pairs.entrySet()) {
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(e.getKey()).append(':').append(e.getValue());
		}
		return sb.toString();
	}

	/** The constant stored under the name, or the first one when none (or an unknown one) is stored. */
	static <E extends Enum<E>> E get(Map<String, String> pairs, String name, Class<E> type) {
		String text = pairs.get(name);
		E value = text == null ? null : parse(type, text);
		return value != null ? value : type.getEnumConstants()[0];
	}

	/** Stores the constant under the name; null removes it. */
	static void put(Map<String, String> pairs, String name, Enum<?> value) {
		if (value == null) {
			pairs.remove(name);
		} else {
			// Written by name, so a value stored as a position becomes a name when set again.
			pairs.put(name, value.name());
		}
	}
}
