package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Help menu entry of a profile window: opens the help page of the numbered topic. */
class ConfigAction2 extends AbstractAction {
	private final Runnable job;

	ConfigAction2(ConfigWindow w, int topic) {
		// The topic number picks both the label key, for example "Help2" for topic 2, and the page
		// opened.
		this("Help" + topic, () -> Launcher2.openAsset("ConfigWindow", String.valueOf(topic)));
	}

	private ConfigAction2(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
