/*
 * Wraps a PeekableBytes source and counts lines and columns as bytes are consumed, so a position
 * can be reported. The static factories build a reader from a file, stream, string or byte array,
 * and the last two take their name from a message table that the static initializer fills once.
 * matches lets a caller test for a literal before committing to consume it.
 */
package app.tree;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SourceReader {

	private final PeekableBytes p;
	private final String name;
	private int line;
	private int column;
	private int nextColumn;

	private int prevLineStart;
	private int prevColumn;

	private static final String[] messages = new String[3];

	static {
		unpack("", 10, 64, messages);
	}

	private SourceReader(String name, byte[] source) {
		this(name, new PeekableBytes(source));
	}

	private SourceReader(String name, InputStream source) {
		this(name, new PeekableBytes(source));
	}

	private SourceReader(String name, PeekableBytes source) {
		p = source;
		this.name = name;
		line = 1;
		column = 1;
		nextColumn = 1;
		prevColumn = 1;
	}

	// Records the position one character back.
	void rewind() {
		prevColumn = nextColumn - 1;
		column = line;
		if (prevColumn < 0) {
			prevColumn = prevLineStart - 1;
			column--;
		}
	}

	String describePosition() {
		return String.format(messages[0], name, column, nextColumn);
	}

	/**
	 * Every consumed byte must pass through here to keep the counts right. A newline bumps line,
	 * saves the column count it reached in prevLineStart and restarts nextColumn at 1: for "ab\n",
	 * nextColumn goes 2, 3, then 4 is saved and it resets to 1.
	 */
	byte readByte() throws IOException {
		byte b = p.readByte();
		nextColumn++;
		if (b == '\n') {
			line++;
			prevLineStart = nextColumn;
			nextColumn = 1;
		}
		return b;
	}

	boolean matches(String str, boolean read) {
		try {
			int length = str.length();
			int i = 0, current = 0, expected = 0;

			// Compares by peeking only, so a mismatch or the end of input returns false and leaves
			// the read position where it was.
			for (; i < length; i++) {
				current = p.peekByte(i);
				expected = (byte) str.charAt(i);
				if (current != expected)
					return false;
			}

			if (!read)
				return true;

			// Consumes through readByte, not the raw source, so line and column advance past the
			// literal.
			for (i = 0; i < length; i++) {
				readByte();
			}
		} catch (IOException ex) {
			return false;
		}

		return true;
	}

	public static SourceReader open(File file) throws IOException {
		return new SourceReader(file.getName(), new FileInputStream(file));
	}

	public static SourceReader fromStream(String name, InputStream source) {
		return new SourceReader(name, source);
	}

	public static SourceReader fromString(String source) {
		return new SourceReader(messages[2], source.getBytes());
	}

	static SourceReader fromBytes(byte[] source) {
		return new SourceReader(messages[1], source);
	}

	void close() {
		if (p != null) p.close();
	}

	// Each packed chunk is followed by the length of the next one.
	private static void unpack(String packed, int firstLength, int key,
			String[] out) {
		int[] mask = {77, 93, 18, 25, 113, 13, 84};
		int count = 0;
		int chunkLength = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				// Each char is XORed with the key and a repeating seven-entry mask.
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= packed.length())
				return;
			chunkLength = packed.charAt(pos++);
		}
	}
}
