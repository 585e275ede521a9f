/*
 * A JTable that ends any active cell edit before it handles a column margin change, so resizing a
 * column commits the edit in progress first.
 */
package app.tree;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;

class EditStoppingTable extends JTable {
	final TablePanel2 owner;

	EditStoppingTable(TablePanel2 owner, TableModel model) {
		super(model);
		this.owner = owner;
	}

	@Override
	public void columnMarginChanged(ChangeEvent e) {
		if (this.isEditing()) {
			this.getCellEditor().stopCellEditing();
		}

		super.columnMarginChanged(e);
	}
}
