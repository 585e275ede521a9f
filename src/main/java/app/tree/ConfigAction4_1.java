package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Help menu entry of a profile window: shows the name and version of the loaded catalog. */
class ConfigAction4_1 extends AbstractAction {
	private final Runnable job;

	ConfigAction4_1(ConfigWindow w) {
		// The dialog title is the catalog title, and the text is the base name, a space, then the
		// version.
		this("Version", () -> MessageDialogs.showInfoOn(ConfigWindow.getFrame(w), DiagramRegistry.getTitle(),
				DiagramRegistry.getBaseName() + " " + DiagramRegistry.getVersion()));
	}

	private ConfigAction4_1(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
