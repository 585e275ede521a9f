package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Help menu entry of a profile window: shows the system information. */
class ConfigAction4_0 extends AbstractAction {
	private final Runnable job;

	ConfigAction4_0(ConfigWindow w) {
		// The dialog opens over the profile window's frame.
		this("SystemInfo", () -> SystemInfoDialog.showSystemInfo(ConfigWindow.getFrame(w)));
	}

	private ConfigAction4_0(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
