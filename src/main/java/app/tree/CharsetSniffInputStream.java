/*
 * Wraps an input stream and works out its charset from the first bytes, before any caller reads.
 * The constructor reads a prefix into a buffer and tries FileHeaders.sniffBom, then sniffMeta,
 * then sniffAscii; if all three fail it falls back to a system property and logs the result. The
 * read methods then replay the buffered prefix before passing through to the wrapped stream, so
 * callers still see the whole stream apart from any byte-order mark.
 */
package app.tree;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CharsetSniffInputStream extends FilterInputStream {
private byte[] buffer;
private int pos;
private String charset;
private static final String[] TEXT;

// XOR-masked strings; every string after the first is preceded by its length
static {
	String packed = "";
	int[] mask = { 49, 117, 20, 114, 105, 95, 29 };
	String[] found = new String[2];
	int count = 0;
	int start = 0;
	int len = 13;
	while (true) {
		char[] chars = packed.substring(start, start + len).toCharArray();
		for (int k = 0; k < chars.length; k++) {
			chars[k] ^= 50 ^ mask[k % 7];
		}
		found[count++] = new String(chars).intern();
		start += len;
		if (start >= packed.length()) break;
		len = packed.charAt(start);
		start++;
	}
	TEXT = found;
}

public CharsetSniffInputStream(InputStream in) throws IOException {
	super(in);

	// Only one read call is made, so the prefix can be shorter than 128 bytes even when more data
	// follows; at end of stream s is -1 and the buffer becomes empty.
	buffer = new byte[128];
	int s = in.read(buffer);
	if (s < buffer.length) {
		byte[] trimmed = new byte[Math.max(s, 0)];
		System.arraycopy(buffer, 0, trimmed, 0, trimmed.length);
		buffer = trimmed;
	}

	charset = FileHeaders.sniffBom(buffer);
	if (charset != null) {
		// Starting pos past the byte-order mark means replayed bytes never include it.
		pos = FileHeaders.bomFor(charset).length;
		return;
	}

	charset = FileHeaders.sniffMeta(buffer);
	if (charset != null) return;

	charset = FileHeaders.sniffAscii(buffer);
	if (charset != null) return;

	charset = System.getProperty(TEXT[0]);

	DebugLog.log(TEXT[1], (Object) charset);
}

public String getCharset() {
	return charset;
}

@Override
public int read() throws IOException {
	// Once the prefix is used up, reads go to the wrapped stream; a read that starts inside the
	// prefix returns only the buffered remainder (for example 50 buffered bytes, read of 100
	// returns 50).
	if (pos >= buffer.length) {
		return in.read();
	}
	else {
		return buffer[pos++] & 0xff;
	}
}

@Override
public int read(byte[] b) throws IOException {
	if (pos >= buffer.length) {
		return in.read(b);
	}
	else {
		int s = Math.min(b.length, buffer.length - pos);
		System.arraycopy(buffer, pos, b, 0, s);
		pos += s;
		return s;
	}
}

@Override
public int read(byte[] b, int off, int len) throws IOException {
	if (pos >= buffer.length) {
		return in.read(b, off, len);
	}
	else {
		int s = Math.min(len, buffer.length - pos);
		System.arraycopy(buffer, pos, b, off, s);
		pos += s;
		return s;
	}
}

}
