package app.tree;

import java.util.List;

class ReportPrinter {

	private final ElementNode profile;
	private final ExportContext context;
	private final ReportWriter9 writer;
	private final List<SeriesItem> items;

	private static final String[] strings;

	// String table, decoded at class load.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0002';
		int offset = -1;
		decode: while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int limit = chars.length;
			int pos = 0;
			int seed = 69;
			int state;
			if (limit <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int key = seed;
					int index = pos;
					while (true) {
						char current = chars[index];
						int salt;
						switch (pos % 7) {
							case 0:
								salt = 118;
								break;
							case 1:
								salt = 50;
								break;
							case 2:
								salt = 122;
								break;
							case 3:
								salt = 45;
								break;
							case 4:
								salt = 85;
								break;
							case 5:
								salt = 2;
								break;
							default:
								salt = 21;
								break;
						}
						chars[index] = (char) (current ^ (key ^ salt));
						pos++;
						if (seed != 0) {
							break;
						}
						key = seed;
						index = seed;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					String text = new String(chars).intern();
					decoded[count++] = text;
					if ((offset += chunkLength) < dataLength) {
						chunkLength = data.charAt(offset);
						break;
					}
					strings = decoded;
					break decode;
				}
				state = 0;
			}
		}
	}

	ReportPrinter(ExportContext context) {
		this.profile = context.getAlbum();
		this.context = context;
		this.writer = new ReportWriter9(context);
		this.items = context.choicesFor(context.currentKey());
	}

	void writeSummary() {
		String label = profile.setAttr(strings[1], "");
		context.putSection(label, items);
	}

	void writeItems() {
		Strings[] strings = ExportContext.getLocalizers();
		List<SeriesItem> items = context.choicesFor(context.currentKey());
		for (SeriesItem item : items) {
			writer.writeRaw(item.toString());
			String unit = item.getUnit();
			if (unit != null && unit.length() > 0) {
				writeSplitLines(0.5D, unit);
			}
			writer.start();
			if (strings == null)
				break;
		}
	}

	void writeList() {
		writer.flush();
		Strings[] strings = ExportContext.getLocalizers();
		for (SeriesItem item : items) {
			writer.writeIndented(1, item.toString());
			if (strings == null)
				return;
			if (strings == null)
				break;
		}
		writer.close();
	}

	void writeDetails() {
		ReportWriter9 writer = new ReportWriter9(context);
		Strings[] strings = ExportContext.getLocalizers();
		for (SeriesItem item : items) {
			writer.writeRaw(item.toString());
			String unit = item.getUnit();
			if (unit != null && unit.length() > 0) {
				writeSplitLines(1.0D, unit);
			}
			writer.start();
			if (strings == null)
				break;
		}
	}

	private void writeSplitLines(double scale, String raw) {
		Strings[] strings = ExportContext.getLocalizers();
		if (raw == null || raw.length() == 0)
			return;
		String[] lines = raw.split(ReportPrinter.strings[0]);
		for (String line : lines) {
			if (line.length() > 0) {
				writer.writeRepeated(scale, line);
			}
			if (strings == null)
				break;
		}
	}
}
