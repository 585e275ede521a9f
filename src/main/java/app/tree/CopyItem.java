/*
 * Menu entry, labelled from the key "Copy", that copies to the clipboard on behalf of one of four
 * row handlers. Each constructor wraps its handler's lookup in a job that runs again on every
 * action, so it reads whatever is selected at click time.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.AbstractAction;

/** Row menu entry that copies the row's title to the clipboard. */
class CopyItem extends AbstractAction {
	private final Runnable job;

	CopyItem(TableMouseHandler3 h) {
		this("Copy", () -> copy(TableMouseHandler3.getValue(h)));
	}

	CopyItem(TableMouseHandler5 h) {
		this("Copy", () -> copy(TableMouseHandler5.getSelected(h)));
	}

	CopyItem(TableCellMouseHandler h) {
		this("Copy", () -> copy(TableCellMouseHandler.getSelectedItem(h)));
	}

	/**
	 * Unlike the other three constructors, this one passes the table's whole selection to
	 * TableClipboard instead of one row's title.
	 */
	CopyItem(RowContextMenuAdapter h) {
		this("Copy", () -> TableClipboard.copySelection(StyleSource.getTable(h.panel)));
	}

	private CopyItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}

	/**
	 * Does nothing when no row is found.
	 */
	static void copy(TreeItem row) {
		if (row != null)
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(row.getTitle()), null);
	}
}
