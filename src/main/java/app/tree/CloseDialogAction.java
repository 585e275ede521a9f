package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/** The close button of a graph dialog's toolbar: hides the dialog. */
class CloseDialogAction extends AbstractAction {

	private final JDialog dialog;

	CloseDialogAction(JDialog dialog) {
		super(Strings.lookup("Close"));
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only hides the dialog, so it can be shown again with its state intact.
		dialog.setVisible(false);
	}
}
