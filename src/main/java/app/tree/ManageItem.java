package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that opens the profile's choice of methods and topics for the project. */
class ManageItem extends AbstractAction {
	private final Runnable job;

	ManageItem(TableMouseHandler5 h) {
		// The dialog is built each time the entry is chosen, on the screen of the row handler's
		// window.
		this("Manage", () -> new TreeSelectionDialog(TreeTablePanel3.getDocument(h.owner), null, Strings.lookup("Manage"),
				h.owner.getGraphicsConfiguration()));
	}

	private ManageItem(String key, Runnable job) {
		// The text comes from the "Manage" key; the job is only stored here and runs on each
		// choice.
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
