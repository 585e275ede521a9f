/*
 * Handles a close request on an AssignmentBrowser. It always asks an OK/Cancel question, passing
 * the browser's title and its frame's graphics configuration. The answer decides whether the
 * browser's changes are applied or discarded.
 */
package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ToolCloseListener extends WindowAdapter {
	final AssignmentBrowser tool;

	private ToolCloseListener(AssignmentBrowser tool) {
		this.tool = tool;
	}

	ToolCloseListener(AssignmentBrowser tool, AssignmentBrowserAccess access) {
		this(tool);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		int[] markers = Actions.getState();
		Component frame = AssignmentBrowser.getFrame(tool);
		GraphicsConfiguration screen = frame.getGraphicsConfiguration();
		int response = MessageDialogs.askOkCancel(
				AssignmentBrowser.getTitle(tool),
				screen);
		// Answer 0 applies the changes, answer 1 discards them, and any other answer does neither.
		if (response == 0) {
			AssignmentBrowser.applyChangesOf(tool);
			if (markers != null) {
				return;
			}
		}
		if (response == 1) {
			AssignmentBrowser.discardChangesOf(tool);
		}
	}
}
