package app.tree;

/** The value of hex digits. */
final class HexDigits {

	private HexDigits() {
	}

	/** The value of a hex digit, -1 when the character is none. */
	static int hexValue(char c) {
		// Both letter cases count; Character.digit also takes non-ASCII digits.
		return Character.digit(c, 16);
	}
}
