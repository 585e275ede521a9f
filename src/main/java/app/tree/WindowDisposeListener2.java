/*
 * When closing is requested, marks the ConfirmDialog as cancelled and then disposes it, so the
 * flag is already set when the window goes away.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowDisposeListener2 extends WindowAdapter {
	final ConfirmDialog dialog;

	WindowDisposeListener2(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		ConfirmDialog.setCancelled(dialog, true);
		dialog.dispose();
	}
}
