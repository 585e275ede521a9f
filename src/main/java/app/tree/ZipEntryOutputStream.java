/*
 * Writes all data as the contents of a single zip entry. The constructor wraps the target stream
 * in a ZipOutputStream and opens the entry at once, so every write goes into it.
 */
package app.tree;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class writes a file in the zip file format.
 *
 */
public class ZipEntryOutputStream extends FilterOutputStream {
private ZipOutputStream zip;

private static final String entryName;

// XOR-masked entry name
static {
	char[] chars = "".toCharArray();
	int[] mask = { 21, 124, 23, 9, 109, 3, 56 };
	for (int k = 0; k < chars.length; k++) {
		chars[k] ^= 29 ^ mask[k % 7];
	}
	entryName = new String(chars).intern();
}

public ZipEntryOutputStream(OutputStream out) throws IOException {
	super(out);

	zip = new ZipOutputStream(out);
	// The entry must be open before any write, since ZipOutputStream rejects data outside an
	// entry.
	zip.putNextEntry(new ZipEntry(entryName));
}

@Override
public void close() throws IOException {
	// The entry is closed before the zip stream, whose close writes the archive's closing records
	// and closes the wrapped stream.
	zip.closeEntry();
	zip.close();
}

@Override
public void flush() throws IOException {
	// Flushes through the zip stream, so compressed data it has already produced reaches the
	// wrapped stream.
	zip.flush();
}

@Override
public void write(int b) throws IOException {
	zip.write(b);
}

@Override
public void write(byte[] b) throws IOException {
	zip.write(b);
}

@Override
public void write(byte[] b, int off, int len) throws IOException {
	zip.write(b, off, len);
}

}
