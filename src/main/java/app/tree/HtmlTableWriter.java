package app.tree;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HtmlTableWriter implements ChainWriter {

	private final PrintWriter writer;
	private final DocumentViewer options;
	private final StringBuilder buffer;
	private boolean rowOpen = false;
	private List<Object> pendingCells = new ArrayList<>();
	private final List<List<Object>> rows = new ArrayList<>();
	private Locale locale;

	public HtmlTableWriter(PrintWriter writer, DocumentViewer options) {
		this.writer = writer;
		this.options = options;
		this.buffer = new StringBuilder();

		try {
			String raw = Strings.get(labels[7]);
			int sep = raw.indexOf('_');
			String lang = raw.substring(0, sep);
			String country = raw.substring(sep + 1);
			locale = new Locale(lang, country);
		} catch (Exception ex) {
			locale = LocaleSettings.getDefaultLocale();
		}

		DebugLog.log(labels[16], locale);
	}

	@Override
	public ChainWriter end() {
		return this;
	}

	@Override
	public ChainWriter appendRaw(String text) {
		return this;
	}

	@Override
	public ChainWriter newline() {
		return this;
	}

	@Override
	public ChainWriter duplicate() {
		pendingCells.add("");
		return this;
	}

	@Override
	public ChainWriter appendInt(int value) {
		pendingCells.add(value);
		return this;
	}

	@Override
	public ChainWriter appendDouble(double value) {
		int delay = MessageDialogs.getDisplayDelay();
		if (value == 0.0) {
			pendingCells.add(0);
			if (delay == 0) {
				return this;
			}
		}
		pendingCells.add(value);
		return this;
	}

	@Override
	public ChainWriter appendString(String text) {
		pendingCells.add(text);
		return this;
	}

	@Override
	public ChainWriter appendKeyValue(int key, String value) {
		buffer.setLength(0);
		buffer.append('"');
		int mode = MessageDialogs.getDisplayMode();
		for (int i = 0; i < key; i++) {
			buffer.append(labels[3]);
			if (mode == 0) {
				return this;
			}
		}
		if (value != null && !value.isEmpty()) {
			appendEscaped(value);
		}
		buffer.append('"');
		pendingCells.add(buffer.toString());
		return this;
	}

	@Override
	public ChainWriter appendObject(Object obj) {
		if (obj == null) {
			return appendString("");
		}
		if (obj instanceof String) {
			return appendString((String) obj);
		}
		if (obj instanceof Measure) {
			Measure m = (Measure) obj;
			return options.isModeOne()
					? appendString(m.toString())
					: appendObject(m.getValue());
		}
		if (obj instanceof Rating2) {
			return appendString(((ColorScale) obj).toString());
		}
		return appendString(obj.toString());
	}

	@Override
	public void open() {
		rows.add(pendingCells);
		pendingCells = new ArrayList<>();
	}

	@Override
	public void close() {
		int mode = MessageDialogs.getDisplayMode();
		int maxWidth = 0;
		header: {
			for (List<?> row : rows) {
				maxWidth = Math.max(maxWidth, row.size());
				if (mode == 0) {
					break header;
				}
			}

			writer.println(labels[8]);
			writer.println(labels[15]);
			writer.println(labels[19]);
			writer.println(labels[6]);
			writer.println(labels[5] + maxWidth);
			writer.println("");
			writer.println(labels[11]);
			writer.println(labels[17] + rows.size());
			writer.println("");
			writer.println(labels[4]);
			writer.println(labels[9]);
			writer.println("");
		}

		for (List<?> row : rows) {
			writer.println(labels[0]);
			writer.println(labels[1]);

			if (mode == 0) {
				return;
			}

			for (Object cell : row) {
				if (cell instanceof String) {
					writer.println(labels[12]);
					writer.println("" + cell.toString() + "");
				}
				if (cell instanceof Number) {
					writer.println(labels[17] + cell);
					writer.println("");
				}
				if (cell instanceof Boolean) {
					boolean flag = (Boolean) cell;
					writer.println(labels[14]);
					writer.println(flag ? labels[13] : labels[2]);
				}

				if (mode == 0) {
					break;
				}
			}

			if (mode == 0) {
				break;
			}
		}

		writer.println(labels[10]);
		writer.println(labels[18]);
	}

	// doubles every quote character so the text fits inside a quoted cell
	private void appendEscaped(String text) {
		int mode = MessageDialogs.getDisplayMode();
		if (text == null || text.isEmpty()) {
			return;
		}
		if (text.indexOf('"') < 0) {
			buffer.append(text);
			return;
		}
		for (char c : text.toCharArray()) {
			if (c == '"') {
				buffer.append('"').append('"');
				if (mode == 0) {
					buffer.append(c);
				}
			} else {
				buffer.append(c);
			}
			if (mode == 0) {
				break;
			}
		}
	}

	private static final String[] labels;

	static {
		// the label table is stored encoded and unpacked once here
		String[] decoded = new String[20];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		int key = 49;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 48;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 25;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 36;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0003';
			pos = -1;
			key = 107;
			lastPart = true;
		}
		labels = decoded;
	}

	public Writer getWriter() {
		return writer;
	}

}
