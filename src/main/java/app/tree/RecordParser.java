package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the rows of a schedule sheet laid out with named columns. The header
 * row names them: "route" and "stop" (both needed), and optionally "pack",
 * "priority", "days", "seasonal", and a column named like each of the
 * program's columns holding its share as a fraction (0.5) or percentage (50%).
 * A row with a value under "pack" starts a resource pack; other rows with a
 * route are resource rows.
 */
class RecordParser {

	static final String PACK = "pack";
	static final String ROUTE = "route";
	static final String STOP = "stop";
	static final String PRIORITY = "priority";
	static final String DAYS = "days";
	static final String SEASONAL = "seasonal";

	private final Map<String, Integer> named = new HashMap<String, Integer>();
	private final Map<Column, Integer> columns = new HashMap<Column, Integer>();

	/** Reads the header row; throws when it lacks the route or stop column. */
	RecordParser(Row header) throws CodedException {
		for (int i = 0; i < header.getCellCount(); i++) {
			String text = header.get(i);
			if (text == null || text.trim().isEmpty())
				continue;
			// Names match in any case, with blanks ignored; on a repeated name the first column
			// wins.
			String name = text.trim().toLowerCase();
			// A header that names a program column is kept only as that column, never as a named
			// field.
			Column column = Lookup.findColumn(text.trim());
			if (column != null)
				columns.put(column, i);
			else
				named.putIfAbsent(name, i);
		}
		// Checked after the whole row, so the two columns may sit in any order.
		if (!named.containsKey(ROUTE) || !named.containsKey(STOP))
			throw new CodedException(header.toString());
	}

	private String text(Row row, String name) {
		Integer index = named.get(name);
		String text = index == null ? null : row.get(index);
		return text == null ? null : text.trim();
	}

	boolean isPackRow(Row row) {
		// Any non-null pack cell marks a pack, even one left blank after trimming.
		return named.containsKey(PACK) && text(row, PACK) != null;
	}

	String getPackId(Row row) {
		return text(row, PACK);
	}

	boolean isResourceRow(Row row) {
		String route = text(row, ROUTE);
		// A blank route means the row is not a resource row.
		return route != null && !route.isEmpty();
	}

	NameNode getNameNode(Row row) {
		return Lookup.findNameNode(text(row, ROUTE));
	}

	AssetNode getAsset(Row row) {
		String stop = text(row, STOP);
		// A blank stop gives null without a lookup.
		return stop == null || stop.isEmpty() ? null : Lookup.findAsset(stop);
	}

	/** The row's priority; 0 when it has none or it is no number. */
	double getPriority(Row row) {
		String text = text(row, PRIORITY);
		try {
			// Trimmed text is parsed, so "2.5" gives 2.5; text that is no number gives 0.
			return text == null || text.isEmpty() ? 0.0 : Double.parseDouble(text);
		}
		catch (NumberFormatException e) {
			return 0.0;
		}
	}

	/** The level of the row's days; null when it names none. */
	Key getKey(Row row) {
		return Key.parse(text(row, DAYS));
	}

	/** The column's share in percent, or -1 when the row gives none. */
	int getColumnValue(Row row, Column column) {
		Integer index = columns.get(column);
		String text = index == null ? null : row.get(index);
		if (text == null || text.trim().isEmpty())
			return -1;
		text = text.trim();
		try {
			if (text.endsWith("%"))
				return Math.round(Float.parseFloat(text.substring(0, text.length() - 1).trim()));
			float fraction = Float.parseFloat(text);
			// Fractions are scaled by 100: "0.5" gives 50 and "0.125" gives 13. Negative fractions
			// give -1.
			return fraction < 0.0f ? -1 : Math.round(100.0f * fraction);
		}
		catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Whether the row is marked seasonal: "true", "yes", "x" or "1". */
	boolean getFlag(Row row) {
		String text = text(row, SEASONAL);
		if (text == null)
			return false;
		// Only "1" is compared exactly; the words match in any case.
		return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes") || text.equalsIgnoreCase("x") || text.equals("1");
	}
}
