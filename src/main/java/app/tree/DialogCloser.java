package app.tree;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes a dialog when its button is pressed. */
class DialogCloser implements ActionListener {

	private final Window dialog;

	DialogCloser(Window dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Disposed rather than hidden, so each press releases the dialog.
		dialog.dispose();
	}
}
