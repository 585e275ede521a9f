package app.tree;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * An input stream that reads the contents of the first entry of a zip
 * archive.
 */
public class ZipEntryInputStream extends FilterInputStream {

	private ZipInputStream zipStream;

	/**
	 * Creates a {@code ZipEntryInputStream} that reads the zip archive in
	 * {@code stream}. As a side effect, positions the {@code stream} at the
	 * first entry of the zip archive.
	 * 
	 * @param stream The {@code InputStream} holding the zip archive
	 * @throws IOException if an I/O error occurs
	 * @throws DetailedException if the archive has no entries
	 */
	public ZipEntryInputStream(InputStream stream)
			throws IOException, DetailedException {
		super(stream);
		this.zipStream = new ZipInputStream(stream);
		ZipEntry firstEntry = this.zipStream.getNextEntry();
		if (firstEntry == null) {
			throw new DetailedException();
		}
	}
	
	@Override
	/*
	 * We do not allow to skip bytes.
	 */
	public long skip(long n) {
		throw new RuntimeException(messages[0]);
	}
	
	@Override
	/*
	 * We do not allow to mark a position.
	 */
	public void mark(int readlimit) {
		throw new RuntimeException(messages[1]);
	}
	
	@Override
	/*
	 * Marking a position is not supported.
	 */
	public boolean markSupported() {
		return false;
	}
	
	@Override
	/*
	 * We do not allow to reposition of the stream.
	 */
	public void reset() {
		throw new RuntimeException(messages[2]);
	}
	
	@Override
	/**
	 * Closes the zip stream.
	 * 
	 * @throws IOException If an I/O error occurs
	 * 
	 * @see FilterInputStream#close()
	 */
	public void close() throws IOException {
		zipStream.close();
	}
	
	@Override
	/**
	 * Reads a single byte from the current zip entry.
	 * 
	 * @return The next byte of data, or &minus;1 if the end of the
	 *     stream is reached.
	 *     
	 * @throws IOException If an I/O error occurs
	 * 
	 * @see ZipInputStream#read()
	 */
	public int read() throws IOException {
		return zipStream.read();
	}
	
	@Override
	/**
	 * Reads some number of bytes from the current zip entry into an array
	 * of bytes.
	 * 
	 * @param buffer The array into which the data is read
	 * 
	 * @return The total number of bytes read into the {@code buffer}, or
	 *     &minus;1 if there is no data left because the end of the stream
	 *     has been reached.
	 * 
	 * @throws IOException If an I/O error occurs
	 * 
	 * @see ZipInputStream#read(byte[], int, int)
	 */
	public int read(byte[] buffer) throws IOException {
		return zipStream.read(buffer);
	}
	
	@Override
	/**
	 * Reads up to {@code length} bytes of data from the current zip entry into
	 * an array of bytes.  An attempt is made to read as many as {@code length}
	 * bytes, but a smaller number may be read.  The number of bytes actually
	 * read is returned as an integer.
	 *
	 * @param buffer The array into which the data is read
	 * @param offset The start offset in array {@code buffer} at which the data
	 *     is written
	 * @param length The maximum number of bytes to read
	 * 
	 * @return The total number of bytes read into the {@code buffer}, or
	 *     &minus;1 if there is no data left because the end of the stream
	 *     has been reached.
	 * 
	 * @throws IOException If an I/O error occurs
	 * 
	 * @see ZipInputStream#read(byte[], int, int)
	 */
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return zipStream.read(buffer, offset, length);
	}
	
	// Messages
	
	private static final String[] messages;
	
	static {
		// Decodes the message table: the first chunk is 43 chars long, each
		// further chunk is preceded by a char holding its length.
		String[] decoded = new String[3];
		int index = 0;
		String messagesEncrypted = "";
		int n = messagesEncrypted.length();
		int chunkLength = '+';
		int start = -1;
		while (true) {
			start++;
			char[] message = messagesEncrypted
					.substring(start, start + chunkLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0:
					key = 0x3A;
					break;
				case 1:
					key = 0x50;
					break;
				case 2:
					key = 0x7A;
					break;
				case 3:
					key = 0x49;
					break;
				case 4:
					key = 0x0D;
					break;
				case 5:
					key = 0x4E;
					break;
				default:
					key = 0x29;
					break;
				}
				message[j] ^= ('V' ^ key);
				j++;
			} while (j < message.length);
			decoded[index++] = new String(message).intern();
			if ((start += chunkLength) < n) {
				chunkLength = messagesEncrypted.charAt(start);
				continue;
			}
			break;
		}
		messages = decoded;
	}
}
