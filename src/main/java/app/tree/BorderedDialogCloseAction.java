package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The OK button of a bordered dialog: closes it with the result 0. */
class BorderedDialogCloseAction extends AbstractAction {

	final BorderedDialog owner;

	BorderedDialogCloseAction(BorderedDialog owner) {
		this.owner = owner;
		Strings.localize(this, "OK");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The result is set before dispose, so whoever waits on the dialog reads 0.
		BorderedDialog.setResult(owner, 0);
		BorderedDialog.getDialog(owner).dispose();
	}
}
