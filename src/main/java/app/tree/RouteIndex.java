/*
 * Reads a comma-separated file opened through CryptFile and groups its rows into EntrySelector
 * lists keyed by route key in one static map. The first row is treated as a header, and each known
 * column name is mapped to its position. Each later row with an empty first field, a non-empty
 * route key and a non-empty name is appended under its key. findEntries reads that same map, and
 * repeated loads add to it without clearing it.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteIndex {
	/**
	 * Created in the static initializer, so it exists before the first load or lookup.
	 */
	private static Map<String, List<EntrySelector>> index;

	public static void loadCsvFile(File file, GraphicsConfiguration configuration) {
		CryptFile reader = new CryptFile(file);
		InputStream stream;
		try {
			stream = reader.openInput(configuration);
		} catch (IOException err) {
			// Any failure to open the input is rethrown unchecked, so the caller sees it.
			throw new RuntimeException(err);
		} catch (CodedException err) {
			throw new RuntimeException(err);
		} catch (CommandException err) {
			throw new RuntimeException(err);
		}
		// try-with-resources closes the reader; parse failures are only passed to DebugLog.
		try (Reader input = new InputStreamReader(stream)) {
			parseCsvRows(new CsvReader(input, ','));
		} catch (Exception err) {
			DebugLog.passThrough(err);
		}
	}

	public static List<EntrySelector> findEntries(String routeKey) {
		// Returns null, not an empty list, for a key that no row has supplied.
		return index.get(routeKey);
	}

	public static void parseCsvRows(CsvReader csv) {
		String marker = AssetElement.getMarker();
		int headerRow = -1;
		int idColumn = -1;
		int nameColumn = -1;
		int flagColumn = -1;
		int demandColumn = -1;
		csv.readNext();
		boolean header = false;
		boolean iterate = false;
		// Header matching starts at column 1 because column 0 is reserved for the row filter
		// below.
		for (int column = 1; column < csv.getFieldCount(); ++column) {
			String item = csv.getField(column);
			header = item.equalsIgnoreCase(strings[4]);
			if (marker != null) {
				iterate = true;
				break;
			}
			if (header) {
				headerRow = column;
			} else if (item.equalsIgnoreCase(strings[3])) {
				idColumn = column;
			} else if (item.equalsIgnoreCase(strings[1])) {
				nameColumn = column;
			} else if (item.equalsIgnoreCase(strings[0])) {
				flagColumn = column;
			} else if (item.equalsIgnoreCase(strings[2])) {
				demandColumn = column;
			}
		}
		while (true) {
			if (!iterate) {
				// header is reused here to record whether another row was read; a false value ends
				// parsing on the next pass.
				header = csv.readNext();
				iterate = true;
				continue;
			}
			if (!header) {
				return;
			}
			try {
				// Rows with anything in the first field are skipped.
				if (csv.getNextField(0).isEmpty() || marker != null) {
					String routeKey = csv.getNextField(headerRow);
					if (!routeKey.isEmpty() || marker != null) {
						String text = csv.getNextField(idColumn);
						String name = csv.getNextField(nameColumn);
						if (!name.isEmpty() || marker != null) {
							String flagText = csv.getNextField(flagColumn);
							// An empty flag defaults to 'm'; otherwise the first character is
							// lower-cased, e.g. "Female" gives 'f'.
							char gender = flagText.isEmpty() ? 'm' : Character.toLowerCase(flagText.charAt(0));
							// Non-numeric demand throws, and the catch below skips just that row.
							int strength = Integer.parseInt(csv.getNextField(demandColumn));
							EntrySelector descriptor = new EntrySelector(text, name, gender, strength);
							List<EntrySelector> qualifiedEntries = index.get(routeKey);
							if (qualifiedEntries == null) {
								qualifiedEntries = new ArrayList<>();
								index.put(routeKey, qualifiedEntries);
							}
							// Rows are appended in file order, and duplicate rows are kept.
							qualifiedEntries.add(descriptor);
						}
					}
				}
			} catch (Exception err) {
				// A failing row is logged and parsing continues with the next row.
				DebugLog.passThrough(err);
				if (marker != null) {
					return;
				}
			}
			iterate = false;
		}
	}

	private static final String[] strings;

	// decodes the string table used by this class
	static {
		String[] result = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 3;
		int offset = -1;
		int seed = 66;
		boolean secondPart = false;
		int[] mask = {83, 47, 92, 103, 79, 101, 65};
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask[pos % 7]));
				pos++;
			} while (pos < chars.length);
			result[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			partLength = 3;
			offset = -1;
			seed = 119;
		}
		strings = result;
		index = new HashMap<>();
	}
}
