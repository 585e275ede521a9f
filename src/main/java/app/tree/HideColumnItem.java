/*
 * Hides a table column from a menu: the constructor builds a job from the mouse handler, and
 * actionPerformed runs it.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a page that hides the pressed column of the table. */
class HideColumnItem extends AbstractAction {
	private final Runnable job;

	HideColumnItem(TableCellMouseHandler h) {
		this("HideColumn", () -> {
			javax.swing.JTable table = DocumentView.getTable(h.owner);
			// The handler's column is a model index. Converted to the view index, it is -1 when no
			// view column shows that model column, and then nothing is hidden.
			int view = table.convertColumnIndexToView(TableCellMouseHandler.getColumn(h));
			if (view >= 0)
				ColumnVisibilityItem.show(table.getColumnModel().getColumn(view), false);
		});
	}

	private HideColumnItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
