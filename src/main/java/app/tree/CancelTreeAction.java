package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Toolbar button of the tree selection dialog that drops the choices and closes it. */
class CancelTreeAction extends AbstractAction {
	private final TreeSelectionDialog dialog;

	CancelTreeAction(TreeSelectionDialog dialog) {
		Strings.localize(this, "Cancel");
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The dialog drops the choices and closes itself; this action only forwards the click.
		TreeSelectionDialog.invokeCancel(dialog);
	}
}
