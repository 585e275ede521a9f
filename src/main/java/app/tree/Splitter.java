package app.tree;

import java.util.ArrayList;
import java.util.List;

/** Splits lists written in one string: trimmed items, empty items dropped. */
final class Splitter {

	private Splitter() {
	}

	/** Splits a comma separated list. */
	static List<String> split(String text) {
		return split(text, ',');
	}

	/** Splits at each of the separators. */
	static List<String> split(String text, char... separators) {
		List<String> items = new ArrayList<>();
		if (text == null) {
			return items;
		}
		int start = 0;
		// The loop runs one step past the end so the last item is closed like the others.
		for (int i = 0; i <= text.length(); i++) {
			// Any of the separators ends an item; "a, ,b," with ',' gives [a, b].
			if (i == text.length() || new String(separators).indexOf(text.charAt(i)) >= 0) {
				String item = text.substring(start, i).trim();
				if (!item.isEmpty()) {
					items.add(item);
				}
				start = i + 1;
			}
		}
		return items;
	}

	static List<String> splitOn(String text, char separator) {
		return split(text, separator);
	}

	/** Splits at the first separator into name and value; the value is empty when there is none. */
	static String[] splitPair(String text, char separator) {
		// The text must not be null; "k=v=w" with '=' gives ["k", "v=w"].
		int at = text.indexOf(separator);
		if (at < 0) {
			return new String[] { text.trim(), "" };
		}
		return new String[] { text.substring(0, at).trim(), text.substring(at + 1).trim() };
	}
}
