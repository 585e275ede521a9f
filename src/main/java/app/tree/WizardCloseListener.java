/*
 * Handles a close request on a DiaryEditorWindow. A window with no unsaved changes is cancelled at
 * once. A dirty one gets an OK/Cancel question, passing its title and its frame's graphics
 * configuration, and the answer decides between saving and cancelling.
 */
package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WizardCloseListener extends WindowAdapter {
	final DiaryEditorWindow wizard;

	private WizardCloseListener(DiaryEditorWindow wizard) {
		this.wizard = wizard;
	}

	WizardCloseListener(DiaryEditorWindow wizard, DiaryEditorWindowAccess access) {
		this(wizard);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		int[] markers = Actions.getState();
		// A clean editor has nothing to lose, so it is cancelled without asking the user.
		if (!DiaryEditorWindow.checkDirty(wizard)) {
			DiaryEditorWindow.cancel(wizard);
		} else {
			Component frame = DiaryEditorWindow.getFrame(wizard);
			GraphicsConfiguration screen = frame.getGraphicsConfiguration();
			int response = MessageDialogs.askOkCancel(
					DiaryEditorWindow.getTitle(wizard),
					screen);
			// Answer 0 saves, answer 1 cancels, and any other answer keeps the editor open with
			// its changes.
			if (response == 0) {
				DiaryEditorWindow.save(wizard);
				if (markers != null) {
					return;
				}
			}
			if (response == 1) {
				DiaryEditorWindow.cancel(wizard);
			}
		}
	}
}
