package app.tree;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HexFormat;

/** Text collected a character at a time, as read from a template; and bytes written as hex digits. */
class HexEncoder {

	private final StringBuilder text = new StringBuilder();

	/** The bytes as lower-case hex digits, two a byte. */
	static String encode(byte[] bytes) {
		// For the bytes 0x0A and 0xFF this gives "0aff".
		return HexFormat.of().formatHex(bytes);
	}

	void append(char c) {
		text.append(c);
	}

	void clear() {
		text.setLength(0);
	}

	/** Whether the text, without the space that ends a control word, is the given word. */
	boolean matches(String word) {
		// Blanks on both sides are dropped, so " par " matches "par".
		return text.toString().trim().equals(word);
	}

	/** Writes the low byte of each character; nothing when there is no stream. */
	void writeTo(OutputStream out) throws IOException {
		if (out == null) {
			return;
		}
		for (int i = 0; i < text.length(); i++) {
			// write(int) keeps the low eight bits only, so a character above 255 loses its high
			// byte.
			out.write(text.charAt(i));
		}
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
