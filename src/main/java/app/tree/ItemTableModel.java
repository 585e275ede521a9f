/*
 * A Swing table model that shows the entries of the viewer's dispatcher registry as rows. Each row
 * has a checkbox, an icon, fixed text columns and then one column per tag section taken from the
 * viewer's search. Cell values are read from the row's entry each time they are asked for. The
 * path column and the tag columns show ratings or bonuses depending on settings.isModeOne(). A
 * shared selection set drives the checkboxes, removeSelected, getSelectedRows and the CSV export.
 */
package app.tree;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class ItemTableModel extends AbstractTableModel {
	static final int selectColumn; // select column
	static final int iconColumn; // icon column
	private static final int nameColumn; // name column
	private static final int detailColumn; // detail description column
	private static final int typeColumn; // type description column
	private static final int pathColumn; // rating/bonus column
	static final ImageIcon rowIcon; // default row icon
	private static final String[] strings;
	private final DocumentViewer settings; // app context
	private final EntryRegistry2 items; // ledger entries
	private final List<Section> columns; // column groups
	private final Set<PortfolioModel> selected; // selected entries

	static {
		// decodes the string table, chunk by chunk, in two blocks with different keys
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 11;
		int offset = -1;
		int key = 119;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 101;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 8;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = data.length();
			chunkLength = 2;
			offset = -1;
			key = 122;
			lastBlock = true;
		}
		strings = decoded;

		// Indices 0 to 5 are the fixed columns, and indices 6 and up map to tag sections held in
		// the columns list.
		selectColumn = 0;
		iconColumn = 1;
		nameColumn = 2;
		detailColumn = 3;
		typeColumn = 4;
		pathColumn = 5;
		rowIcon = Strings.loadIcon(ItemTableModel.strings[2]);
	}

	ItemTableModel(DocumentViewer settings) {
		super();
		this.selected = new HashSet<PortfolioModel>();
		this.items = settings.getDispatcher();
		this.settings = settings;
		this.columns = new ArrayList<Section>();
		// Six placeholders line the list up with the table's column indices, so columns.get(6) is
		// the first tag section and getColumnCount is 6 plus the number of tags.
		this.columns.add(Section.EMPTY);
		this.columns.add(Section.EMPTY);
		this.columns.add(Section.EMPTY);
		this.columns.add(Section.EMPTY);
		this.columns.add(Section.EMPTY);
		this.columns.add(Section.EMPTY);
		this.columns.addAll(settings.getSearch().getTags());
	}

	@Override
	public int getRowCount() {
		return items.getEntryCount();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		if (column == selectColumn)
			return "";
		if (column == iconColumn)
			return "";
		if (column == nameColumn)
			return ItemTableModel.strings[3];
		if (column == detailColumn)
			return Strings.lookup(ItemTableModel.strings[1]);
		if (column == typeColumn)
			return Strings.lookup(ItemTableModel.strings[0]);
		// Only the path column and the tag columns reach this point, and the path column takes its
		// header from its EMPTY placeholder's name.
		String name = columns.get(column).getName();
		// A section whose name matches strings[4] shows its value as the header instead of its
		// name.
		if (name.equals(ItemTableModel.strings[4]))
			return columns.get(column).getValue();
		return name;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// JTable draws a Boolean column as a checkbox and an ImageIcon column as an icon.
		if (column == selectColumn)
			return Boolean.class;
		if (column == iconColumn)
			return ImageIcon.class;
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if (column == selectColumn)
			return true;
		return false;
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Any exception from the row lookup or value formatting falls to the catch block, which
		// returns false, the row icon or an empty string, so the cell renders blank.
		try {
			PortfolioModel entry = items.getEntry(row);
			if (column == selectColumn)
				return selected.contains(entry);
			if (column == iconColumn)
				return rowIcon;
			if (column == nameColumn)
				return entry.getName();
			if (column == detailColumn)
				return entry.describeAssets();
			if (column == typeColumn)
				return entry.getDescription();
			// In mode one this column shows the entry's rating, otherwise its bonus.
			if (column == pathColumn) {
				if (settings.isModeOne())
					return entry.getRating().toString();
				return entry.getBonus().toString();
			}
			// Tag columns compute the value for their own section using the same mode switch.
			Section group = columns.get(column);
			if (settings.isModeOne())
				return entry.rate(group);
			return entry.bonusWith(group);
		} catch (Exception ex) {
			if (column == selectColumn)
				return false;
			else if (column == iconColumn)
				return rowIcon;
			return "";
		}
	}

	/**
	 * Returns the field itself, so a caller's changes alter which checkboxes show and what
	 * removeSelected removes.
	 */
	Set<PortfolioModel> getSelected() {
		return selected;
	}

	/**
	 * removes the selected entries
	 */
	public void removeSelected() {
		// Selected entries are removed from the collection that pruneEntries returns, and the
		// change event makes the table reread its row count.
		items.pruneEntries().removeAll(selected);
		fireTableDataChanged();
	}

	/**
	 * gets the row indices for the selected entries
	 */
	public int[] getSelectedRows() {
		// loops stop after their first pass when no defaults are present
		boolean noDefaults = WindowLayout.getDefaults() == null;
		// The array is sized to the selection, so slots for selected entries not found in the
		// registry stay 0.
		int[] rows = new int[selected.size()];
		int count = 0;
		for (int i = 0; i < items.getEntryCount(); i++) {
			if (selected.contains(items.getEntry(i)))
				rows[count++] = i;
			if (noDefaults)
				break;
		}
		return rows;
	}

	public PortfolioModel getItem(int row) {
		return items.getEntry(row);
	}

	/**
	 * Writes a header with the name column and every column after it, then one line per exported
	 * row, calling csv.open() after the header and after each row.
	 */
	void writeCsv(PrintWriter writer) {
		CsvWriter csv = new CsvWriter(writer, settings);
		// loops stop after their first pass when no defaults are present
		boolean noDefaults = WindowLayout.getDefaults() == null;
		header:
		{
			for (int j = nameColumn; j < getColumnCount(); j++) {
				csv.appendString(getColumnName(j));
				if (noDefaults)
					break header;
			}
			csv.open();
		}
		rows:
		for (int i = 0; i < getRowCount(); i++) {
			PortfolioModel item = getItem(i);
			// With a non-empty selection only selected rows are written, and an empty selection
			// exports every row.
			if (selected.size() > 0 && !selected.contains(item) && !noDefaults)
				continue;
			for (int j = nameColumn; j < getColumnCount(); j++) {
				// Values come through getValueAt, so exported cells follow the same mode switch
				// and blank fallback as the table.
				csv.appendObject(getValueAt(i, j));
				if (noDefaults)
					break rows;
			}
			csv.open();
			if (noDefaults)
				break;
		}
	}
}
