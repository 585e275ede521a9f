package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a page that shows every hidden column of the table again. */
class ShowAllColumnsItem extends AbstractAction {
	private final Runnable job;

	ShowAllColumnsItem(TableCellMouseHandler h) {
		this("ShowColumns", () -> {
			// The table is looked up when the entry is used, so columns added after the menu was
			// built are shown too.
			javax.swing.table.TableColumnModel columns = DocumentView.getTable(h.owner).getColumnModel();
			for (int i = 0; i < columns.getColumnCount(); i++)
				ColumnVisibilityItem.show(columns.getColumn(i), true);
		});
	}

	private ShowAllColumnsItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
