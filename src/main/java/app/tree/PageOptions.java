/*
 * Holds per-topic choices for the help window as two maps, one of boolean flags and one of text
 * values. addEntry parses a stored string into a flag, a value or both, and getDecoratedValue
 * turns them back into a single string for saving, so the two methods must stay in step. keys()
 * returns every topic that has either a flag or a value, and the string table these methods
 * compare against is unpacked by a static initializer in the same way as in HelpWindow.
 */
package app.tree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class PageOptions {

	Map<String, Boolean> flags = new HashMap<String, Boolean>();
	Map<String, String> values = new HashMap<String, String>();
	private static final String[] strings;


	/**
	 * Null or empty input is ignored, and one table word is deliberately left unrecorded.
	 */
	void addEntry(final String key, final String value) {
		if (value == null || value.isEmpty())
			return;

		String lower = value.toLowerCase();

		if (lower.startsWith(strings[4])) {
			flags.put(key, true);
			// After the prefix match, everything after the first five characters becomes the
			// value, and the topic is also flagged.
			values.put(key, value.substring(5));
		}
		else if (value.equalsIgnoreCase(strings[2])) {
			flags.put(key, true);
		}
		else if (value.equalsIgnoreCase(strings[1])) {
			// Left unset
		}
		else {
			values.put(key, value);
		}
	}

	void setFlag(String key, boolean flag) {
		flags.put(key, flag);
	}

	void setValue(String key, String aTopic) {
		values.put(key, aTopic);
	}

	boolean isFlagged(final String key) {
		Boolean check = flags.get(key);
		
		if (check == null)
			return false;

		return check;
	}

	String getValue(final String key) {
		return values.get(key);
	}

	/**
	 * A flagged topic with no value saves as one table word and a flagged topic with a value saves
	 * with a table prefix before it, while an unflagged topic saves its value unchanged, possibly
	 * null.
	 */
	String getDecoratedValue(final String key) {
		String value = values.get(key);

		if (isFlagged(key)) {
			if (value == null)
				return strings[0];

			return strings[3] + value;
		}

		return value;
	}

	/**
	 * A new set is built from the union of both maps' keys, so changing it leaves the options
	 * unchanged.
	 */
	public Set<String> keys() {
		Set<String> result = new HashSet<String>();

		result.addAll(flags.keySet());
		result.addAll(values.keySet());

		return result;
	}

	// Unpacks the string table from two packed runs, each with its own key
	static {
		// Five slots filled by two runs with their own keys and this class's own mask values.
		String[] strings2 = new String[5];
		int count = decodeRun(strings2, 0, "", 4, 88);
		decodeRun(strings2, count, "", 5, 9);
		strings = strings2;
	}

	/*
	 * Decodes one packed run into the table, returning the next free slot.
	 */
	private static int decodeRun(String[] table, int start, String str, int firstLength, int key) {
		int j = start;
		int size = firstLength;
		int i = 0;
		while (true) {
			char[] cc = str.substring(i, i + size).toCharArray();
			int ik = 0;
			do {
				cc[ik] = (char) (cc[ik] ^ (key ^ mask(ik % 7)));
				ik++;
			} while (ik < cc.length);
			table[j++] = new String(cc).intern();
			i += size;
			if (i >= str.length())
				return j;
			size = str.charAt(i);
			i++;
		}
	}

	private static int mask(int index) {
		switch (index) {
		case 0:
			return 116;
		case 1:
			return 62;
		case 2:
			return 105;
		case 3:
			return 93;
		case 4:
			return 75;
		case 5:
			return 102;
		default:
			return 116;
		}
	}

}
