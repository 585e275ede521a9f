package app.tree;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFilter implements FilenameFilter {

	private final int lengthLimit = VersionCheck.getMajor();

	private ExtensionFilter() {
	}

	ExtensionFilter(EmptyTagA tag) {
		this();
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(suffixes[0])
				|| (lengthLimit > 4 && name.endsWith(suffixes[1]));
	}

	private static final String[] suffixes;

	static {
		// the suffix table is stored encoded and unpacked once here
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 48;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 12;
					break;
				default:
					mask = 27;
					break;
				}
				chars[index] = (char) (chars[index] ^ (44 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}
		suffixes = decoded;
	}

}
