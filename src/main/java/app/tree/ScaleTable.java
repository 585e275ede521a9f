package app.tree;

import java.io.File;
import java.io.IOException;

/**
 * Static class to manage the table of scale values.
 */

public class ScaleTable {
	// Increasing scale values.
	private static final double[] values;
	// values[i] < midpoints[i] < values[i + 1]
	private static final double[] midpoints;

	public static void load(Node parent) {
		if (parent == null) {
			return;
		}
		Node coll = parent.findElementByName(strings[5]);
		if (coll == null) {
			return;
		}

		var vals = new double[values.length];
		System.arraycopy(values, 0, vals, 0, values.length);

		for (Node n : coll.getElementsByName(strings[4])) {
			int idx = n.getIntAttr(strings[6], -1);
			double value = n.getDoubleAttr(strings[1], -1.0);
			// Allow for missing or bad indices; in these cases, just
			// default to keeping the value.
			if (idx < 0 || idx > values.length - 1) {
				Log.logFormatted(LogLevel.WARNING, strings[0], values.length - 1, n);
				continue;
			}
			if (value <= 0.0) {
				Log.logFormatted(LogLevel.WARNING, strings[3], values.length - 1, n);
				continue;
			}
			vals[idx] = value;
		}

		// Ensure that all values are increasing.
		for (int i = 1; i < values.length; i++) {
			if (vals[i - 1] >= vals[i]) {
				Log.logFormatted(LogLevel.ERROR, strings[2], i - 1 - 1, i);
				return;
			}
		}

		// Checks passed-- copy values over.
		System.arraycopy(vals, 0, values, 0, values.length);

		// Now update the midpoints.
		for (int i = 0; i < midpoints.length; i++) {
			midpoints[i] = Math.sqrt(values[i] * values[i + 1]);
		}
	} // load(Node)

	public static int size() {
		return values.length;
	}

	public static double valueAt(int idx) {
		if (idx < 0) {
			return 0.0;
		} else if (idx >= values.length) {
			idx = values.length - 1;
		}
		return values[idx];
	}

	static String labelOf(int idx) {
		return OptionRegistry.nameAt(idx);
	}

	static double minValue() { return values[0]; }
	static double maxValue() { return values[values.length - 1]; }

	static {
		values = new double[] { 1_000.0, 2_150.0, 4_650.0,
		                        10_000.0, 21_500, 46_500.0,
		                        100_000.0, 215_000.0, 465_000.0,
		                        1_000_000.0, 2_150_000.0 };
		midpoints = new double[values.length - 1];
		for (int i = 0; i < midpoints.length; i++) {
			midpoints[i] = Math.sqrt(values[i] * values[i + 1]);
		}
	} // static initializer

	public static void load(File f) throws IOException, ParseException2 {
		load(ModelLoader.load(f));
	} // load(File)

	/*
	 * Decode one packed run of string constants into the table, starting at
	 * index start. Each chunk after the first is preceded by its length.
	 * Returns the next free index.
	 */
	private static int unpack(String[] table, int start, String packed, int firstLength, int key) {
		final int[] mask = { 62, 33, 88, 115, 9, 54, 102 };
		int index = start;
		int length = packed.length();
		int pos = 0;
		int chunkLength = firstLength;
		while (true) {
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			table[index++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return index;
			}
			chunkLength = packed.charAt(pos);
			pos++;
		}
	}

	private static final String[] strings;
	static {
		String[] table = new String[7];
		int next = unpack(table, 0, "", 30, 36);
		unpack(table, next, "", 13, 20);
		strings = table;
	} // strings
} // class: ScaleTable
