package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** File menu entry of a profile window: closes it, keeping what was done. */
class ConfigAction3 extends AbstractAction {
	private final Runnable job;

	ConfigAction3(ConfigWindow w) {
		// This entry is labelled Apply but runs goBack, while the Close entry runs goForward.
		this("Apply", () -> ConfigWindow.goBack(w));
	}

	private ConfigAction3(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
