package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** File menu entry of a style window: keeps the changes and closes the window. */
class PrimaryMenuAction extends AbstractAction {
	private final Runnable job;

	PrimaryMenuAction(MainFrame frame) {
		this("Save", () -> MainFrame.requestClose(frame));
		// A read-only window shows the entry disabled, so nothing can be kept from it.
		setEnabled(!MainFrame.isReadOnly(frame));
	}

	private PrimaryMenuAction(String key, Runnable job) {
		// The key names the localized caption; the job runs on every press.
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
