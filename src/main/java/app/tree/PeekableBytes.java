/*
 * Serves bytes one at a time from either an array or a buffered stream, with lookahead. Peeked
 * bytes wait in pending, and readByte drains that queue before reading the stream, so peeking
 * never loses input; an array source has no stream, so an empty queue means end of input.
 */
package app.tree;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class PeekableBytes {

	private InputStream stream;
	private final List<Byte> pending;

	PeekableBytes(byte[] source) {
		pending = new ArrayList<>();
		for(byte b: source) {
			pending.add(b);
		}
		stream = null;
	}

	PeekableBytes(InputStream source) {
		pending = new ArrayList<>();
		stream = new BufferedInputStream(source);
	}

	byte readByte() throws IOException {
		if(pending.size() > 0) return pending.remove(0);
		if(stream == null) throw new EOFException();

		int b = stream.read();
		if (b < 0) throw new EOFException();

		return (byte) b;
	}

	byte peekByte(int index) throws IOException {

		// Fills pending until index is present, so peekByte(0) followed by readByte() returns the
		// same byte; running out throws EOFException.
		while (pending.size() < index + 1) {
			if (stream == null)
				throw new EOFException();
			int b = stream.read();
			if (b < 0)
				throw new EOFException();
			pending.add((byte) b);
		}
		return pending.get(index);
	}

	void close() {
		try {
			if(stream != null)
				stream.close();
		} catch (Exception e) {
			DebugLog.passThrough(e);
		}
	}
}
