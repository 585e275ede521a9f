/*
 * Serves a Swing table for editing the host's DependencyLink entries against the nodes of one
 * group. Row 0 always shows the host's default entry, and rows 1 and up show the list taken from
 * host.getEntries() in the constructor. Column 0 marks the single selected entry, column 1 holds
 * the entry name, and each further column is a Boolean for one group node in group order. The
 * constructor may add a prefilled default entry to the host. Each edit, reorder, add or remove
 * then calls fireTableDataChanged so the view reloads.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class GroupEditorModel extends AbstractTableModel {
	private final NodeTree3 group;
	private final Catalog2 host;
	private String[] columnNames;
	/**
	 * Filled once at class load; index 2 is the name column header, and indexes 0 and 1 are the
	 * names the constructor checks and uses for the default entry.
	 */
	private static final String[] HEADERS;

	static {
		// Unpacks the masked string table; every entry after the first is prefixed by its length
		String[] strings = new String[3];
		int count = 0;
		String packed = "";
		int[] mask = { 98, 79, 49, 60, 94, 103, 122 };
		int length = 3;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				// The mask index wraps modulo 7, so character 7 of a chunk reuses mask[0].
				chars[j] = (char) (chars[j] ^ (21 ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			strings[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
				break;
			// The char at pos gives the next chunk's length, and pos then moves past it to the
			// chunk itself.
			length = packed.charAt(pos++);
		}
		HEADERS = strings;
	}

	private List<DependencyLink> entries;
	private DependencyLink selected;

	GroupEditorModel(NodeTree3 group, Catalog2 host) {
		Strings[] flags = TreeNode5.getFlags();
		this.group = group;
		this.host = host;

		// Two fixed columns come first, then one per node; a group of 3 nodes gives 5 columns,
		// with nodes at indexes 2 to 4.
		columnNames = new String[2 + group.getNodeCount()];
		columnNames[0] = "";
		columnNames[1] = Strings.localize(HEADERS[2]);

		int i = 2;
		for (TreeNode5 item : group.getNodes()) {
			columnNames[i++] = item.getName();
			if (flags != null)
				break;
		}
		entries = host.getEntries();

		// A default entry is added only when the registry has defaults and the host has no entry
		// found under HEADERS[0].
		if (!Registry.hasDefaults())
			return;
		if (host.find(HEADERS[0]) != null)
			return;

		DependencyLink defaultEntry = new DependencyLink(group, HEADERS[1]);

		NameNode gruppe = Registry.getProvider().lookup(HEADERS[1]);

		for (TreeNode5 item : group.getNodes()) {
			if (flags != null)
				return;

			// The new entry is set true for each node whose settings contain the provider's lookup
			// result, and stays unset for the rest.
			if (item.getSettings().contains(gruppe)) {
				defaultEntry.setValue(item, true);
			}

			if (flags != null)
				break;
		}

		host.add(defaultEntry);
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		// The selection column and every node column are Boolean so they render as checkboxes;
		// only the name column is text.
		if (columnIndex == 0)
			return Boolean.class;
		else if (columnIndex == 1)
			return String.class;
		else
			return Boolean.class;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public int getRowCount() {
		// One extra row comes first for the host default, so 3 entries give 4 rows.
		return 1 + entries.size();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Row 0 can only be clicked in the selection column; its name and node values cannot be
		// edited here.
		return columnIndex == 0 || rowIndex > 0;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		DependencyLink entry;
		if (rowIndex == 0) {
			entry = host.getDefault();
		} else {
			entry = entries.get(rowIndex - 1);
		}

		if (columnIndex == 0) {
			// The selection column is true only for the entry equal to selected, so it acts like a
			// radio button across rows.
			return entry.equals(selected);
		}

		if (columnIndex == 1) {
			return entry.getName();
		}

		TreeNode5 item = getColumnItem(columnIndex);
		return entry.getValue(item);
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		Strings[] flags = TreeNode5.getFlags();

		// Edits to row 0 go to selectDefault, which ignores every column except the selection
		// column.
		if (rowIndex == 0) {
			selectDefault(columnIndex);
			return;
		}

		DependencyLink entry = entries.get(rowIndex - 1);

		if (columnIndex == 0) {
			selected = entry;

			if (flags == null) {
				fireTableDataChanged();
				return;
			}
		}

		// The name column takes a String value, and node columns take a Boolean for the node at
		// columnIndex - 2.
		if (columnIndex == 1) {
			entry.setName((String) value);

			if (flags != null)
				entry.setValue(getColumnItem(columnIndex), (Boolean) value);
		} else {
			entry.setValue(getColumnItem(columnIndex), (Boolean) value);
		}

		fireTableDataChanged();
	}

	private void selectDefault(int columnIndex) {
		if (columnIndex != 0)
			return;

		selected = host.getDefault();
		fireTableDataChanged();
	}

	private TreeNode5 getColumnItem(int columnIndex) {
		List<TreeNode5> items = group.getNodes();

		// The column index must be 2 or more; column 2 maps to the first node of the group.
		return items.get(columnIndex - 2);
	}

	void addEntry() {
		host.add(new DependencyLink(group, ""));
		fireTableDataChanged();
	}

	/**
	 * Row r is entries index r - 1, and index 0 cannot move higher. Row 3 gives i = 2, and the
	 * entry moves to index 1, which is row 2.
	 */
	public void moveUp(int rowIndex) {
		int i = rowIndex - 1;
		if (i < 1)
			return;

		DependencyLink entry = entries.remove(i);
		entries.add(i - 1, entry);
		fireTableDataChanged();
	}

	public void moveDown(int rowIndex) {
		int i = rowIndex - 1;
		// The last entry (i = size - 1) stays where it is.
		if (i >= entries.size() - 1)
			return;

		DependencyLink entry = entries.remove(i);
		entries.add(i + 1, entry);
		fireTableDataChanged();
	}

	public void removeRows(int[] rowIndices) {
		List<DependencyLink> temp = new ArrayList<DependencyLink>();
		Strings[] flags = TreeNode5.getFlags();

		// Entries are collected first and removed together, so removing one does not shift the
		// indexes of the others.
		for (int i : rowIndices) {
			temp.add(entries.get(i - 1));
			if (flags != null)
				return;
		}

		// The default entry is taken out of the removal set, so it stays in entries even if one of
		// the rows refers to it.
		temp.remove(host.getDefault());

		entries.removeAll(temp);
		fireTableDataChanged();

	}

	public DependencyLink getSelected() {
		return selected;
	}

	/**
	 * No change event is fired here, so the view only updates on its next repaint or data change.
	 */
	public void setSelected(DependencyLink selected) {
		this.selected = selected;
	}

}
