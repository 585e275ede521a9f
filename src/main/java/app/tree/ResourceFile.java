package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
*
* Stores the entries of a resource file, with $key$ references expanded.
*
*/
public class ResourceFile {

	private final FallbackResolver parent;
	private String charset;
	private final List<ResourceEntry2> entries;

	private static final String[] strings;

	static {
		// Decodes the obfuscated string table
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0004';
		int pos = -1;
		int key = 18;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {

				case 0:
					mask = 0x47;
					break;
				case 1:
					mask = 0x76;
					break;
				case 2:
					mask = 0x31;
					break;
				case 3:
					mask = 0x61;
					break;
				case 4:
					mask = 0x63;
					break;
				case 5:
					mask = 0x6e;
					break;
				default:
					mask = 0x5a;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = data.length();
			partLength = '\u0005';
			pos = -1;
			key = 90;
			lastBlock = true;
		}
		strings = decoded;
	}

	public ResourceFile(File f, FallbackResolver parent) throws IOException {
		this.parent = parent;
		this.charset = strings[2];
		this.entries = new ArrayList<>();
		if (!f.exists())
			return;
		CharsetSniffInputStream in = new CharsetSniffInputStream(new FileInputStream(f));
		charset = in.getCharset();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
		readEntries(reader);
		reader.close();
		String charset2 = lookupKey(strings[1]);
		if (charset2 == null)
			return;
		if (!charset.equals(charset2)) {
			charset = charset2;
			entries.clear();
			reader = new BufferedReader(new InputStreamReader(in, charset));
			readEntries(reader);
			reader.close();
		}
	}

	private void readEntries(BufferedReader reader) throws IOException {
		int displayDelay = MessageDialogs.getDisplayDelay();
		String line;
		while ((line = reader.readLine()) != null) {
			int pos = line.indexOf('#');
			if (pos >= 0) {
				line = line.substring(0, pos);
			}
			line = line.trim();
			if (line.length() == 0 && displayDelay == 0) {
				continue;
			}
			String line2 = expandReferences(line);
			expand: {
				while (!line2.equals(line)) {
					line = line2;
					line2 = expandReferences(line);
					if (displayDelay != 0)
						break expand;
				}
				line = line.trim();
			}
			if (line.length() != 0) {
				entries.add(new ResourceEntry2(this, line));
			}
			if (displayDelay != 0)
				break;
		}
	}

	private String expandReferences(String s) {
		try {
			int pos1 = s.indexOf('$');
			int pos2 = s.indexOf('$', pos1 + 1);
			String pre = s.substring(0, pos1);
			String k = s.substring(pos1 + 1, pos2);
			String post = s.substring(pos2 + 1);
			if (k.length() == 0) {
				return s;
			}
			String v = lookupKey(k);
			return v == null ? String.format(strings[0], pre, post)
					: String.format(strings[3], pre, v, post);
		} catch (Exception ex) {
			// do nothing
		}
		return s;
	}

	private String lookupKey(String k) {
		int displayMode = MessageDialogs.getDisplayMode();
		for (ResourceEntry2 entry : entries) {
			String key = entry.getKey();
			if (displayMode == 0)
				return k;
			if (k.equals(key)) {
				return entry.getValue();
			}
			if (displayMode == 0)
				break;
		}
		if (parent == null) {
			return null;
		}
		String t = parent.resolve(k);
		return t;
	}

	public List<ResourceEntry2> getEntries() {
		return entries;
	}
}
