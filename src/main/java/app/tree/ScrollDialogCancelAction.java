package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes a {@link ScrollDialog} without confirming it: its showModal returns -1. */
class ScrollDialogCancelAction extends AbstractAction {

	final ScrollDialog owner;

	ScrollDialogCancelAction(ScrollDialog owner) {
		this.owner = owner;
		Strings.localize(this, "Cancel");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The result is set before the dialog is disposed, so it is in place when showModal reads
		// it.
		ScrollDialog.setResult(owner, -1);
		ScrollDialog.getDialog(owner).dispose();
	}
}
