package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Help menu entry of a profile window: lists the sections the profile is scored in. */
class ConfigAction4_2 extends AbstractAction {
	private final Runnable job;

	ConfigAction4_2(ConfigWindow w) {
		this("Sections", () -> {
			// Section names go one per line, in the order forTopic gives them. With no sections
			// the message is empty.
			StringBuilder text = new StringBuilder();
			for (Section section : ConfigWindow.getSession(w).getSearch().forTopic(ConfigWindow.getProfile(w))) {
				text.append(section.getName()).append('\n');
			}
			MessageDialogs.showInfoOn(ConfigWindow.getFrame(w), ConfigWindow.getProfile(w).getName(), text.toString());
		});
	}

	private ConfigAction4_2(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
