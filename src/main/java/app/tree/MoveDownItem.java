package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that moves the row one place down among its siblings. */
class MoveDownItem extends AbstractAction {
	private final Runnable job;

	MoveDownItem(TableMouseHandler3 h) {
		// Reuses MoveUpItem.move with step +1, so both entries apply the same checks and bounds.
		this("MoveDown", () -> MoveUpItem.move(h, 1));
	}

	private MoveDownItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
