package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes a {@link ScrollDialog}, confirming it: its showModal returns 0. */
class ScrollDialogCloseAction extends AbstractAction {

	final ScrollDialog owner;

	ScrollDialogCloseAction(ScrollDialog owner) {
		this.owner = owner;
		Strings.localize(this, "OK");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The result is set before the dialog is disposed, so it is in place when showModal reads
		// it.
		ScrollDialog.setResult(owner, 0);
		ScrollDialog.getDialog(owner).dispose();
	}
}
