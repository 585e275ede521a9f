package app.tree;

import java.io.PrintWriter;
import java.io.Reader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class RecordTableModel extends AbstractTableModel {

	private final UndoStack store;
	private final List<DateSchedule> rows;
	private final String[] headers;
	private final DocumentViewer context;
	private final Set<DateSchedule> selected = new HashSet<>();

	static final int selectedColumn;
	static final int nameColumn;
	static final int kindColumn;
	static final int datesColumn;

	private static final int[] MASKS = { 104, 17, 112, 99, 38, 24, 9 };

	private static final String[] texts;

	static {
		String[] decoded = new String[6];
		int count = unpack("", '\u000e', 96, decoded, 0);
		unpack("", '\u0005', 63, decoded, count);
		texts = decoded;
		int c = 0;
		selectedColumn = c++;
		nameColumn = c++;
		kindColumn = c++;
		datesColumn = c++;
	}

	// Decodes length-prefixed entries of a packed string; the first entry's length is given separately.
	private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
		int length = firstLength;
		int start = 0;
		while (true) {
			char[] chars = packed.substring(start, start + length).toCharArray();
			int k = 0;
			do {
				chars[k] = (char) (chars[k] ^ (key ^ MASKS[k % 7]));
				k++;
			} while (k < chars.length);
			out[count++] = new String(chars).intern();
			start += length;
			if (start >= packed.length()) {
				return count;
			}
			length = packed.charAt(start);
			start++;
		}
	}

	RecordTableModel(DocumentViewer aContext) {
		store = aContext.getJobs();
		context = aContext;
		rows = new ArrayList<>(store.getItems());
		headers = new String[] {
				Strings.localize(""), 
				Strings.localize(texts[4]), 
				Strings.localize(texts[5]),
				Strings.localize(texts[2])
		};
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return headers.length;
	}

	@Override
	public String getColumnName(int column) {
		return headers[column];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == selectedColumn) {
			return Boolean.class;
		}
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == selectedColumn;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			DateSchedule rowSchedule = rows.get(rowIndex);
			if (columnIndex == selectedColumn) {
				return selected.contains(rowSchedule);
			} else if (columnIndex == nameColumn) {
				return rowSchedule.getPolicy().toString();
			} else if (columnIndex == kindColumn) {
				return rowSchedule.getCalendar().toString();
			} else if (columnIndex == datesColumn) {
				return rowSchedule.formatDates();
			}
		} catch (Exception e) {
			// ignore
		}
		if (columnIndex == selectedColumn) {
			return false;
		} else {
			return "";
		}
	}

	DateSchedule rowAt(int aRowIndex) {
		try {
			return rows.get(aRowIndex);
		} catch (Exception e) {
			return null;
		}
	}

	public void removeRows(int[] selectedRows) {
		List<DateSchedule> toRemove = new ArrayList<DateSchedule>();
		for (int i : selectedRows) {
			DateSchedule nodeSchedule = rows.get(i);
			if (nodeSchedule != null) {
				toRemove.add(nodeSchedule);
			}
		}
		store.getItems().removeAll(toRemove);
		rows.removeAll(toRemove);
		fireTableDataChanged();
	}

	public Set<DateSchedule> getSelected() {
		return selected;
	}

	void applyFilter(FilterSettings aFilterSettings) {
		rows.clear();
		for (DateSchedule rowSchedule : store.getItems()) {
			if (aFilterSettings.isOnlyFavorites() && !aFilterSettings.getFavoriteItems().contains(rowSchedule.getPolicy())) {
				continue;
			}
			if (aFilterSettings.isOnlyGroups() && !aFilterSettings.getGroups().contains(rowSchedule.getCalendar())) {
				continue;
			}
			rows.add(rowSchedule);
		}
		fireTableDataChanged();
	}

	public void sort(int aColumn) {
		if (aColumn == nameColumn) {
			int[] keys = ArraySorter.ensureIntBuffer(rows.size());
			for (int i = 0; i < rows.size(); i++) {
				keys[i] = rows.get(i).getPolicy().getIndex();
			}
			ArraySorter.sortIntsAscendingList(rows.size(), keys, rows);
			fireTableDataChanged();
		} else if (aColumn == kindColumn) {
			int[] keys = ArraySorter.ensureIntBuffer(rows.size());
			for (int i = 0; i < rows.size(); i++) {
				keys[i] = rows.get(i).getCalendar().getIndex();
			}
			ArraySorter.sortIntsAscendingList(rows.size(), keys, rows);
			fireTableDataChanged();
		} else if (aColumn == datesColumn) {
			long[] keys = new long[rows.size()];
			for (int i = 0; i < rows.size(); i++) {
				List<LocalDate> dates = rows.get(i).getDates();
				for (LocalDate date : dates) {
					keys[i] = Math.max(keys[i], date.toEpochDay());
				}
			}
			ArraySorter.sortLongsAscendingList(rows.size(), keys, rows);
			fireTableDataChanged();
		}
	}

	void writeTo(PrintWriter aStream) {
		CsvWriter writer = new CsvWriter(aStream, context);
		for (int i = nameColumn; i < this.getColumnCount(); i++) {
			writer.appendString(this.getColumnName(i));
		}
		writer.open();
		for (int i = 0; i < this.getRowCount(); i++) {
			DateSchedule date = this.rowAt(i);
			if (!selected.isEmpty()) {
				if (!selected.contains(date)) {
					continue;
				}
			}
			for (int j = nameColumn; j < this.getColumnCount(); j++) {
				writer.appendObject(this.getValueAt(i, j));
			}
			writer.open();
		}
	}

	public void loadFrom(Reader aStream) {
		CsvReader reader = new CsvReader(aStream, context.getStatus().getOptions());
		reader.readNext();
		while (reader.readNext()) {
			String rawDeviceName = reader.getNextField(0);
			if (rawDeviceName.equals(texts[1])) {
				DebugLog.log(texts[3], rawDeviceName);
			}
			
			MindMapNode device = Lookup.findMindMapNode(context, extractBracketed(rawDeviceName));
			if (device == null) {
				continue;
			}
			String rawCalendarName = reader.getNextField(1);
			AssetNode calendar = Lookup.findAsset(extractBracketed(rawCalendarName));
			if (calendar == null) {
				continue;
			}

			DateSchedule schedule = store.find(device, calendar);
			if (schedule == null) {
				schedule = new DateSchedule(context);
				schedule.setPolicy(device);
				schedule.setCalendar(calendar);
				store.add(schedule);
			}

			String rawDateGroups = reader.getNextField(2);
			try {
				List<LocalDate> dates = DateSchedule.parseDates(context, rawDateGroups);
				if (dates != null) {
					schedule.getDates().addAll(dates);
				}
			} catch (Exception e) {
				Log.logFormatted(LogLevel.ERROR, texts[0], new Object[] { rawDateGroups });
			}
		}
		this.rows.clear();
		this.rows.addAll(store.getItems());
		fireTableDataChanged();
	}

	private String extractBracketed(String aString) {
		try {
			int start = aString.indexOf('[');
			int end = aString.indexOf(']', start);
			return aString.substring(start + 1, end);
		} catch (Exception e) {
			return null;
		}
	}
}
