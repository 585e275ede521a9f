package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a profile window: builds the tree anew. */
class ConfigAction6 extends AbstractAction {
	private final Runnable job;

	ConfigAction6(ConfigWindow w) {
		// The tree is built again from the window's current state.
		this("Refresh", () -> ConfigWindow.refreshView(w));
	}

	private ConfigAction6(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
