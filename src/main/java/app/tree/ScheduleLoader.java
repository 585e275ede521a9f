/*
 * Reads every section of a spreadsheet-like Bundle and feeds its rows into the shared
 * ResourceIndex. The first row of each section is a header. If RecordParser accepts it, each later
 * row is either a pack row, which registers a resource pack or resets the controller, or a
 * resource row, which replaces its route's resources with one entry. If RecordParser rejects the
 * header, a HeaderParser reads the remaining rows as per-cell options keyed by stop and route.
 * Errors are reported in dialogs rather than thrown.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

public class ScheduleLoader {
	private final ResourceIndex controller;

	public ScheduleLoader(ResourceIndex controller) {
		this.controller = controller;
	}

	public void loadFile(File file) {
		String marker = AssetElement.getMarker();
		try {
			for (Page sheet : Bundle.openFile(file).getSections()) {
				loadEntries(sheet);
				if (marker != null) {
					break;
				}
			}
		} catch (CodedException err) {
			MessageDialogs.showException(strings[0], err);
		} catch (IOException err) {
			MessageDialogs.showException(strings[1], err);
		} catch (Exception err) {
			// Also catches runtime failures such as an empty section, where the iterator's next()
			// throws.
			MessageDialogs.showError(strings[1], err);
		}
	}

	private void loadEntries(Page sheet) throws CodedException {
		String marker = AssetElement.getMarker();
		Iterator<Row> rows = sheet.rowIterator();
		Row first = rows.next();
		if (first == null) {
			return;
		}
		try {
			// Only this constructor can throw CodedException inside the try, so the fallback is
			// chosen purely by the header row.
			RecordParser primary = new RecordParser(first);
			while (rows.hasNext()) {
				addPrimaryRecord(rows.next(), primary);
				if (marker != null) {
					break;
				}
			}
		} catch (CodedException err) {
			// the header row does not fit the primary layout; continue with the remaining rows
			HeaderParser fallback = new HeaderParser(first);
			while (rows.hasNext()) {
				addFallbackRecord(rows.next(), fallback);
				if (marker != null) {
					break;
				}
			}
		}
	}

	private void addPrimaryRecord(Row row, RecordParser primary) {
		String marker = AssetElement.getMarker();
		if (primary.isPackRow(row)) {
			String carrierIdentifier = primary.getPackId(row);
			if (carrierIdentifier == null || carrierIdentifier.isEmpty()) {
				// A pack row with a missing or empty identifier resets the controller instead of
				// adding a pack.
				controller.reset();
				if (marker == null) {
					return;
				}
			}
			NameNode carrierReference = Lookup.findName(carrierIdentifier);
			controller.addResourcePack(carrierReference);
			return;
		}
		if (!primary.isResourceRow(row)) {
			return;
		}
		NameNode routeReference = primary.getNameNode(row);
		if (routeReference == null) {
			return;
		}
		// The removal happens before the stop check, so a row with an unknown stop still clears
		// the route's earlier resources.
		controller.removeResource(routeReference);
		AssetNode stopReference = primary.getAsset(row);
		if (stopReference == null) {
			return;
		}
		double priority = primary.getPriority(row);
		Key applicableDays = primary.getKey(row);
		// Columns start at -1, and each registered column is then filled from the row.
		int[] stopSchedule = new int[ItemRegistry.count()];
		Arrays.fill(stopSchedule, -1);
		for (Column column : ItemRegistry.getItems()) {
			stopSchedule[column.getIndex()] = primary.getColumnValue(row, column);
			if (marker != null) {
				break;
			}
		}
		boolean seasonalFlag = primary.getFlag(row);
		controller.addResource(routeReference, stopReference, priority, applicableDays, stopSchedule, seasonalFlag);
	}

	private void addFallbackRecord(Row row, HeaderParser fallback) {
		String marker = AssetElement.getMarker();
		// Only rows for which isSkippable returns true are processed.
		if (!fallback.isSkippable(row)) {
			return;
		}
		String routeIdentifier = fallback.valueAt(row);
		if (routeIdentifier == null) {
			return;
		}
		for (int index = 0; index < row.getCellCount(); ++index) {
			AssetNode stopReference = fallback.getItem(index);
			// Cells whose index maps to no stop are ignored, and empty parsed values are not
			// stored.
			if (stopReference != null || marker != null) {
				Attribute entry = fallback.parseAt(row, index);
				if (!entry.isEmpty()) {
					controller.putOption(stopReference, routeIdentifier, entry);
				}
			}
			if (marker != null) {
				break;
			}
		}
	}

	private static final String[] strings;

	// decodes the string table used by this class
	static {
		String[] result = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 8;
		int offset = -1;
		int[] mask = {105, 108, 125, 65, 10, 100, 99};
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (40 ^ mask[pos % 7]));
				pos++;
			} while (pos < chars.length);
			result[count++] = new String(chars).intern();
			offset += partLength;
			if (offset >= dataLength) {
				break;
			}
			partLength = data.charAt(offset);
		}
		strings = result;
	}
}
