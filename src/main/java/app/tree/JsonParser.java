/*
 * Tokenizes JSON from a reader, one token per readValue call, with a one-character pushback slot
 * shared by read and unread. readValue skips whitespace and dispatches on the first character:
 * brackets and separators become fixed tokens, a quote goes to readString, and anything else goes
 * to readLiteral.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads a JSON text token by token. A string followed by ':' is a member name;
 * the ':' and ',' separators come as tokens of their own.
 */
final class JsonParser {
	private final BufferedReader reader;
	/**
	 * -2 means the slot is empty, because -1 is the end of the stream and must be storable as a
	 * pushed-back value.
	 */
	private int peeked = -2;

	JsonParser(BufferedReader reader) {
		this.reader = reader;
	}

	/** The next token, or null at the end of the text. */
	JsonValue readValue() throws IOException {
		int c = nextNonSpace();
		switch (c) {
		case -1:
			return null;
		case '{':
			return new JsonValue(JsonValue.OBJECT_START, "{");
		case '}':
			return new JsonValue(JsonValue.OBJECT_END, "}");
		case '[':
			return new JsonValue(JsonValue.ARRAY_START, "[");
		case ']':
			return new JsonValue(JsonValue.ARRAY_END, "]");
		case ',':
			return new JsonValue(JsonValue.COMMA, ",");
		case ':':
			return new JsonValue(JsonValue.COLON, ":");
		case '"': {
			String text = readString();
			// This looks past whitespace for a colon to tell a member name from a string value.
			// Only the non-space character is pushed back, so for "a" : 1 the next call returns
			// the colon.
			int next = nextNonSpace();
			unread(next);
			return new JsonValue(next == ':' ? JsonValue.NAME : JsonValue.SCALAR, text);
		}
		default:
			return new JsonValue(JsonValue.SCALAR, readLiteral(c));
		}
	}

	private String readString() throws IOException {
		StringBuilder sb = new StringBuilder();
		while (true) {
			int c = read();
			if (c == -1) {
				throw new IOException("Unterminated string");
			}
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append((char) c);
				continue;
			}
			int e = read();
			switch (e) {
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'u': {
				char[] hex = new char[4];
				for (int i = 0; i < 4; i++) {
					int h = read();
					if (h == -1) {
						throw new IOException("Bad escape");
					}
					hex[i] = (char) h;
				}
				try {
					// The four characters are parsed as one hexadecimal char, so the digits 0041
					// give 'A'.
					sb.append((char) Integer.parseInt(new String(hex), 16));
				} catch (NumberFormatException ex) {
					throw new IOException("Bad escape \\u" + new String(hex));
				}
				break;
			}
			case -1:
				throw new IOException("Unterminated string");
			default:
				sb.append((char) e);
			}
		}
	}

	private Object readLiteral(int first) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c = first;
		// A literal stops at a separator, bracket, quote, whitespace or the end of the text; that
		// character is unread so it starts the next token.
		while (c != -1 && ",:{}[]\"".indexOf(c) < 0 && !Character.isWhitespace(c)) {
			sb.append((char) c);
			c = read();
		}
		unread(c);
		String text = sb.toString();
		switch (text) {
		case "true":
			return Boolean.TRUE;
		case "false":
			return Boolean.FALSE;
		case "null":
			return null;
		default:
			try {
				// Text with no '.', 'e' or 'E' becomes a Long (42), and anything else a Double
				// (1.5, 2E3). Text that fails, such as nul or a number past the long range,
				// becomes an IOException.
				if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
					return Long.valueOf(text);
				}
				return Double.valueOf(text);
			} catch (NumberFormatException ex) {
				throw new IOException("Unexpected text: " + text);
			}
		}
	}

	private int nextNonSpace() throws IOException {
		int c = read();
		while (c != -1 && Character.isWhitespace(c)) {
			c = read();
		}
		return c;
	}

	private int read() throws IOException {
		if (peeked != -2) {
			int c = peeked;
			peeked = -2;
			return c;
		}
		return reader.read();
	}

	private void unread(int c) {
		peeked = c;
	}
}
