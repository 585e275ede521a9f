/*
 * Reader over a file that decodes text in the charset detected by CharsetSniffInputStream. Reading
 * and closing pass straight to the underlying InputStreamReader.
 */
package app.tree;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class SniffingFileReader extends Reader {
private String charsetName;
private InputStreamReader reader;

public SniffingFileReader(File file) throws IOException {
	open(new FileInputStream(file), null);
}

private void open(InputStream in, String charset) throws IOException {
	int delay = MessageDialogs.getDisplayDelay();

	// Wrapping the file stream in the sniffer before creating the reader means any byte-order mark
	// is skipped and never decoded as text.
	CharsetSniffInputStream sniffer = new CharsetSniffInputStream(in);

	while (true) {
		charsetName = sniffer.getCharset();
		if (charsetName == null) {
			reader = new InputStreamReader(sniffer);
			if (delay == 0) break;
		}
		reader = new InputStreamReader(sniffer, charsetName);
		break;
	}
}

@Override
public void close() throws IOException {
	reader.close();
}

@Override
public int read(char[] cbuf, int off, int len) throws IOException {
	return reader.read(cbuf, off, len);
}
}
