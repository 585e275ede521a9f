package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.AbstractAction;

/** Row menu entry that copies the key of the row's item, the name links to it are written with. */
class LinkItem extends AbstractAction {
	private final Runnable job;

	LinkItem(TableMouseHandler3 h) {
		// The key is read when the entry is picked, not when the menu is built.
		this("Link", () -> {
			TreeItem row = TableMouseHandler3.getValue(h);
			// No row under the mouse: the clipboard stays as it is.
			if (row != null)
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(row.getKey()), null);
		});
	}

	private LinkItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
