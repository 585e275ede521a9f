/*
 * Collects the names of the graphs whose group is the window's profile, one per line, from the
 * group id map, and shows them in an info dialog on the window's frame, titled with the profile's
 * name.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a profile window: lists the graphs whose group is the profile. */
class MappingAction extends AbstractAction {
	private final Runnable job;

	MappingAction(ConfigWindow w) {
		this("Mapping", () -> {
			StringBuilder text = new StringBuilder();
			String name = ConfigWindow.getProfile(w).getName();
			for (java.util.Map.Entry<String, String> e : Strings.groupIdMap().entrySet()) {
				// Keys whose group is another profile are skipped; with no match the message is
				// empty.
				if (name.equals(e.getValue())) {
					text.append(e.getKey()).append('\n');
				}
			}
			MessageDialogs.showInfoOn(ConfigWindow.getFrame(w), name, text.toString());
		});
	}

	private MappingAction(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
