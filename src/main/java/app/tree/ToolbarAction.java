package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tool bar button that closes the window, keeping what was done. */
class ToolbarAction extends AbstractAction {
	private final Runnable job;

	ToolbarAction(MainFrame frame) {
		this("Close", () -> MainFrame.requestClose(frame));
	}

	ToolbarAction(ConfigWindow window) {
		this("Close", () -> ConfigWindow.goForward(window));
	}

	/**
	 * Every constructor passes the key "Close"; only the job run on a click differs between a
	 * MainFrame and a ConfigWindow.
	 */
	private ToolbarAction(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
