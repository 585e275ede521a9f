package app.tree;

/** Small text helpers; isBlank comes from {@link StringUtils}, their other name. */
public final class TextUtil extends StringUtils {

	private TextUtil() {
	}

	/** The text trimmed, with each run of blanks inside it made one space; null stays null. */
	public static String normalize(String text) {
		// Any whitespace, line breaks included, counts as a blank; for example "  a \t b " gives
		// "a b".
		return text == null ? null : text.trim().replaceAll("\\s+", " ");
	}

	public static String convertCase(String text, LetterCase style) {
		// Delegates to Strings.applyCase with the style unchanged.
		return Strings.applyCase(text, style);
	}
}
