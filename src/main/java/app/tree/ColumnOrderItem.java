package app.tree;

import java.awt.event.ActionEvent;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import javax.swing.AbstractAction;

/** Menu entry that puts the columns of a table back in their first order. */
class ColumnOrderItem extends AbstractAction {
	private final Runnable job;

	ColumnOrderItem(Object view, JTable table) {
		// The view argument is not used; only the table is reordered.
		this("ColumnOrder", () -> reorder(table));
	}

	private ColumnOrderItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}

	/** Moves each column back to the place its model gives it. */
	static void reorder(JTable table) {
		TableColumnModel columns = table.getColumnModel();
		for (int place = 0; place < columns.getColumnCount(); place++) {
			// Places before this one are already settled, so the search starts here. A place whose
			// model index is in no column stays as it is.
			for (int i = place; i < columns.getColumnCount(); i++) {
				if (columns.getColumn(i).getModelIndex() == place) {
					columns.moveColumn(i, place);
					// Stops at the first match; the move shifts the columns after it. View [2,0,1]
					// becomes [0,2,1], then [0,1,2].
					break;
				}
			}
		}
	}
}
