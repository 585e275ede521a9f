/*
 * Hides a table column from a menu, with one constructor for each way of naming the column: the
 * column pressed in a mouse handler, or the column selected in a style panel. Each constructor
 * builds the job that actionPerformed runs.
 */
package app.tree;

import java.awt.event.ActionEvent;
import javax.swing.JTable;

import javax.swing.AbstractAction;

/** Menu entry that hides the pressed column of the table. */
class HideItem extends AbstractAction {
	private final Runnable job;

	HideItem(TableMouseHandler5 h) {
		this("HideColumn", () -> {
			JTable table = TreeTablePanel3.getTable(h.owner);
			// The model index from the handler is turned into a view index, which is -1 when no
			// view column shows it; then nothing is hidden.
			int view = table.convertColumnIndexToView(TableMouseHandler5.getColumn(h));
			if (view >= 0)
				ColumnVisibilityItem.show(table.getColumnModel().getColumn(view), false);
		});
	}

	HideItem(StyleSource panel) {
		this("HideColumn", () -> {
			JTable table = StyleSource.getTable(panel);
			// The selected column is already a view index, so no conversion is needed; -1 means no
			// column is selected.
			int view = table.getSelectedColumn();
			if (view >= 0)
				ColumnVisibilityItem.show(table.getColumnModel().getColumn(view), false);
		});
	}

	private HideItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
