package app.tree;

/** Text helpers the merge and load code shares; TextUtil, their other name, extends them. */
public class StringUtils {

	protected StringUtils() {
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/**
	 * Merges two texts: a blank one gives the other, a text already holding the
	 * other stays as it is, else both are kept, separated by "; ". Two blanks give null.
	 */
	public static String join(String first, String second) {
		if (isBlank(first)) {
			return isBlank(second) ? null : second;
		}
		if (isBlank(second) || first.contains(second)) {
			return first;
		}
		if (second.contains(first)) {
			return second;
		}
		return first + "; " + second;
	}

	/** Splits a tag "key:name" into its key and name; a tag without a key gives an empty key. */
	public static String[] splitTag(String tag) {
		if (tag == null) {
			return new String[] {"", ""};
		}
		int colon = tag.indexOf(':');
		if (colon < 0) {
			return new String[] {"", tag};
		}
		return new String[] {tag.substring(0, colon), tag.substring(colon + 1)};
	}
}
