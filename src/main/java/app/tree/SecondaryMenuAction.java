package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Edit menu entry of a style window: works the grid's outcomes out anew. */
class SecondaryMenuAction extends AbstractAction {
	private final Runnable job;

	SecondaryMenuAction(MainFrame frame) {
		this("Refresh", () -> {
			// Caches are cleared first, so the refresh works from the current settings rather than
			// cached results.
			MainFrame.getSettings(frame).clearCaches();
			StyleSource.getModel(MainFrame.getContent(frame)).refreshAll();
		});
	}

	private SecondaryMenuAction(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
