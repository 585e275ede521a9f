package app.tree;

/** Small text helpers, also reached as {@link StringUtils}, which extends it. */
public class TextUtil {

	protected TextUtil() {
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** The text trimmed, with each run of blanks inside it made one space; null stays null. */
	public static String normalize(String text) {
		return text == null ? null : text.trim().replaceAll("\\s+", " ");
	}

	public static String convertCase(String text, LetterCase style) {
		return Strings.applyCase(text, style);
	}
}
