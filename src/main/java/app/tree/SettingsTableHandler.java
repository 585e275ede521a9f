package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Clicks on the table of the category settings window: a click on the tree column selects rows as
 * the tree does, a click on a category's cell puts the row's item (or every item of the row's group)
 * into that category.
 */
class SettingsTableHandler extends MouseAdapter {

	private final SettingsWindow owner;

	SettingsTableHandler(SettingsWindow owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		JTable table = SettingsWindow.getTable(owner);
		Point point = event.getPoint();
		int row = table.rowAtPoint(point);
		int column = table.columnAtPoint(point);
		// A press outside any cell gives -1 and is ignored.
		if (row < 0 || column < 0) {
			return;
		}
		// View and model indexes differ once columns are moved, so the model index is compared.
		int modelColumn = table.convertColumnIndexToModel(column);
		RowTableModel model = SettingsWindow.getModel(owner);
		if (modelColumn == RowTableModel.treeColumn) {
			// Any button reaches the tree; the whole table is redrawn only when it reports a
			// change.
			if (SettingsWindow.getTree(owner).handleMouseSelection(event, table, row)) {
				model.fireTableDataChanged();
			}
			return;
		}
		// Only the left button assigns, and never in a read-only window.
		if (event.getButton() == MouseEvent.BUTTON1 && !SettingsWindow.isReadOnly(owner)) {
			model.assignColumn(row, modelColumn);
		}
	}
}
