package app.tree;

public class ProfileLoader {

	private static final String[] keys;

	// String table, decoded at class load.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int offset = -1;
		decode: while (true) {
			int seed = 62;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int segment = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int limit = chars.length;
				int pos = 0;
				int state;
				if (limit <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state != 0) {
						if (limit <= pos) {
							String text = new String(chars).intern();
							switch (segment) {
								case 0:
									decoded[count++] = text;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										break;
									}
									keys = decoded;
									break decode;
								default:
									decoded[count++] = text;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										continue decode;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u000b';
									offset = -1;
									break;
							}
							seed = 7;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							segment = 0;
							break;
						}
						state = 0;
						continue;
					}
					int key = seed;
					int index = pos;
					while (true) {
						char current = chars[index];
						int salt;
						switch (pos % 7) {
							case 0:
								salt = 19;
								break;
							case 1:
								salt = 8;
								break;
							case 2:
								salt = 123;
								break;
							case 3:
								salt = 86;
								break;
							case 4:
								salt = 67;
								break;
							case 5:
								salt = 66;
								break;
							default:
								salt = 22;
								break;
						}
						chars[index] = (char) (current ^ (key ^ salt));
						pos++;
						if (seed != 0) {
							state = 1;
							break;
						}
						key = seed;
						index = seed;
					}
				}
			}
		}
	}

	public static void loadProfile(ExportContext context) {
		ElementNode profile = context.getAlbum();
		Strings[] strings = ExportContext.getLocalizers();
		String lowered = profile.getName().toLowerCase();
		String value = SettingsParser.getFirstValue(profile, new String[] { keys[0], keys[4], keys[1] });
		if (value == null) {
			applyValue(context, lowered, context.getFallback());
			return;
		}
		Key key = Key.parse(value.trim());
		if (key == null) {
			Log.logErrorS(value);
			if (strings != null)
				return;
		}
		applyValue(context, lowered, key);
	}

	private static void applyValue(ExportContext context, String lowered, Key key) {
		Strings[] strings = ExportContext.getLocalizers();
		if (key == null) {
			context.putValue(keys[3]);
			if (strings != null)
				return;
		}
		if (lowered.equals(keys[2])) {
			context.putValue(key.toString());
		}
	}
}
