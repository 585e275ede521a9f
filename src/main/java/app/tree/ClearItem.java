package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a page that clears the outcomes of the selected cells. */
class ClearItem extends AbstractAction {
	private final Runnable job;

	ClearItem(TableCellMouseHandler h, String caption) {
		this(caption, () -> {
			if (!DocumentView.isReadOnly(h.owner))
				h.owner.clearList();
		});
	}

	private ClearItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
