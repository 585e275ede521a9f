package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Last tool bar button of a style window: closes it, dropping the changes. */
class TrailingToolbarAction extends AbstractAction {
	private final Runnable job;

	TrailingToolbarAction(MainFrame frame) {
		// The settings context is rolled back before the cancel is requested, so the changes are
		// dropped first.
		this("Cancel", () -> {
			MainFrame.getSettings(frame).getContext().rollback();
			MainFrame.requestCancel(frame);
		});
	}

	private TrailingToolbarAction(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
