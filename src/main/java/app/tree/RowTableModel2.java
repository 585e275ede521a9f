/*
 * Serves a Swing table of the cards in query.getSelected(). Column 0 is a checkbox backed by a set
 * of checked cards. Columns 1 to 3 show rank, colour or description, and category. Column 4 shows
 * the total with no section, and column 5 onward shows the total for each search section. Every
 * access reads the query's list again, and the sort modes pass that list with a parallel key
 * buffer to ArraySorter. exportTo writes the headers and rows, without the checkbox column, to a
 * ChainWriter.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class RowTableModel2 extends AbstractTableModel implements Exportable {
	private final RowQuery query;
	private final Section[] columns;
	/**
	 * Holds cards rather than row numbers, so a card keeps its check after sorting reorders the
	 * rows; this depends on Card equality.
	 */
	private final Set<Card> checked = new HashSet<Card>();
	private final int columnCount;
	/**
	 * Last sort mode: 1 to 4 for the fixed columns, otherwise the index of the section column used
	 * for sorting.
	 */
	private int mode;
	private final static String[] HEADERS;

	static {
		// Unpacks two masked string tables; every entry after the first of a table is prefixed by its length
		String[] strings = new String[5];
		int count = 0;
		String[] packedParts = { "", "" };
		int[] firstLengths = { 5, 17 };
		int[] keys = { 34, 82 };
		int[] mask = { 21, 89, 89, 60, 15, 53, 104 };
		for (int part = 0; part < packedParts.length; part++) {
			String packed = packedParts[part];
			int length = firstLengths[part];
			int pos = 0;
			while (true) {
				char[] chars = packed.substring(pos, pos + length).toCharArray();
				int j = 0;
				do {
					// Each table uses its own key from keys, XORed with the mask entry for the
					// character position.
					chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
					j++;
				} while (j < chars.length);
				strings[count++] = new String(chars).intern();
				pos += length;
				if (pos >= packed.length())
					break;
				length = packed.charAt(pos++);
			}
		}
		HEADERS = strings;
	}

	public RowTableModel2(DocumentViewer context, RowQuery query) {
		this.query = query;

		List<Section> groups = context.getSearch().getSections();

		String[] strings = Resources2.getStrings();

		int size = groups.size();

		// Five fixed columns come before the sections. With 3 sections, columnCount is 8 and
		// columns[5..7] are set, while columns[0..4] stay null.
		columnCount = size + 5;
		columns = new Section[columnCount];

		int i = 0;
		while (i < size) {
			columns[5 + i] = groups.get(i);
			i++;

			if (strings == null)
				return;
		}

		// -21 is an alias for mode 4, so rows start sorted by the total with no section.
		selectColumn(-21);
	}

	void reset() {
		checked.clear();
		// Clears all checks and sorts again in the current mode so the order matches any new query
		// result.
		selectColumn(mode);
	}

	public List<Card> getRows() {
		return query.getSelected();
	}

	public Class getColumnClass(int col) {
		if (col == 0)
			return Boolean.class;
		return String.class;
	}

	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Headers 1 to 4 use HEADERS entries 0, 1, 4 and 2 in that order; section columns use the
	 * section's own name.
	 */
	public String getColumnName(int col) {
		switch (col) {
		case 0:
			return "";
		case 1:
			return Strings.localize(HEADERS[0]);
		case 2:
			return Strings.localize(HEADERS[1]);
		case 3:
			return Strings.localize(HEADERS[4]);
		case 4:
			return Strings.localize(HEADERS[2]);
		default:
			return columns[col].getName();
		}
	}

	public int getRowCount() {
		return query.getSelected().size();
	}

	Card getRow(int row) {
		return query.getSelected().get(row);
	}

	public Object getValueAt(int nRow, int nCol) {
		try {

			// Any exception while reading a cell is logged with HEADERS[3], and the cell then
			// shows an empty string.
			Card row = query.getSelected().get(nRow);
			if (row == null) {
				return null;
			}

			if (nCol == 0) {
				return checked.contains(row);
			}

			// PremiumCalculation rows show describe() in column 2 where other cards show their
			// colour label.
			if (row instanceof PremiumCalculation) {
				return getDetailValue((PremiumCalculation) row, nCol);
			}
			return getCellValue(row, nCol);
		} catch (Exception ex) {
			AppLog.logException(ex, HEADERS[3]);
		}

		return "";
	}

	private Object getCellValue(Card row, int nCol) {
		if (nCol == 1)
			return row.getRank().toString();
		if (nCol == 2) {
			return row.getColor().getLabel();
		}
		if (nCol == 3) {
			return textOf(row.getCategory());
		}

		// Column 4 passes columns[4], which is null, so it shows the total without a section;
		// later columns pass their section.
		return row.totalWith(columns[nCol]).toString();
	}

	private Object getDetailValue(PremiumCalculation row, int nCol) {
		if (nCol == 1) {
			return row.getRank().toString();
		}
		if (nCol == 2) {
			return row.describe();
		}

		if (nCol == 3) {
			return textOf(row.getCategory());
		}

		return row.totalWith(columns[nCol]).toString();
	}

	private String textOf(Column category) {
		return category == null ? "" : category.getText();
	}

	void selectColumn(int mode) {
		String[] strings = Resources2.getStrings();

		// The negative labels -11, -12, -15 and -21 are aliases for modes 1 to 4. Any other value
		// is taken as a section column index, so 6 sorts by totalWith(columns[6]).
		switch (mode) {
		case -11:
		case 1:
			this.mode = 1;
			sortByName();

			if (strings != null)
				break;
		case -12:
		case 2:
			this.mode = 2;
			sortByStatus();

			if (strings != null)
				break;
		case -15:
		case 3:
			this.mode = 3;
			sortByType();

			if (strings != null)
				break;
		case -21:
		case 4:
			this.mode = 4;
			sortByNumber(null);

			if (strings != null)
				break;

		default:
			this.mode = mode;
			sortByNumber(columns[mode]);

			break;
		}

		fireTableDataChanged();

	}

	private void sortByName() {
		String[] strings = Resources2.getStrings();
		List<Card> rows = query.getSelected();
		int size = rows.size();

		// Only the first size slots are filled, and size is passed to the sorter with the buffer,
		// so any extra slots are not used.
		int[] keys = ArraySorter.ensureIntBuffer(size);

		int i = 0;

		while (i < size) {
			// keys[i] is the rank ordinal of rows[i]; the sorter receives the keys and the list
			// together.
			keys[i] = rows.get(i).getRank().getOrdinal();
			i++;

			if (strings == null)
				return;
		}

		ArraySorter.sortIntsAscendingList(size, keys, rows);
	}

	private void sortByStatus() {
		String[] strings = Resources2.getStrings();
		List<Card> rows = query.getSelected();
		int size = rows.size();

		int[] keys = ArraySorter.ensureIntBuffer(size);

		for (int i = 0; i < size; i++) {
			Card row = rows.get(i);

			if (strings == null)
				return;

			if (row.getSuit() != null)
				keys[i] = row.getSuit().getIndex();
		}

		ArraySorter.sortIntsAscendingList(size, keys, rows);
	}

	private void sortByType() {
		String[] strings = Resources2.getStrings();
		List<Card> rows = query.getSelected();

		int size = rows.size();

		int[] keys = ArraySorter.ensureIntBuffer(size);

		int i = 0;

		while (i < size) {
			keys[i] = rows.get(i).getCategory().getIndex();
			i++;

			if (strings == null)
				return;
		}

		ArraySorter.sortIntsAscendingList(size, keys, rows);
	}

	private void sortByNumber(Section column) {
		List<Card> rows = query.getSelected();
		String[] strings = Resources2.getStrings();

		final int size = rows.size();
		double[] keys = ArraySorter.ensureDoubleBuffer(size);

		int i = 0;
		while (i < size) {
			try {
				// A card whose total cannot be turned into a double gets key 0, so it sorts
				// together with zero totals.
				keys[i] = Measure.toDouble(rows.get(i).totalWith(column));

				if (strings == null)
					return;
			} catch (Exception ex) {
				keys[i] = 0;
			}

			i++;

			if (strings == null)
				break;
		}

		ArraySorter.sortDoublesAscendingList(size, keys, rows);
	}

	void exportTo(ChainWriter out) {
		List<Card> rows = query.getSelected();
		String[] strings = Resources2.getStrings();

		// The header starts at column 1, which skips the checkbox column, and out.open() is called
		// once the header line is complete.
		for (int i = 1;; i++) {
			if (i >= getColumnCount()) {
				out.open();
				break;
			}

			out.appendString(getColumnName(i));
			if (strings == null)
				break;
		}

		for (Object element : rows) {

			Card item = (Card) element;

			// Row values follow the header order: rank, colour, category text, and then totals
			// from column 4 up. PremiumCalculation rows export their colour here, not their
			// description.
			out.appendObject(item.getRank());
			out.appendObject(item.getColor());
			out.appendString(item.getCategory().getText());

			int i = 4;
			do {
				if (i >= columnCount) {
					out.open();
					break;
				}
				out.appendObject(item.totalWith(columns[i]));
				i++;

			} while (strings != null);

			if (strings == null)
				return;
		}
	}

	public int getColumn() {
		return mode;
	}

	public void selectAll() {
		String[] strings = Resources2.getStrings();
		List<Card> rows = query.getSelected();
		// Works as a toggle: if fewer cards are checked than there are rows, all rows are checked;
		// otherwise every check is cleared.
		if (checked.size() < rows.size()) {
			checked.addAll(rows);

			if (strings != null)
				return;
		}
		checked.clear();
	}

	public void toggle(int row) {
		String[] strings = Resources2.getStrings();
		Card event = query.getSelected().get(row);

		if (checked.contains(event)) {
			checked.remove(event);

			if (strings != null)
				return;
		}
		checked.add(event);
	}

	public ArrayList<Card> getRowsByCheck(boolean wantChecked) {
		String[] strings = Resources2.getStrings();
		List<Card> rows = query.getSelected();

		ArrayList<Card> list = new ArrayList<Card>();
		for (Card row : rows) {

			// XOR picks one side. With wantChecked true and the card checked, true ^ false keeps
			// it; with wantChecked false, only unchecked cards are kept.
			if (wantChecked ^ !checked.contains(row))
				list.add(row);

			if (strings == null)
				break;
		}
		return list;
	}

	public boolean isChecked(int row) {
		Card obj = query.getSelected().get(row);
		return checked.contains(obj);
	}

	public void setChecked(int row, boolean value) {
		String[] strings = Resources2.getStrings();
		Card evt = query.getSelected().get(row);

		if (value) {
			checked.add(evt);
			if (strings != null)
				return;
		}

		checked.remove(evt);
	}

	public void clearChecked(int row) {
		Card obj = query.getSelected().get(row);
		checked.remove(obj);
	}
}
