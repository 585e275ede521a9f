package app.tree;

/** Resolves a configured item and writes the text selected by the element's name. */
public class ReportConfigurer {
	private static final String[] labels;

	public static void configure(ExportContext context) {
		ElementNode element = context.getConfigElement();
		String title = SettingsParser.getFirstValue(element, labels[1]);
		if (title == null) {
			title = element.getNodeName();
		}
		if (title == null || title.isEmpty()) {
			title = context.getDefaultTitle();
		}
		String kind = element.getName().toLowerCase();
		Item item = context.findItem(SettingsParser.getFirstValue(element, new String[] {labels[8], labels[3], labels[0]}));
		if (item != null) {
			dispatch(context, title, kind, item);
		}
	}

	private static void dispatch(ExportContext context, String title, String type, Item item) {
		if (item == null) {
			context.setText(labels[6]);
			return;
		}
		if (type.equals(labels[10])) {
			context.setText(item.getDisplayValue());
			return;
		}
		if (type.equals(labels[9])) {
			context.setText(item.getRawValue());
			return;
		}
		if (type.equals(labels[2])) {
			resolveFlag(context, item);
			return;
		}
		if (type.equals(labels[4])) {
			resolveDescription(context, item);
			return;
		}
		if (type.equals(labels[7])) {
			context.setText(ValueFormatter.describe(title, item));
		}
	}

	private static void resolveFlag(ExportContext context, Item item) {
		SelectionState2 descriptor = context.getViewer().getTimer().getResolver().resolveFor(context.getViewer().findPlugin(context.getLookupKey()));
		context.setText(descriptor.getStatus(item) != Answer.NO ? Strings.getString(labels[11]) : Strings.getString(labels[5]));
	}

	private static void resolveDescription(ExportContext context, Item item) {
		String note = context.getAnalysis().getHistory().getItemName(context.getViewer().findPlugin(context.getLookupKey()), item, context.getSection());
		if (note != null) {
			context.setText(note);
		}
	}

	// Decodes the label table in chunks, each character XOR-ed with a key and a position-dependent salt.
	static {
		String[] decoded = new String[12];
		int count = 0;
		String blob = "";
		int blobLength = ""
				.length();
		char chunkLength = '\u0004';
		int offset = -1;
		outer: while (true) {
			int key = 13;
			offset++;
			String chunk = blob.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = currentKey;
						limit = limitCopy;
						if (limitCopy <= position) {
							String text = new String(buffer).intern();
							int limitAlias = limit;
							switch (currentStage) {
								case 0:
									decoded[count++] = text;
									if ((offset += chunkLength) < blobLength) {
										chunkLength = blob.charAt(offset);
										break;
									}
									labels = decoded;
									break outer;
								default:
									decoded[count++] = text;
									if ((offset += chunkLength) < blobLength) {
										chunkLength = blob.charAt(offset);
										continue outer;
									}
									blob = "";
									blobLength = "".length();
									chunkLength = '\u000e';
									offset = -1;
									break;
							}
							key = 6;
							offset++;
							chunk = blob.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int mixKey = currentKey;
					char[] target = buffer;
					int slot = position;
					while (true) {
						char[] targetChars = target;
						int slotIndex = slot;
						int keyValue = mixKey;
						char original = target[slot];
						int salt;
						switch (position % 7) {
							case 0:
								salt = 97;
								break;
							case 1:
								salt = 1;
								break;
							case 2:
								salt = 91;
								break;
							case 3:
								salt = 116;
								break;
							case 4:
								salt = 89;
								break;
							case 5:
								salt = 20;
								break;
							default:
								salt = 39;
								break;
						}
						targetChars[slotIndex] = (char) (original ^ (keyValue ^ salt));
						position++;
						if (currentKey != 0) {
							pending = 1;
							break;
						}
						mixKey = currentKey;
						target = buffer;
						slot = currentKey;
					}
				}
			}
		}
	}
}
