/*
 * Menu entry that opens a settings dialog for the profile window's session, on the screen of the
 * window's frame. The job is built once at construction and run on each action.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a profile window: opens the project's settings. */
class EditToolAction extends AbstractAction {
	private final Runnable job;

	EditToolAction(ConfigWindow w) {
		this("Settings", () -> new SettingsDialog2(ConfigWindow.getSession(w), null, ConfigWindow.getTitle(w),
				ConfigWindow.getFrame(w).getGraphicsConfiguration()));
	}

	private EditToolAction(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
