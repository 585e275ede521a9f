package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a profile window: shows every item. */
class ConfigAction9 extends AbstractAction {
	private final Runnable job;

	ConfigAction9(ConfigWindow w) {
		// Only turns showing all items on; this entry never turns it off.
		this("ShowAll", () -> ConfigWindow.setShowAll(w, true));
	}

	private ConfigAction9(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
