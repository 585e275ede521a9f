/*
 * Handles mouse presses on a DocumentTable by recording the hit row, view column and model column
 * in fields that the click handlers and the dialog callback read later. Left clicks on model
 * column 0 go to the tree's row handling. Right clicks, or double clicks on value columns, open a
 * ValueEditDialog for a leaf entry and write the accepted value back.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class CellClickHandler extends MouseAdapter {
	private int row;
	private int col;
	private int dataColumn;

	final DocumentTable owner;

	CellClickHandler(DocumentTable owner, Object marker) {
		this(owner);
	}

	private CellClickHandler(DocumentTable owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		final Point p = e.getPoint();
		row = DocumentTable.getTable(owner).rowAtPoint(p);
		// A negative row means the press fell outside any row, so no column lookup happens.
		if (row < 0)
			return;
		col = DocumentTable.getTable(owner).columnAtPoint(p);
		// The model index keeps column 0 as the tree column even when the view columns are
		// reordered.
		dataColumn = DocumentTable.getTable(owner).convertColumnIndexToModel(col);

		if (e.getButton() == MouseEvent.BUTTON1) {
			handleLeftClick(e);
		}

		if (e.getButton() == MouseEvent.BUTTON3)
			handleRightClick();
	}

	private void handleLeftClick(MouseEvent e) {
		final String[] labels = StringTable.load();
		if (dataColumn == 0) {
			DocumentTable.prepareEdit(owner);

			if (!DocumentTable.getTree(owner).handleRowClick(e, DocumentTable.getTable(owner), row))
				return;

			// This runs only when the tree reports that the click changed something.
			DocumentTable.getModel(owner).fireTableDataChanged();

			if (labels != null)
				return;
		}

		// A double click in a value column opens the same editor as a right click.
		if (e.getClickCount() > 1)
			handleRightClick();
	}

	private void handleRightClick() {
		if (dataColumn < 1)
			return;

		DocumentTable.getTable(owner).changeSelection(row, col, false, false);

		// Check for empty row
		final MindMapNode item = DocumentTable.getModel(owner).getEntryAt(row);
		// Only rows with an entry and no children hold editable values.
		if (item == null || item.hasChildren())
			return;

		// Check for undefined column
		final Column column = DocumentTable.getModel(owner).getColumnAt(dataColumn);
		if (column == null)
			return;

		final Setting currentTruth = item.getStyle(column);

		final ValueEditDialog dialog = new ValueEditDialog(DocumentTable.getContext(owner), item, column, currentTruth);

		// Show dialog and see if the user accepted
		dialog.show(resultCode -> {
			// Cancelling or closing the dialog leaves the entry unchanged.
			if (resultCode != JOptionPane.OK_OPTION)
				return;

			// Set the edited cell contents
			item.setStyle(column, dialog.getValue());
			owner.refresh();
			DocumentTable.getTable(owner).changeSelection(row, col, false, false);
		});

	}
}
