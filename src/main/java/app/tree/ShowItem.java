/*
 * A menu action that makes every column in the column model of the handler's panel visible again,
 * by passing each one to ColumnVisibilityItem.show with true.
 */
package app.tree;

import java.awt.event.ActionEvent;
import javax.swing.table.TableColumnModel;

import javax.swing.AbstractAction;

/** Menu entry that shows every hidden column of the table again. */
class ShowItem extends AbstractAction {
	private final Runnable job;

	ShowItem(TableMouseHandler5 h) {
		this("ShowColumns", () -> {
			// The model is looked up when the action runs, so columns added after construction are
			// included.
			TableColumnModel columns = TreeTablePanel3.getTable(h.owner).getColumnModel();
			for (int i = 0; i < columns.getColumnCount(); i++)
				ColumnVisibilityItem.show(columns.getColumn(i), true);
		});
	}

	private ShowItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
