package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a page that takes the pressed column out of the table's view. */
class RemoveColumnItem extends AbstractAction {
	private final Runnable job;

	RemoveColumnItem(TableCellMouseHandler h) {
		// The column is looked up when the entry is chosen, not when it is built, so it follows
		// the latest press.
		this("RemoveColumn", () -> {
			TableColumnRemover.removeViewColumn(DocumentView.getTable(h.owner), TableCellMouseHandler.getColumn(h));
		});
	}

	private RemoveColumnItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
