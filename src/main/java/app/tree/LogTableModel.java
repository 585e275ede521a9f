package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of the log window: one line of the log each, its severity shown as
 * a colour; the lines of a severity can be hidden.
 */
class LogTableModel extends AbstractTableModel {

	final int levelColumn = 0;
	final int messageColumn = 1;

	private final LogBuffer buffer = new LogBuffer(null);
	/**
	 * One flag per slot that SeverityOrdinals maps a level to. All start false, so every severity
	 * is shown.
	 */
	private final boolean[] hidden = new boolean[4];
	private List<LogEntry> rows = new ArrayList<>();

	/** Adds a fragment of a message; the message becomes a row once its line ends. */
	void addEntry(LogLevel level, String fragment) {
		int before = buffer.entries.size();
		buffer.append(level, fragment);
		// Rows are rebuilt only when the fragment completed an entry; an unfinished line changes
		// nothing shown.
		if (buffer.entries.size() != before) {
			refresh();
		}
	}

	/** Hides the lines of a severity, or shows them again. */
	void toggle(LogLevel level) {
		int k = SeverityOrdinals.ordinalMap[level.ordinal()];
		hidden[k] = !hidden[k];
		refresh();
	}

	boolean isShown(LogLevel level) {
		return !hidden[SeverityOrdinals.ordinalMap[level.ordinal()]];
	}

	void clear() {
		buffer.entries.clear();
		// Also drops an unfinished fragment, so it can't join the next message.
		buffer.buf = "";
		refresh();
	}

	/** The text of every row shown. */
	String text() {
		StringBuilder text = new StringBuilder();
		for (LogEntry e : rows) {
			text.append(e.text);
		}
		return text.toString();
	}

	private void refresh() {
		List<LogEntry> shown = new ArrayList<>();
		for (LogEntry e : buffer.entries) {
			if (isShown(e.severity)) {
				shown.add(e);
			}
		}
		// Replaced by a new list rather than edited, then the whole table is told to reload.
		rows = shown;
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == levelColumn ? Color.class : String.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		LogEntry e = rows.get(row);
		// Only the display is trimmed; text() keeps each entry's full text.
		return column == levelColumn ? e.severityColor() : e.text.trim();
	}
}
