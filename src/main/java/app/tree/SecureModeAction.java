package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a profile window: writes the values as plain numbers, or with their units again. */
class SecureModeAction extends AbstractAction {
	private final Runnable job;

	SecureModeAction(ConfigWindow w) {
		this("PlainNumbers", () -> {
			DocumentViewer session = ConfigWindow.getSession(w);
			// Mode two switches to 1, and any other mode switches to 2.
			session.setMode(session.isModeTwo() ? 1 : 2);
			// The view is redrawn so the values show in the new mode.
			ConfigWindow.refreshView(w);
		});
	}

	private SecureModeAction(String key, Runnable job) {
		super(Strings.lookup(key));
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
