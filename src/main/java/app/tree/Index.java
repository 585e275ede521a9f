package app.tree;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * The index of a help or document folder: a properties file that maps a key (an asset name, a link
 * id or a control name) to the path of the file that documents it, optionally with a "#anchor".
 */
public class Index {

	private final Properties entries = new Properties();

	private Index() {
	}

	public static Index load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return read(in);
		}
	}

	public static Index load(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			return read(in);
		}
	}

	private static Index read(InputStream in) throws IOException {
		Index index = new Index();
		index.entries.load(in);
		return index;
	}

	/** The path filed under the key, or null if the index has none. */
	public String lookup(String key) {
		// A null key gives null instead of the NullPointerException Properties would throw.
		return key == null ? null : entries.getProperty(key);
	}
}
