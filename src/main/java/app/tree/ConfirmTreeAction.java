package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of the tree selection dialog that keeps the choices and closes it. */
class ConfirmTreeAction extends AbstractAction {
	private final TreeSelectionDialog dialog;

	ConfirmTreeAction(TreeSelectionDialog dialog) {
		// The button is labelled from the "OK" key.
		Strings.localize(this, "OK");
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeSelectionDialog.invokeConfirm(dialog);
	}
}
