package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** File menu entry of a profile window: closes it. */
class ConfigAction4 extends AbstractAction {
	private final Runnable job;

	ConfigAction4(ConfigWindow w) {
		// This entry is labelled Close but runs goForward, while Apply runs goBack.
		this("Close", () -> ConfigWindow.goForward(w));
	}

	private ConfigAction4(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
