/*
 * Decides what happens when a MainFrame4 window is closed or activated. On a close request it
 * saves and closes at once if there are no unsaved changes. Otherwise it asks an OK/Cancel
 * question, passing the window's title and its frame's graphics configuration, and acts on the
 * answer. On activation it gives the frame's cache the previous and next buttons.
 */
package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener2 extends WindowAdapter {
	final MainFrame4 dialog;

	private DialogCloseListener2(MainFrame4 dialog) {
		this.dialog = dialog;
	}

	DialogCloseListener2(MainFrame4 dialog, MainFrame4Access access) {
		this(dialog);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		Strings[] guard = AbstractViewPanel.getBuffers();
		boolean canCloseNow = !MainFrame4.callHasUnsavedChanges(dialog);
		if (canCloseNow) {
			MainFrame4.callSaveAndClose(dialog);
		} else {
			Component frame = MainFrame4.getFrame(dialog);
			GraphicsConfiguration screen = frame.getGraphicsConfiguration();
			int response = MessageDialogs.askOkCancel(
					MainFrame4.getTitle(dialog),
					screen);
			// Answer 0 only saves and keeps the window open, answer 1 saves and closes, and any
			// other answer does nothing.
			if (response == 0) {
				MainFrame4.callSave(dialog);
				if (guard == null) {
					return;
				}
			}
			if (response == 1) {
				MainFrame4.callSaveAndClose(dialog);
			}
		}
	}

	@Override
	public void windowActivated(WindowEvent e) {
		MainFrame4.getCache(dialog).setActions(
				MainFrame4.getPreviousButton(dialog),
				MainFrame4.getNextButton(dialog));
	}
}
