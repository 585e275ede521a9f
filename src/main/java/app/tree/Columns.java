package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The table of the table window: one row per visible row of its tree (the project, its groups,
 * its items and their slots); a check column, the name (drawn by the tree), the slot's mark,
 * its notes, its cost, then one column per value column. Changes to a slot go through the
 * window's undo history.
 */
class Columns extends AbstractTableModel {

	/**
	 * Names with the same value share one model column: 0 check, 1 name, 2 flag, 3 notes, 4 cost.
	 * Value columns start at VALUE + 1 = 5.
	 */
	static final int CHECK = 0;
	static final int SELECT = CHECK;
	static final int SELECTED = CHECK;
	static final int NAME = 1;
	static final int TREE = NAME;
	static final int FLAG = 2;
	static final int TOGGLE = FLAG;
	static final int ICON = 3;
	static final int NOTES = ICON;
	static final int STATUS = 4;
	static final int VALUE = STATUS;

	/** The header tooltips, one per column. */
	final String[] tooltipStrings;

	private final DocumentViewer context;
	private final ExtTree tree;
	private final UndoHistory history;
	private final Set<Object> checked = new HashSet<Object>();
	private final List<Column> columns = new ArrayList<Column>();
	private long timestamp = Clock.now();

	Columns(DocumentViewer context, ExtTree tree, UndoHistory history) {
		this.context = context;
		this.tree = tree;
		this.history = history;
		for (Column column : ItemRegistry.getItems())
			columns.add(column);
		// This is sized like getColumnCount, and the first five entries stay null.
		tooltipStrings = new String[VALUE + 1 + columns.size()];
		for (int i = 0; i < columns.size(); i++)
			tooltipStrings[VALUE + 1 + i] = columns.get(i).getTitle();
		// Rows follow the tree's visible rows, so opening or closing a branch moves every row
		// index after it and the whole table is refreshed.
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				fireTableDataChanged();
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
		});
	}

	/** The objects of the rows checked in the first column. */
	Set<Object> columnKeys() {
		// This returns the live set, so changing it changes the check column.
		return checked;
	}

	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return VALUE + 1 + columns.size();
	}

	@Override
	public String getColumnName(int column) {
		Column value = getColumn(column);
		return value == null ? "" : value.getShortName();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Boolean makes the table draw the check and flag columns as check boxes.
		return column == CHECK || column == FLAG ? Boolean.class : Object.class;
	}

	/** The object shown in the row: the project, a group, an item or a slot's label. */
	Object getValueAt(int row) {
		// A row beyond the tree's visible rows has no path and gives null.
		TreePath path = tree.getPathForRow(row);
		if (path == null)
			return null;
		return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object value = getValueAt(row);
		// The check column answers for every row, slot or not.
		if (column == CHECK)
			return checked.contains(value);
		if (column == NAME)
			return value;
		Slot slot = getSlot(row);
		if (slot == null)
			return null;
		if (column == FLAG)
			return slot.isMarked();
		if (column == NOTES)
			return slot.getStoredText();
		if (column == STATUS)
			return slot.getCost();
		return slot.getValue(getColumn(column));
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// No cell is edited in place; changes come only through setValueAt and toggleSlot.
		return false;
	}

	/** Sets the cost (the status column) or a column's value of the row's slot, as one undoable step. */
	@Override
	public void setValueAt(Object value, int row, int column) {
		Slot slot = getSlot(row);
		// Columns before VALUE are never written. VALUE, the same index as STATUS, sets the cost.
		if (slot == null || column < VALUE)
			return;
		TableStateBinder step = new TableStateBinder(context.getPrinter(), slot.getNode(), slot.getLevel(), this);
		// The state before the change is taken here and the state after it in refreshSecondary, so
		// both bracket the change as one undo step.
		step.refreshPrimary();
		if (column == VALUE)
			slot.setCost((Magnitude) value);
		else
			slot.setValue(getColumn(column), (Bounds) value);
		context.getPrinter().markModified();
		step.refreshSecondary();
		history.add2(step);
		timestamp = Clock.now();
		fireTableRowsUpdated(row, row);
	}

	/** Marks the row's slot as set by hand, or takes the mark off. */
	void toggleSlot(int row) {
		Slot slot = getSlot(row);
		if (slot == null)
			return;
		TableStateBinder step = new TableStateBinder(context.getPrinter(), slot.getNode(), slot.getLevel(), this);
		step.refreshPrimary();
		if (slot.isMarked())
			slot.unmark();
		else
			slot.mark();
		context.getPrinter().markModified();
		step.refreshSecondary();
		history.add2(step);
		timestamp = Clock.now();
		fireTableRowsUpdated(row, row);
	}

	Slot getSlotAt(int row) {
		return getSlot(row);
	}

	/** The slot the row shows, or null for the rows of the project, groups and items. */
	Slot getSlot(int row) {
		Object value = getValueAt(row);
		return value instanceof TreeLabel ? ((TreeLabel) value).getSlot() : null;
	}

	/** The item the row shows, or null. */
	MindMapNode getCategory(int row) {
		Object value = getValueAt(row);
		return value instanceof MindMapNode ? (MindMapNode) value : null;
	}

	/** The value column at the model index, or null for the first columns. */
	Column getColumn(int column) {
		// For example, model column 5 gives value column 0.
		int index = column - VALUE - 1;
		return index >= 0 && index < columns.size() ? columns.get(index) : null;
	}

	Column getColumnAt(int column) {
		return getColumn(column);
	}

	/** When a value was last changed through the table. */
	long getTimestamp() {
		return timestamp;
	}

	@Override
	public void fireTableDataChanged() {
		// Every full refresh counts as a change for getTimestamp.
		timestamp = Clock.now();
		super.fireTableDataChanged();
	}
}
