package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.JTree;

/** Moves the selection of a window's tree or table one row up or down, and shows the row. */
class MoveAction extends AbstractAction {
	private final Runnable move;

	MoveAction(MainFrame3 frame, boolean up) {
		this(up ? "Move up" : "Move down", () -> moveTableRow(MainFrame3.getTable(frame), up));
	}

	MoveAction(RelationEditorFrame frame, JTree tree, boolean up) {
		this(up ? "Move up" : "Move down", () -> moveTreeRow(tree, up));
	}

	private MoveAction(String key, Runnable move) {
		Strings.localize(this, key);
		this.move = move;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		move.run();
	}

	/** The row one step from the selected one, kept within the rows; the first row when none is selected. */
	static int nextRow(int selected, int rows, boolean up) {
		// -1 tells the callers there is nothing to select.
		if (rows == 0)
			return -1;
		if (selected < 0)
			return 0;
		// Clamped at both ends, so with 5 rows up from 0 stays at 0 and down from 4 stays at 4.
		return Math.max(0, Math.min(rows - 1, selected + (up ? -1 : 1)));
	}

	private static void moveTableRow(JTable table, boolean up) {
		int row = nextRow(table.getSelectedRow(), table.getRowCount(), up);
		if (row < 0)
			return;
		// Keeps the selected column, or uses column 0 when none is selected.
		int column = Math.max(0, table.getSelectedColumn());
		table.changeSelection(row, column, false, false);
	}

	private static void moveTreeRow(JTree tree, boolean up) {
		int[] rows = tree.getSelectionRows();
		// Only the first selected row counts, so a multiple selection becomes one row.
		int row = nextRow(rows == null || rows.length == 0 ? -1 : rows[0], tree.getRowCount(), up);
		if (row < 0)
			return;
		// Replaces the whole selection with that single row.
		tree.setSelectionRow(row);
		tree.scrollRowToVisible(row);
	}
}
