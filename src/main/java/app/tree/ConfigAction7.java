package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a profile window: shows only the items that hold other items. */
class ConfigAction7 extends AbstractAction {
	private final Runnable job;

	ConfigAction7(ConfigWindow w) {
		// Passing false limits the tree to the items that hold other items.
		this("ShowContainers", () -> ConfigWindow.setShowAll(w, false));
	}

	private ConfigAction7(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
