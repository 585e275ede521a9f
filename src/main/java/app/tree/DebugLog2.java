/*
 * Forwards debug messages to DebugLog, but only for tags in a fixed set of enabled categories
 * built once when the class loads. The Topic overload ignores a null topic and passes the topic's
 * name on as the tag. Messages whose tag is not enabled are dropped without output.
 */
package app.tree;

import java.util.HashSet;
import java.util.Set;

public class DebugLog2 {

	public static void log(Topic topic, String... messages) {
		if (topic != null) {
			log(topic.getName(), messages);
		}
	}

	public static void log(String tag, String... messages) {
		int mode = MessageDialogs.getDisplayMode();
		// The display mode is read before the tag check, and each message in a call is logged
		// under the same tag.
		if (!enabledCategories.contains(tag)) {
			return;
		}

		for (String msg : messages) {
			DebugLog.log(tag, (Object) msg);

			// A display mode of 0 stops the loop after the first message, so log("t", "a", "b")
			// writes only "a".
			if (mode == 0) {
				break;
			}
		}
	}

	private static final Set<String> enabledCategories;
	private static int ready = 0;

	static {
		// the category names are stored encoded and unpacked once here
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\t';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 104;
					break;
				case 4:
					mask = 65;
					break;
				case 5:
					mask = 77;
					break;
				default:
					mask = 99;
					break;
				}
				chars[index] = (char) (chars[index] ^ (74 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}

		enabledCategories = new HashSet<>();

		ready = 1;

		// These two names become the whole enabled set, since nothing else adds to it.
		enabledCategories.add(decoded[0]);
		enabledCategories.add(decoded[1]);
	}
}
