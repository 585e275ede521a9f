package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** View menu entry of a profile window: opens every level of the tree. */
class ConfigAction11 extends AbstractAction {
	private final Runnable job;

	ConfigAction11(ConfigWindow w) {
		// Integer.MAX_VALUE puts no limit on depth, so every level opens.
		this("ExpandAll", () -> ConfigWindow.showLevel(w, Integer.MAX_VALUE));
	}

	private ConfigAction11(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
