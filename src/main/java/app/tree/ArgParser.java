package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Splits command-line arguments into options and positional arguments and applies two of the options.
public class ArgParser {

	private static final String[] optionKeys = _init();
	public final Map<String, String> options;
	public final List<String> positionalArgs;

	public ArgParser(String[] args) {
		int b = MessageDialogs.getDisplayDelay();
		this.options = new HashMap<>();
		this.positionalArgs = new ArrayList<>();
		int i = 0;
		String arg;
		do {
			if (i >= args.length) {
				ConfigReader.load(this.options.get(optionKeys[1]));
				arg = this.options.get(optionKeys[0]);
				break;
			}
			arg = args[i++];
			if (b != 0) break;
			if (arg.charAt(0) != '-') {
				this.positionalArgs.add(arg);
				if (b == 0) continue;
			}
			String value = "";
			if (i < args.length && args[i].charAt(0) != '-') {
				value = args[i++];
			}
			this.options.put(arg, value);
		} while (b == 0);
		DebugLog.setStackDepth(arg);
	}

	// Decodes the XOR-encoded option key constants.
	private static String[] _init() {
		String[] currentList = new String[2];
		int currentSize = 0;
		String remainingData = "";
		int dataLength = remainingData.length();
		int chunkSize = '\u000b';
		int chunkEnd = -1;
		do {
			chunkEnd++;
			char[] byteArray = remainingData.substring(chunkEnd, chunkEnd + chunkSize).toCharArray();
			int byteIndex = 0;
			do {
				int key;
				switch (byteIndex % 7) {
					case 0:
						key = 98;
						break;
					case 1:
						key = 66;
						break;
					case 2:
						key = 36;
						break;
					case 3:
						key = 126;
						break;
					case 4:
						key = 30;
						break;
					case 5:
						key = 125;
						break;
					default:
						key = 35;
						break;
				}
				byteArray[byteIndex] = (char) (byteArray[byteIndex] ^ (113 ^ key));
				byteIndex++;
			} while (byteIndex < byteArray.length);
			String decoded = new String(byteArray).intern();
			currentList[currentSize++] = decoded;
			if ((chunkEnd += chunkSize) < dataLength) {
				chunkSize = remainingData.charAt(chunkEnd);
				continue;
			}
			break;
		} while (true);
		return currentList;
	}
}
