package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a profile window: opens the tree to the level. */
class ConfigAction8 extends AbstractAction {
	private final Runnable job;

	ConfigAction8(ConfigWindow w, int level) {
		// The label key is "Level" plus the number, so level 3 looks up "Level3". The label is
		// looked up once, when the entry is made.
		this("Level" + level, () -> ConfigWindow.showLevel(w, level));
	}

	private ConfigAction8(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
