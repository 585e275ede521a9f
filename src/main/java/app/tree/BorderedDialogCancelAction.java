package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The Cancel button of a bordered dialog: closes it with the result 1. */
class BorderedDialogCancelAction extends AbstractAction {

	final BorderedDialog owner;

	BorderedDialogCancelAction(BorderedDialog owner) {
		this.owner = owner;
		Strings.localize(this, "Cancel");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The result is set before dispose, so whoever waits on the dialog reads 1.
		BorderedDialog.setResult(owner, 1);
		BorderedDialog.getDialog(owner).dispose();
	}
}
