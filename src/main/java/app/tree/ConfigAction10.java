package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** View menu entry of a profile window: closes the tree down to its first level. */
class ConfigAction10 extends AbstractAction {
	private final Runnable job;

	ConfigAction10(ConfigWindow w) {
		// Level 1 leaves only the first level open. ExpandAll passes Integer.MAX_VALUE instead.
		this("CollapseAll", () -> ConfigWindow.showLevel(w, 1));
	}

	private ConfigAction10(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
