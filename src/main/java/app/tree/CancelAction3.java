package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The Cancel button of a confirm dialog: closes it cancelled. */
class CancelAction3 extends AbstractAction {

	final ConfirmDialog dialog;

	CancelAction3(ConfirmDialog target, String title) {
		super(title);
		dialog = target;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cancelled flag is set before dispose, so it is already in place once the dialog is
		// gone.
		ConfirmDialog.setCancelled(dialog, true);
		dialog.dispose();
	}
}
