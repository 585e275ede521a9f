package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a profile window: tells how many items and sections the profile has. */
class ConfigAction extends AbstractAction {
	private final Runnable job;

	ConfigAction(ConfigWindow w) {
		this("Statistics", () -> {
			Topic profile = ConfigWindow.getProfile(w);
			MessageDialogs.showInfoOn(ConfigWindow.getFrame(w), profile.getName(),
					profile.getFlatItems().size() + " / " + ConfigWindow.getSession(w).getSearch().forTopic(profile).size());
		});
	}

	private ConfigAction(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
