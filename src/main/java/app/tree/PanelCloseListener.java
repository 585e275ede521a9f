/*
 * Handles a close request on a TreeListWindow. It always asks an OK/Cancel question, passing the
 * window's title and its frame's graphics configuration, and then runs the window's undo or redo
 * depending on the answer.
 */
package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelCloseListener extends WindowAdapter {
	final TreeListWindow panel;

	private PanelCloseListener(TreeListWindow panel) {
		this.panel = panel;
	}

	PanelCloseListener(TreeListWindow panel, Object access) {
		this(panel);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		int[] markers = Actions.getState();
		Component frame = TreeListWindow.accessFrame(panel);
		GraphicsConfiguration screen = frame.getGraphicsConfiguration();
		int response = MessageDialogs.askOkCancel(
				TreeListWindow.accessTitle(panel),
				screen);
		// Answer 0 runs undo, answer 1 runs redo, and any other answer leaves the window
		// untouched.
		if (response == 0) {
			TreeListWindow.accessUndo(panel);
			if (markers != null) {
				return;
			}
		}
		if (response == 1) {
			TreeListWindow.accessRedo(panel);
		}
	}
}
