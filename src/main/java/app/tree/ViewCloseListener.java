/*
 * Handles a close request on a MainWindow. It always asks an OK/Cancel question, passing the
 * window's title and its frame's graphics configuration, and then calls the window's undo or redo
 * depending on the answer.
 */
package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ViewCloseListener extends WindowAdapter {
	final MainWindow view;

	private ViewCloseListener(MainWindow view) {
		this.view = view;
	}

	ViewCloseListener(MainWindow view, MainWindowAccess access) {
		this(view);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		int[] markers = Actions.getState();
		Component frame = MainWindow.getFrame(view);
		GraphicsConfiguration screen = frame.getGraphicsConfiguration();
		int response = MessageDialogs.askOkCancel(
				MainWindow.getTitle(view),
				screen);
		// Answer 0 invokes undo, answer 1 invokes redo, and any other answer changes nothing.
		if (response == 0) {
			MainWindow.invokeUndo(view);
			if (markers != null) {
				return;
			}
		}
		if (response == 1) {
			MainWindow.invokeRedo(view);
		}
	}
}
